/*
 * Tests the news list under its three filters: all news, the group's (noticiasGrupo) and one
 * team's. The team is picked in SeleccionaEquipoActivity, which `elegirEquipo` builds from the
 * intent MainActivity started, handing its result back to main by hand. The counts are checked on
 * the list, on the per-filter caches and against the number of items saved in preferences.
 */
package es.lorlalix.app.noticias;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import es.lorlalix.app.AppTestBase;
import es.lorlalix.app.MainActivity;
import es.lorlalix.app.R;
import es.lorlalix.app.bean.Noticia;
import es.lorlalix.menu.competiciones.SeleccionaEquipoActivity;
import es.lorlalix.utils.LorlaLixUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The news list: all, the group's, a picked team's; the caches of each filter; the count sent.
 */
public class NoticiasFragmentTest extends AppTestBase {

	static String primera(MainActivity main) {
		// This reads the first row's title from the adapter, not from laid-out views.
		return ((Noticia) noticias(main).getAdapter().getItem(0)).getTitle();
	}

	/** Taps the team filter and picks the named team in SeleccionaEquipoActivity. */
	static SeleccionaEquipoActivity elegirEquipo(MainActivity main, String nombre) {
		main.findViewById(R.id.seleccionarEquipo).performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		SeleccionaEquipoActivity sel = Robolectric.buildActivity(SeleccionaEquipoActivity.class, i).setup().get();
		final ListView lista = (ListView) sel.findViewById(R.id.listadoEquipos);
		esperar(() -> lista.getAdapter() != null);
		// If nombre is not a row text, indexOf gives -1 and getChildAt(-1) gives null.
		int fila = textos(lista).indexOf(nombre);
		lista.performItemClick(lista.getChildAt(fila), fila, 0);
		// The picker's result code and intent are passed back to main with receiveResult,
		// completing the round trip the tap began.
		shadowOf(main).receiveResult(i, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
		return sel;
	}

	@Test
	public void todasGrupoYEquipo() {
		api.reset(datosLiga().replace("Lucía Ortega, la muralla", "La muralla"));
		final MainActivity main = lanzar();
		shadowOf(main).getNextStartedActivity(); // the welcome pager
		// All news gives 10 rows, the group 7 and CD Alborada 2.
		assertEquals(10, noticias(main).getCount());

		main.findViewById(R.id.noticiasGrupo).performClick();
		esperar(() -> noticias(main).getCount() == 7);
		elegirEquipo(main, "CD Alborada");
		esperar(() -> noticias(main).getCount() == 2);
		assertEquals("La muralla de Alborada", primera(main));
		// Picking a team filled the teams cache with all six teams.
		assertEquals(6, LorlaLixUtils.getEquiposCache(main, "21").getResult().size());

		// Each filter keeps its own cache.
		assertEquals(10, LorlaLixUtils.getNoticiasCache(main, "", "").size());
		assertEquals(7, LorlaLixUtils.getNoticiasCache(main, "gid", "11").size());
		assertEquals(2, LorlaLixUtils.getNoticiasCache(main, "tid", "1").size());

		// Refresh brings the stand-in's new data; the cached teams show without waiting.
		api.reset(datosLiga().replace("Lucía Ortega, la muralla", "Portera de hierro"));
		main.findViewById(R.id.refrescar).performClick();
		// The refresh keeps the team filter, so the first of the team's two items is the renamed
		// one.
		esperar(() -> primera(main).equals("Portera de hierro de Alborada"));
		main.findViewById(R.id.seleccionarEquipo).performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		SeleccionaEquipoActivity sel = Robolectric.buildActivity(SeleccionaEquipoActivity.class, i).setup().get();
		// There is no wait here: the picker's adapter is already set as it starts, from the cached
		// teams.
		assertNotNull(((ListView) sel.findViewById(R.id.listadoEquipos)).getAdapter());
	}

	@Test
	public void numDePreferenciasYEquipoSinNoticias() {
		// CD Alborada (team 1) has no news in this data.
		api.reset(datosLiga().replace("\"equipos\": [1]}", "\"equipos\": []}"));
		final MainActivity main = lanzar();
		shadowOf(main).getNextStartedActivity();

		// A saved count of 5 makes the next refresh show five rows.
		LorlaLixUtils.saveNumNoticias(main, 5);
		main.findViewById(R.id.refrescar).performClick();
		esperar(() -> noticias(main).getCount() == 5);
		// Below 5 no num is sent, so the stand-in answers its default 10.
		LorlaLixUtils.saveNumNoticias(main, 4);
		main.findViewById(R.id.refrescar).performClick();
		esperar(() -> noticias(main).getCount() == 10);

		// An empty answer leaves the shown rows, and a tap opens the row shown.
		elegirEquipo(main, "CD Alborada");
		// The team's empty answer still makes its cache non-null, while the list keeps the ten
		// rows it had. Row 1 therefore opens the second of those.
		esperar(() -> LorlaLixUtils.getNoticiasCache(main, "tid", "1") != null);
		ListView lista = noticias(main);
		lista.performItemClick(lista.getChildAt(1), 1, 0);
		esperar(() -> contenido(main) instanceof DetalleNoticiasFragment);
		assertEquals("Empate de infarto entre Ribera y Brisamar", ((DetalleNoticiasFragment) contenido(main)).tituloNoticia.getText().toString());
	}
}
