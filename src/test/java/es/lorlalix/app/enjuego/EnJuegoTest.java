/*
 * Tests the live-matches menu entry and screen. opcion is the menu entry, which turns visible once
 * data loads and is labelled with a count; abrir taps it and waits for the list's adapter. The
 * first test shows, shares and refreshes the list. The second edits match states to show which
 * ones count and what an empty list shows.
 */
package es.lorlalix.app.enjuego;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import java.util.Arrays;

import es.lorlalix.app.AppTestBase;
import es.lorlalix.app.MainActivity;
import es.lorlalix.app.R;
import es.lorlalix.app.noticias.NoticiasFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Live matches: the menu's option with its count, the list of the chosen competition's matches
 * being played, refresh, share; what counts as live and the empty list.
 */
public class EnJuegoTest extends AppTestBase {

	static View opcion(MainActivity main) {
		return main.findViewById(R.id.enJuegoLayout);
	}

	static EnJuegoFragment abrir(MainActivity main) {
		opcion(main).performClick();
		sinPeticiones();
		final EnJuegoFragment e = (EnJuegoFragment) contenido(main);
		esperar(() -> e.listaPartidos.getAdapter() != null);
		return e;
	}

	@Test
	public void enJuegoDesdeElMenu() {
		final MainActivity main = lanzar();
		// The entry becomes visible after loading, and its count of 1 is 1311, the single live
		// match in this competition.
		esperar(() -> opcion(main).getVisibility() == View.VISIBLE);
		assertEquals(Arrays.asList("EN JUEGO (1)"), textos(opcion(main)));
		final EnJuegoFragment e = abrir(main);
		esperar(() -> e.listaPartidos.getChildCount() == 1);
		assertEquals(Arrays.asList("CD Alborada", "1", "0", "CF Peñascal", "06/10/2013 a las 12:00"), textos(e.listaPartidos));

		e.listaPartidos.performItemClick(e.listaPartidos.getChildAt(0), 0, 0);
		// Tapping a match starts a chooser, and the shared text sits in the wrapped intent.
		Intent envio = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("En juego CD Alborada 1 - 0 CF Peñascal #partidosApp @WebPartidos", envio.getStringExtra(Intent.EXTRA_TEXT));

		// 1312 starts at the stand-in: the refresh button lists it and updates the menu's count.
		api.reset(datosLiga().replace("\"estado\": \"2\"", "\"estado\": \"1\""));
		e.refrescar.performClick();
		esperar(() -> e.listaPartidos.getChildCount() == 2);
		assertEquals(Arrays.asList("EN JUEGO (2)"), textos(opcion(main)));
		// After a rotation the news screen shows.
		assertTrue(contenido(recrear(false)) instanceof NoticiasFragment);
	}

	@Test
	public void queCuentaComoEnJuego() {
		// Only estado 1 counts: 1311 finishes and 1312 (provisional) starts; 1325 is live in
		// competition 22, the upcoming matches are not.
		String sinEnJuego = datosLiga().replace("\"estado\": \"1\", \"goleslocal\": 1", "\"estado\": \"0\", \"goleslocal\": 1");
		api.reset(sinEnJuego.replace("\"estado\": \"2\"", "\"estado\": \"1\""));
		final MainActivity main = lanzar();
		esperar(() -> opcion(main).getVisibility() == View.VISIBLE);
		// Counting 1312 alone, the menu shows 1 even though 1325 is live too.
		assertEquals(Arrays.asList("EN JUEGO (1)"), textos(opcion(main)));
		final EnJuegoFragment e = abrir(main);
		esperar(() -> e.listaPartidos.getChildCount() > 0);
		assertEquals(Arrays.asList("UD Ribera", "2", "2", "Atlético Brisamar", "06/10/2013 a las 12:00"), textos(e.listaPartidos));

		// None left: the empty view shows and the menu hides the option.
		api.reset(sinEnJuego);
		e.refrescar.performClick();
		esperar(() -> e.listaPartidos.getAdapter().getCount() == 0);
		assertEquals(View.VISIBLE, e.getView().findViewById(R.id.emptyView).getVisibility());
		assertEquals(View.GONE, opcion(main).getVisibility());
	}
}
