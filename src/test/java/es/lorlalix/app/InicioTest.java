/*
 * Two tests of MainActivity's start against LigaApiServer's data. One launches twice with changed
 * data in between; the other re-creates the activity both ways and checks the news screen
 * survives.
 */
package es.lorlalix.app;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import es.lorlalix.app.bean.CompeticionSeleccionada;
import es.lorlalix.app.bean.Noticia;
import es.lorlalix.app.noticias.NoticiasFragment;
import es.lorlalix.app.welcome.WelcomeFragment;
import es.lorlalix.menu.competiciones.SeleccionaCompeticionActivity;
import es.lorlalix.utils.LorlaLixUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the first launch loads the seasons, keeps the first group and shows the news with the
 * welcome pager; a later launch shows the cached news and stores the seasons its quiet refresh brings.
 */
public class InicioTest extends AppTestBase {

	@Test
	public void primerArranqueYSegundo() throws Exception {
		MainActivity main = lanzar();
		CompeticionSeleccionada c = LorlaLixUtils.getCompeticionSeleccionada(main);
		// The first launch keeps the first season and its first group.
		assertEquals("2013/2014", c.getTemporada());
		assertEquals("Primera División", c.getGrupo().getName());
		assertTrue(textos(main.findViewById(R.id.content_frame)).contains("Primera División"));
		Noticia primera = (Noticia) noticias(main).getAdapter().getItem(0);
		assertEquals("El Sporting Valdelobos lidera en solitario", primera.getTitle());

		// WelcomeFragment is started as an activity, so it is built and set up from the Intent the
		// launch fired.
		Intent bienvenida = shadowOf(main).getNextStartedActivity();
		assertEquals(WelcomeFragment.class.getName(), bienvenida.getComponent().getClassName());
		Robolectric.buildActivity(WelcomeFragment.class, bienvenida).setup();

		// The stand-in's news change and a new season comes first; the next start shows the cached
		// news and no welcome, and its quiet refresh brings the season but keeps the selection.
		api.reset(datosLiga().replace("El Sporting Valdelobos lidera en solitario", "Titular nuevo").replace("\"temporadas\": [",
				"\"temporadas\": [{\"nombre\": \"2014/2015\", \"grupos\": [{\"idgrupo\": \"13\", \"idtemporada\": \"23\", \"name\": \"Primera División\"}]},"));
		main.finish();
		// A new activity in the same test, with the first launch's database still in place, so it
		// can show cached news.
		MainActivity segunda = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Still the old headline although the server now serves a new one, so the list came from
		// the cache.
		assertEquals(primera.getTitle(), ((Noticia) noticias(segunda).getAdapter().getItem(0)).getTitle());
		assertNull(shadowOf(segunda).getNextStartedActivity());
		// The refresh's requests must finish before the list is opened, or the new season would
		// not be stored yet.
		sinPeticiones();
		segunda.findViewById(R.id.competicionesLayout).performClick();
		Intent i = shadowOf(segunda).getNextStartedActivity();
		SeleccionaCompeticionActivity sel = Robolectric.buildActivity(SeleccionaCompeticionActivity.class, i).setup().get();
		assertTrue(textos(sel.findViewById(R.id.listaCompeticiones)).contains("TEMPORADA 2014/2015"));
		// idtemporada stays 21, the first launch's group, though the newly served first season's
		// group has 23.
		assertEquals("21", LorlaLixUtils.getCompeticionSeleccionada(segunda).getGrupo().getIdtemporada());
	}

	@Test
	public void rotarYVolverTrasElFinDelProceso() {
		lanzar();
		// false re-creates as a rotation does and true restores from the saved Bundle alone. Both
		// must end on NoticiasFragment showing the headline.
		for (boolean finDelProceso : new boolean[] {false, true}) {
			MainActivity main = recrear(finDelProceso);
			assertTrue(contenido(main) instanceof NoticiasFragment);
			assertTrue(textos(contenido(main).getView()).contains("El Sporting Valdelobos lidera en solitario"));
		}
	}
}
