/*
 * Checks the sliding menu of a launched MainActivity. The tests cover each option's screen and
 * selected mark, the live-match and collaborator counts, and behaviour when server paths are
 * broken. They also check that the options still switch after a secondary screen. elegir works the
 * competition picker as a separate activity and hands its result back to main. The last test then
 * checks that each screen reloads for the chosen competition and group.
 */
package es.lorlalix.menu;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import es.lorlalix.app.AppTestBase;
import es.lorlalix.app.MainActivity;
import es.lorlalix.app.R;
import es.lorlalix.app.bean.ResultadoLoginUsuario;
import es.lorlalix.app.buscador.BuscadorFragment;
import es.lorlalix.app.clasificacion.ClasificacionFragment;
import es.lorlalix.app.colaboradores.ColaboradoresEnJuegoFragment;
import es.lorlalix.app.colaboradores.ColaboradoresFragment;
import es.lorlalix.app.colaboradores.PartidosUsuarioFragment;
import es.lorlalix.app.enjuego.EnJuegoFragment;
import es.lorlalix.app.equipos.EquiposFragment;
import es.lorlalix.app.info.InfoFragment;
import es.lorlalix.app.noticias.NoticiasFragment;
import es.lorlalix.app.preferencias.PreferenciasFragment;
import es.lorlalix.app.resultados.ResultadosFragment;
import es.lorlalix.menu.competiciones.SeleccionaCompeticionActivity;
import es.lorlalix.menu.competiciones.SeleccionaEquipoActivity;
import es.lorlalix.utils.LorlaLixUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sliding menu: its options, labels and live-match count, and choosing a competition.
 */
public class MenuListFragmentTest extends AppTestBase {

	@Test
	public void cadaOpcionAbreSuPantalla() {
		final MainActivity main = lanzar();
		MenuListFragment menu = main.getMenuListFragment();
		// The live-match row must become visible before its count label is read.
		esperar(() -> menu.enJuegoLayout.getVisibility() == View.VISIBLE);
		assertEquals("EN JUEGO (1)", menu.opcionEnJuego.getText().toString());
		assertEquals("Colaboradores", menu.colaboradoresLabel.getText().toString());

		Class<?>[] pantallas = {NoticiasFragment.class, EquiposFragment.class, ClasificacionFragment.class,
				ResultadosFragment.class, ColaboradoresFragment.class, BuscadorFragment.class,
				PreferenciasFragment.class, InfoFragment.class};
		// Going from the last option down opens every option except the last from another screen.
		// The inner loop checks that only the chosen menuMap entry, keyed by its index as a
		// string, is selected.
		for (int i = pantallas.length - 1; i >= 0; i--) {
			assertEquals(pantallas[i], abrirMenu(main, i).getClass());
			for (int j = 0; j < pantallas.length; j++) {
				assertEquals(i == j, menu.menuMap.get(String.valueOf(j)).isSelected());
			}
		}
		menu.enJuegoLayout.performClick();
		sinPeticiones();
		assertEquals(EnJuegoFragment.class, contenido(main).getClass());

		// A logged-in collaborator (marta: 1311, 1313 and 1325 unfinished) sees the count.
		ResultadoLoginUsuario marta = new ResultadoLoginUsuario();
		marta.setId("31");
		LorlaLixUtils.saveLoginOK(main, marta);
		// Built after saveLoginOK, so this second activity's menu is made with the login already
		// stored.
		final MainActivity otra = Robolectric.buildActivity(MainActivity.class).setup().get();
		final MenuListFragment menu2 = otra.getMenuListFragment();
		esperar(() -> menu2.colaboradoresLabel.getText().toString().equals("Colaboradores (3)"));
		assertEquals(ColaboradoresEnJuegoFragment.class, abrirMenu(otra, 4).getClass());
	}

	@Test
	public void respuestasAveriadas() {
		// A broken server answers its HTML error page: a later start shows the cached news, each
		// screen keeps what it shows and leaves no dialog open, the team picker stays open.
		lanzar().finish();
		// This path is broken only after a first launch has completed, so the start on the next
		// line is the one that meets the failure.
		api.averiar("temporada/temporadas_completas");
		final MainActivity main = lanzar();
		// The index is the menu option; null leaves options 1, 4 and 5 with no broken path here.
		String[] rutas = {"noticias/lista_noticias", null, "temporada/clasificacion", "temporada/partidos", null, null,
				"notificaciones/notificaciones_equipos"};
		// Each path is broken just before its own option opens, so every screen meets its own
		// failing request.
		for (int i = rutas.length - 1; i >= 0; i--) {
			if (rutas[i] != null) {
				api.averiar(rutas[i]);
				abrirMenu(main, i);
				// Passes when no dialog was made or the latest one is no longer showing.
				assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
			}
		}
		api.averiar("temporada/partidos_en_juego");
		main.getMenuListFragment().enJuegoLayout.performClick();
		sinPeticiones();
		assertEquals(EnJuegoFragment.class, contenido(main).getClass());
		api.averiar("temporada/equipos");
		// The team picker is reached from the news screen's seleccionarEquipo button and set up
		// while temporada/equipos is broken.
		abrirMenu(main, 0).getView().findViewById(R.id.seleccionarEquipo).performClick();
		Robolectric.buildActivity(SeleccionaEquipoActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		sinPeticiones();
	}

	@Test
	public void opcionTrasUnaPantallaSecundaria() {
		MainActivity main = lanzar();
		ResultadoLoginUsuario marta = new ResultadoLoginUsuario();
		marta.setId("31");
		LorlaLixUtils.saveLoginOK(main, marta);
		abrirMenu(main, 4);
		ListView partidos = (ListView) main.findViewById(R.id.listadoPartidos);
		esperar(() -> partidos.getChildCount() > 0);
		// Tapping the first collaborator match replaces the content with PartidosUsuarioFragment;
		// the two openings that follow check the menu still switches from it.
		partidos.performItemClick(partidos.getChildAt(0), 0, 0);
		sinPeticiones();
		assertEquals(PartidosUsuarioFragment.class, contenido(main).getClass());
		assertEquals(NoticiasFragment.class, abrirMenu(main, 0).getClass());
		assertEquals(ColaboradoresEnJuegoFragment.class, abrirMenu(main, 4).getClass());
	}

	/** Taps the competition entry, then row fila of the picker (1 and 4 are season headers). */
	static void elegir(MainActivity main, int fila) {
		main.findViewById(R.id.competicionesLayout).performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		SeleccionaCompeticionActivity sel = Robolectric.buildActivity(SeleccionaCompeticionActivity.class, i).setup().get();
		ListView lista = (ListView) sel.findViewById(R.id.listaCompeticiones);
		// Seven rows: the prompt, then for each season a header and two groups, so rows 2, 3, 5
		// and 6 are competitions.
		assertEquals(Arrays.asList("Elige tu competición", "TEMPORADA 2013/2014", "Primera División", "Segunda División Grupo 1",
				"TEMPORADA 2012/2013", "Primera División", "Segunda División Grupo 1"), textos(lista));
		lista.performItemClick(lista.getChildAt(fila), fila, 0);
		// The picker is a separate activity, so its result code and intent are passed back to main
		// by hand.
		shadowOf(main).receiveResult(i, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
	}

	static boolean muestra(MainActivity main, String texto) {
		return textos(contenido(main).getView()).contains(texto);
	}

	@Test
	public void elegirCompeticionRecargaLaPantalla() {
		final MainActivity main = lanzar();
		shadowOf(main).getNextStartedActivity(); // the welcome pager
		final MenuListFragment menu = main.getMenuListFragment();

		// Each screen reloads for the chosen group: Segunda (row 3) or Primera (row 2) of 2013/2014.
		abrirMenu(main, 1);
		esperar(() -> muestra(main, "CD Alborada"));
		elegir(main, 3);
		esperar(() -> muestra(main, "CF Marea Alta"));
		// The label has two lines: the group's short name, then the season.
		assertEquals("2ª Div. Grupo 1\nTEMP 2013/2014", menu.labelCompeticion.getText().toString());
		assertEquals("22", LorlaLixUtils.getCompeticionSeleccionada(main).getGrupo().getIdtemporada());
		abrirMenu(main, 2);
		esperar(() -> muestra(main, "CF Marea Alta"));
		elegir(main, 2);
		esperar(() -> muestra(main, "CD Alborada"));
		assertEquals("Primera División\nTEMP 2013/2014", menu.labelCompeticion.getText().toString());
		abrirMenu(main, 3);
		esperar(() -> muestra(main, "CD Alborada"));
		elegir(main, 3);
		esperar(() -> muestra(main, "CF Marea Alta"));
		menu.enJuegoLayout.performClick();
		esperar(() -> muestra(main, "CF Marea Alta"));
		elegir(main, 2);
		esperar(() -> muestra(main, "CD Alborada"));

		// News with the group filter; then a season with no live matches hides that option.
		abrirMenu(main, 0);
		main.findViewById(R.id.noticiasGrupo).performClick();
		// With the group filter, Primera 2013/2014 gives 7 news; row 5, Primera 2012/2013, leaves
		// 1.
		esperar(() -> noticias(main).getCount() == 7);
		elegir(main, 5);
		esperar(() -> noticias(main).getCount() == 1);
		assertTrue(muestra(main, "Alborada, campeón de la temporada 2012/2013"));
		assertEquals("Primera División\nTEMP 2012/2013", menu.labelCompeticion.getText().toString());
		esperar(() -> menu.enJuegoLayout.getVisibility() == View.GONE);
	}
}
