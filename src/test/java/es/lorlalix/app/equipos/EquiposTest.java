/*
 * Robolectric tests drive MainActivity through the Equipos screens and check what each screen
 * shows, what it caches and what it sends to the HTTP server at `api.baseUrl()`. Each test may
 * rewrite that server's data with `api.reset(datosLiga().replace(...))` before it launches. The
 * helpers at the end chain into one another: `equipos` opens the list, `abrirEquipo` taps a row
 * and waits for the detail, and `plantilla` and `cromo` each go one screen further. `compartir`
 * checks any share chooser and returns its image. State is shared through `api` and the app's
 * caches, so a data change must come before `lanzar()` or before the screen that reads it is shown
 * again.
 */
package es.lorlalix.app.equipos;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.androidquery.util.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

import es.lorlalix.app.AppTestBase;
import es.lorlalix.app.GCMIntentService;
import es.lorlalix.app.MainActivity;
import es.lorlalix.app.R;
import es.lorlalix.app.bean.Equipo;
import es.lorlalix.app.noticias.DetalleNoticiasFragment;
import es.lorlalix.app.noticias.NoticiasFragment;
import es.lorlalix.utils.LorlaLixAsyncTask;
import es.lorlalix.utils.LorlaLixUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Equipos from the menu: the teams list, a team's detail with its alerts, news and share, its
 * squad, a player's card and the team's calendar, against the API stand-in.
 */
@Config(qualifiers = "h2000dp")
public class EquiposTest extends AppTestBase {

	/**
	 * Each team row adds two texts after the title and season line: its name and "Ciudad: " plus
	 * its city. The list order matters to the taps below, where position 1 is CD Alborada.
	 */
	@Test
	public void listaDeEquipos() {
		MainActivity main = lanzar();
		EquiposFragment f = equipos(main);
		assertEquals(Arrays.asList("Equipos", "Primera División - 2013/2014", "Atlético Brisamar", "Ciudad: Málaga",
				"CD Alborada", "Ciudad: Sevilla", "CF Peñascal", "Ciudad: Bilbao", "Racing Costa Dorada", "Ciudad: Tarragona",
				"Sporting Valdelobos", "Ciudad: Madrid", "UD Ribera", "Ciudad: Zaragoza"), textos(f.getView()));

		// Shown again: the cached teams at once, then the stand-in's.
		api.reset(datosLiga().replace("\"ciudad\": \"Sevilla\"", "\"ciudad\": \"Dos Hermanas\""));
		// The Equipos entry is reopened by tapping the menu view tagged "1", and pending
		// transactions run at once. The new EquiposFragment is therefore in place synchronously,
		// and the next assertion still sees the cached city before the new answer replaces it.
		abrirMenu(main, 0);
		main.findViewById(R.id.menu_frame).findViewWithTag("1").performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		final EquiposFragment g = (EquiposFragment) contenido(main);
		assertEquals("Sevilla", ((Equipo) g.listadoEquipos.getAdapter().getItem(1)).getCiudad());
		esperar(() -> textos(g.getView()).contains("Ciudad: Dos Hermanas"));

		// Position 1 is CD Alborada, so the opened detail must carry team id 1, the same id used
		// elsewhere as cache key "1" and as tid in requests.
		g.listadoEquipos.performItemClick(g.listadoEquipos.getChildAt(1), 1, 0);
		esperar(() -> contenido(main) instanceof DetalleEquipoFragment);
		assertEquals(1, ((DetalleEquipoFragment) contenido(main)).equipoSeleccionado.getId());
	}

	@Test
	public void detalleDeEquipo() throws Exception {
		final MainActivity main = lanzar();
		DetalleEquipoFragment d = abrirEquipo(main, "CD Alborada");
		assertEquals(Arrays.asList("Equipo", "CD Alborada", "Sevilla", "Alertas desactivadas", "Últimas noticias",
				"Lucía Ortega, la muralla de Alborada", "04/10/2013 10:00", "Alborada, campeón de la temporada 2012/2013",
				"02/06/2013 21:30"), textos(d.getView()));
		// This checks the URL handed to the image loader, read from its TAG_URL tag, not a loaded
		// bitmap.
		assertEquals(imagen("escudos/1.png"), d.escudo.getTag(Constants.TAG_URL));

		// Share: the crest through the media store and the chooser, removed when it returns.
		Uri escudo = compartir(main, d.refrescar::performClick, "Sigue al CD Alborada con la app de @ClubPortalWeb #clubportalapp");
		// compartir has already checked that the image was not deleted while the chooser was open.
		// After RESULT_OK the content resolver records it as deleted.
		assertTrue(shadowOf(main.getContentResolver()).getDeletedUris().contains(escudo));

		// Shown again: the cached news at once, then the stand-in's; a news row opens its detail.
		api.reset(datosLiga().replace("Alborada, campeón de la", "Alborada gana la"));
		// Going back and tapping position 1 again builds a new DetalleEquipoFragment. It must show
		// the cached title right away and the changed title only once the new answer arrives.
		main.back();
		esperar(() -> contenido(main) instanceof EquiposFragment);
		ListView l = ((EquiposFragment) contenido(main)).listadoEquipos;
		l.performItemClick(l.getChildAt(1), 1, 0);
		main.getSupportFragmentManager().executePendingTransactions();
		final DetalleEquipoFragment e = (DetalleEquipoFragment) contenido(main);
		assertTrue(textos(e.getView()).contains("Alborada, campeón de la temporada 2012/2013"));
		esperar(() -> textos(e.getView()).contains("Alborada gana la temporada 2012/2013"));
		// Child 1 of listaNoticias is the row whose title was changed, so the news detail it opens
		// must carry the new text.
		e.listaNoticias.getChildAt(1).performClick();
		esperar(() -> contenido(main) instanceof DetalleNoticiasFragment);
		assertTrue(textos(contenido(main).getView()).contains("Alborada gana la temporada 2012/2013"));
	}

	/**
	 * Row 3 is Racing Costa Dorada. The first tap on refrescar comes before sinPeticiones() and
	 * must start nothing. The second comes after it and shares only text, so compartir finds no
	 * EXTRA_STREAM and returns null.
	 */
	@Test
	public void compartirAntesDelDetalleYSinEscudo() throws Exception {
		// Racing Costa Dorada has no crest on the server.
		api.reset(datosLiga().replace("\"img/escudos/6.png\"", "\"\""));
		MainActivity main = lanzar();
		ListView l = equipos(main).listadoEquipos;
		l.performItemClick(l.getChildAt(3), 3, 0);
		main.getSupportFragmentManager().executePendingTransactions();
		DetalleEquipoFragment d = (DetalleEquipoFragment) contenido(main);
		// Before the first visit's detail has come, share does nothing; then it shares the text alone.
		shadowOf(main).getNextStartedActivity(); // the first run's welcome
		d.refrescar.performClick();
		// Null means the tap started no activity, because the welcome activity was drained on the
		// line above.
		assertNull(shadowOf(main).getNextStartedActivity());
		sinPeticiones();
		assertNull(compartir(main, d.refrescar::performClick, "Sigue al Racing Costa Dorada con la app de @ClubPortalWeb #clubportalapp"));
	}

	@Test
	public void alertasDelEquipo() throws Exception {
		MainActivity main = lanzar();
		// Before the device has its registration id the stand-in refuses the follow.
		DetalleEquipoFragment d = abrirEquipo(main, "CD Alborada");
		d.notificaciones.performClick();
		// The toast is read only once it exists. The label still reads "Alertas desactivadas", so
		// a refused follow leaves the state as it was.
		esperar(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Se ha producido un error, inténtalo más tarde", ShadowToast.getTextOfLatestToast());
		assertEquals("Alertas desactivadas", d.labelNotificaciones.getText().toString());

		// GCM registration as the program runs it; the next start keeps the id.
		Intent registro = shadowOf(main.getApplication()).getNextStartedService();
		Robolectric.buildService(GCMIntentService.class, registro).create().get().onHandleIntent(registro);
		main.finish();
		main = lanzar();
		String uuid = LorlaLixUtils.getUUID(main);
		d = abrirEquipo(main, "CD Alborada");
		// There are two passes: sigue 1 follows the team and sigue 0 unfollows it, each click
		// toggling the state left by the one before. Each pass checks the label, its colour (verde
		// or rojo), the cached detail's notificaciones and the server's own answer for this uuid,
		// so the UI, the cache and the server must agree.
		for (int sigue = 1; sigue >= 0; sigue--) {
			d.notificaciones.performClick();
			// These final copies let the lambda given to esperar capture the current fragment and
			// the expected text.
			final DetalleEquipoFragment e = d;
			final String texto = sigue == 1 ? "Alertas activadas" : "Alertas desactivadas";
			esperar(() -> e.labelNotificaciones.getText().toString().equals(texto));
			assertEquals(main.getResources().getColor(sigue == 1 ? R.color.verde : R.color.rojo),
					d.labelNotificaciones.getCurrentTextColor());
			assertEquals(sigue, LorlaLixUtils.getDetalleEquipoCache(main, "1").getNotificaciones());
			// This is a plain GET of detalle_equipo for tid=1 and this uuid. The \\A delimiter
			// makes next() return the whole body as one token.
			String respuesta = new Scanner(new URL(api.baseUrl() + "/api_v2/temporada/detalle_equipo/format/json?tid=1&uuid="
					+ uuid).openStream(), "UTF-8").useDelimiter("\\A").next();
			assertTrue(respuesta, respuesta.contains("\"notificaciones\":" + sigue));
		}
	}

	@Test
	public void plantilla() throws Exception {
		MainActivity main = lanzar();
		DetallePlantillaFragment p = plantilla(main, abrirEquipo(main, "CD Alborada"));
		// Each row gives a first name and then a role, and the coach, "Entrenadora", is listed
		// along with the players.
		assertEquals(Arrays.asList("Plantilla", "CD Alborada", "Lucía", "Portera", "Carmen", "Central", "Andrea",
				"Mediapunta", "Rocío", "Entrenadora"), textos(p.getView()));
		// The first photo, else the default one.
		String[] fotos = {"jugadoras/101.png", "jugadoras/defecto.png", "jugadoras/103.png", "jugadoras/defecto.png"};
		// Child i's image tag holds the URL given to the loader. Players 2 and 4, Carmen and
		// Rocío, have no photo and get defecto.png.
		for (int i = 0; i < fotos.length; i++) {
			assertEquals(imagen(fotos[i]), p.listaJugadoras.getChildAt(i).findViewById(R.id.imagen).getTag(Constants.TAG_URL));
		}

		// Racing Costa Dorada has no squad in this data. The plantilla tap shows the sin_jugadoras
		// dialog, and the content frame keeps the same detail instance.
		DetalleEquipoFragment d = abrirEquipo(main, "Racing Costa Dorada");
		d.plantilla.performClick();
		assertEquals(main.getString(R.string.sin_jugadoras), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(d, contenido(main));
	}

	@Test
	public void cromoDeJugadora() throws Exception {
		// Tweets of exactly 140 characters with the tags (Lucía) and of 115 without them (Carmen).
		api.reset(datosLiga().replace("\"Ortega\"", "\"Ortega" + "a".repeat(55) + "\"")
				.replace("\"Vidal\", \"nick\": \"\", \"numero\": \"4\"", "\"Vidal" + "a".repeat(67) + "\", \"nick\": \"\", \"numero\": \"14\""));
		final MainActivity main = lanzar();
		DetallePlantillaFragment p = plantilla(main, abrirEquipo(main, "CD Alborada"));
		final DetalleJugadoraFragment c = cromo(main, p, 0);
		// The front shows the first name, the number, the club in capitals and the nick. Lucía's
		// number reads "1 " with a trailing space, while Carmen's below reads "14".
		assertEquals(Arrays.asList("Lucía", "1 ", "CD ALBORADA", "Lu"), textos(c.getView()));
		// The position badge must come from posicion_3 and carry an animation.
		assertEquals(R.drawable.posicion_3, shadowOf(c.posicion.getDrawable()).getCreatedFromResId());
		assertNotNull(c.posicion.getAnimation());
		assertEquals(imagen("jugadoras/101.png"), c.foto.getTag(Constants.TAG_URL));
		assertEquals(imagen("escudos/1.png"), c.escudo.getTag(Constants.TAG_URL));

		c.delantera.performClick();
		// The flip is awaited until only the back is visible.
		esperar(() -> c.trasera.getVisibility() == View.VISIBLE && c.delantera.getVisibility() == View.GONE);
		String nombre = "Lucía Ortega" + "a".repeat(55);
		assertEquals(Arrays.asList("Lucía", nombre, "@luortega1", "Portera titular desde 2010.\n\nRécord: 7 partidos sin encajar.\n\n"),
				textos(c.getView()));
		c.layoutTwitter.performClick();
		assertEquals(Uri.parse("http://twitter.com/luortega1"), shadowOf(main).getNextStartedActivity().getData());
		String tuit = nombre + ", portera,  jugadora del CD Alborada @luortega1 #lorlalixApp @WebLorlaLix";
		// 67 for the name, 11 for ", portera, ", 25 for " jugadora del CD Alborada", 11 for the
		// handle and 13 for each tag add up to 140.
		assertEquals(140, tuit.length());
		compartir(main, c.compartir::performClick, tuit);

		// The back photo opens ImagenJugadoraFragment with the same photo URL. Going back must
		// return to this very card, compared by identity.
		c.fotoTrasera.performClick();
		esperar(() -> contenido(main) instanceof ImagenJugadoraFragment);
		assertEquals(imagen("jugadoras/101.png"), ((ImagenJugadoraFragment) contenido(main)).urlImagen);
		main.back();
		esperar(() -> contenido(main) == c);
		c.trasera.performClick();
		esperar(() -> c.delantera.getVisibility() == View.VISIBLE && c.trasera.getVisibility() == View.GONE);

		// One more back reaches the squad, so cromo can open child 1, Carmen.
		main.back();
		esperar(() -> contenido(main) instanceof DetallePlantillaFragment);
		DetalleJugadoraFragment carmen = cromo(main, p, 1);
		assertEquals(Arrays.asList("Carmen", "14", "CD ALBORADA", "Carmen"), textos(carmen.getView()));
		assertEquals(imagen("jugadoras/defecto.png"), carmen.foto.getTag(Constants.TAG_URL));
		// Carmen's nick is empty in the data, so the Twitter row is hidden and her tweet has
		// neither handle nor tags. Its length is 79 + 11 + 25 = 115.
		assertEquals(View.GONE, carmen.layoutTwitter.getVisibility());
		compartir(main, carmen.compartir::performClick, "Carmen Vidal" + "a".repeat(67) + ", central,  jugadora del CD Alborada");
	}

	@Test
	public void calendarioDelEquipo() throws Exception {
		// Match 1308 (CD Alborada's 3rd) provisional: the team then has matches in every state.
		api.reset(datosLiga().replace("1, \"fecha\": \"2013-09-29 12:00\", \"estado\": \"0\"",
				"1, \"fecha\": \"2013-09-29 12:00\", \"estado\": \"2\""));
		final MainActivity main = lanzar();
		abrirEquipo(main, "CD Alborada").calendario.performClick();
		// Ten children are expected: each of the five matchdays adds a "Jornada" header row and a
		// match row.
		esperar(() -> contenido(main) instanceof CalendarioFragment && ((CalendarioFragment) contenido(main)).listaPartidos.getChildCount() == 10);
		CalendarioFragment c = (CalendarioFragment) contenido(main);
		// Played matches show both scores. The upcoming one on matchday 5 shows only the teams and
		// the date.
		assertEquals(Arrays.asList("Calendario", "CD Alborada - 2013/2014",
				"Jornada 1", "CD Alborada", "3", "0", "Racing Costa Dorada", "15/09/2013 a las 12:00",
				"Jornada 2", "CD Alborada", "2", "0", "UD Ribera", "22/09/2013 a las 17:00",
				"Jornada 3", "Atlético Brisamar", "1", "1", "CD Alborada", "29/09/2013 a las 12:00",
				"Jornada 4", "CD Alborada", "1", "0", "CF Peñascal", "06/10/2013 a las 12:00",
				"Jornada 5", "Sporting Valdelobos", "CD Alborada", "13/10/2013 a las 17:00"), textos(c.getView()));
		// Only the opened team's matches are cached: team "1" has its five, and team "2" has
		// nothing.
		assertEquals(5, LorlaLixUtils.getPartidosEquipo(main, "21", "1").getResult().size());
		assertNull(LorlaLixUtils.getPartidosEquipo(main, "21", "2"));

		// marcas[i] is the drawable expected on both state marks of match i. A 0 means both marks
		// are hidden, as for the upcoming match.
		int[] marcas = {R.drawable.resultado_terminado_izq, R.drawable.resultado_terminado_izq,
				R.drawable.resultado_provisional_izq, R.drawable.resultado_enjuego_dcha, 0};
		String[] textos = {"Resultado final CD Alborada 3 - 0 Racing Costa Dorada",
				"Resultado final CD Alborada 2 - 0 UD Ribera",
				"Resultado provisional Atlético Brisamar 1 - 1 CD Alborada",
				"Resultado actual CD Alborada 1 - 0 CF Peñascal",
				"Proximo partido, 2013-10-13 17:00 Sporting Valdelobos -  CD Alborada"};
		for (int i = 0; i < marcas.length; i++) {
			// Match rows sit at odd children, 2 * i + 1, after each header. For example, i = 2 is
			// child 5, the provisional Atlético Brisamar 1 - 1 CD Alborada.
			final View fila = c.listaPartidos.getChildAt(2 * i + 1);
			PartidosAdapter.ViewHolder h = (PartidosAdapter.ViewHolder) fila.getTag();
			for (ImageView marca : new ImageView[] {h.estadoIzq, h.estadoDer}) {
				assertEquals(marcas[i] == 0 ? View.GONE : View.VISIBLE, marca.getVisibility());
				if (marcas[i] != 0) {
					assertEquals(marcas[i], shadowOf(marca.getDrawable()).getCreatedFromResId());
				}
			}
			final ListView lista = c.listaPartidos;
			final int pos = 2 * i + 1;
			// Tapping a match row shares a text built from the state, the teams and the score, and
			// it sends an image that must be deleted once the chooser returns.
			Uri imagen = compartir(main, () -> lista.performItemClick(fila, pos, 0), textos[i] + " #futbolApp @WebFutbolDemo");
			assertTrue(shadowOf(main.getContentResolver()).getDeletedUris().contains(imagen));
		}
	}

	@Test
	public void rotarYVolverTrasElFinDelProceso() throws Exception {
		MainActivity main = lanzar();
		// The passes run with false and then true. Each pass recreates the activity twice, over
		// the calendar and over the player photo, and both times the recreated activity must show
		// NoticiasFragment.
		for (boolean finDelProceso : new boolean[] {false, true}) {
			// The calendar over the team, then the photo over the card over the squad: the news shows.
			final MainActivity m = main;
			abrirEquipo(m, "CD Alborada").calendario.performClick();
			esperar(() -> contenido(m) instanceof CalendarioFragment);
			final MainActivity n = recrear(finDelProceso);
			assertTrue(contenido(n) instanceof NoticiasFragment);
			cromo(n, plantilla(n, abrirEquipo(n, "CD Alborada")), 0).fotoTrasera.performClick();
			esperar(() -> contenido(n) instanceof ImagenJugadoraFragment);
			main = recrear(finDelProceso);
			assertTrue(contenido(main) instanceof NoticiasFragment);
		}
	}

	@Test
	public void respuestasAveriadas() throws Exception {
		// The server answers an HTML error page: no dialog stays, the cached news stay, the icon comes back.
		final MainActivity main = lanzar();
		// With temporada/equipos broken, the Equipos screen's refrescar icon must still end on
		// generico_refrescar.
		api.averiar("temporada/equipos");
		final EquiposFragment f = (EquiposFragment) abrirMenu(main, 1);
		esperar(() -> refrescado(f.refrescar));
		abrirMenu(main, 0);
		// Each pass calls api.reset(), breaks one route and opens CD Alborada again, and after
		// each the latest dialog must be closed.
		for (String ruta : new String[] {"temporada/detalle_equipo", "noticias/lista_noticias"}) {
			api.reset();
			api.averiar(ruta);
			abrirEquipo(main, "CD Alborada");
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
		DetalleEquipoFragment d = (DetalleEquipoFragment) contenido(main);
		// The last pass broke the news route, yet the list still holds the cached rows.
		assertTrue(textos(d.listaNoticias).contains("Lucía Ortega, la muralla de Alborada"));
		api.reset();
		api.averiar("temporada/partidos");
		d.calendario.performClick();
		// With the calendar's route broken, the icon must come back and no dialog may stay open.
		esperar(() -> contenido(main) instanceof CalendarioFragment && refrescado(((CalendarioFragment) contenido(main)).refrescar));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	// ---- helpers ---------------------------------------------------------------------------

	static EquiposFragment equipos(MainActivity main) {
		// Menu index 1 is Equipos. The wait ends once at least one row is laid out, so callers can
		// read children by position.
		final EquiposFragment f = (EquiposFragment) abrirMenu(main, 1);
		esperar(() -> f.listadoEquipos.getChildCount() > 0);
		return f;
	}

	/** Taps the team in the Equipos list and waits until its detail screen has all its answers. */
	static DetalleEquipoFragment abrirEquipo(MainActivity main, String nombre) throws Exception {
		ListView l = equipos(main).listadoEquipos;
		// Every row whose texts include nombre is tapped. textos holds whole texts, so nombre must
		// equal one row text exactly, not part of it. With no match nothing is tapped.
		for (int i = 0; i < l.getChildCount(); i++) {
			if (textos(l.getChildAt(i)).contains(nombre)) {
				l.performItemClick(l.getChildAt(i), i, 0);
			}
		}
		esperar(() -> contenido(main) instanceof DetalleEquipoFragment);
		sinPeticiones();
		return (DetalleEquipoFragment) contenido(main);
	}

	static DetallePlantillaFragment plantilla(MainActivity main, DetalleEquipoFragment d) {
		// The wait needs DetallePlantillaFragment with at least one player row. With an empty
		// squad that condition never holds, which is why the no-squad case taps plantilla
		// directly.
		d.plantilla.performClick();
		esperar(() -> contenido(main) instanceof DetallePlantillaFragment
				&& ((DetallePlantillaFragment) contenido(main)).listaJugadoras.getChildCount() > 0);
		return (DetallePlantillaFragment) contenido(main);
	}

	static DetalleJugadoraFragment cromo(MainActivity main, DetallePlantillaFragment p, int i) {
		p.listaJugadoras.performItemClick(p.listaJugadoras.getChildAt(i), i, 0);
		esperar(() -> contenido(main) instanceof DetalleJugadoraFragment);
		// A non-zero width means the card's view has been laid out.
		esperar(() -> contenido(main).getView().getWidth() > 0);
		return (DetalleJugadoraFragment) contenido(main);
	}

	/** Taps share, checks the chooser's image and text, returns from it and gives the image's uri. */
	static Uri compartir(MainActivity main, Runnable toque, String texto) {
		toque.run();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent envio = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(texto, envio.getStringExtra(Intent.EXTRA_TEXT));
		// EXTRA_STREAM is null when only text is shared. While the chooser is open, the image must
		// not be deleted.
		Uri imagen = envio.getParcelableExtra(Intent.EXTRA_STREAM);
		assertFalse(shadowOf(main.getContentResolver()).getDeletedUris().contains(imagen));
		// Delivering RESULT_OK for the chooser request is the step after which callers expect the
		// image deleted.
		shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, null);
		return imagen;
	}

	static boolean refrescado(ImageView icono) {
		// The icon counts as restored only when its drawable was made from generico_refrescar.
		return shadowOf(icono.getDrawable()).getCreatedFromResId() == R.drawable.generico_refrescar;
	}

	static String imagen(String ruta) {
		// Image URLs sit next to index.php: a base ending in index.php becomes one ending in
		// img/escudos/1.png for ruta escudos/1.png.
		return api.baseUrl().replace("index.php", "img/" + ruta);
	}
}
