/*
 * Drives the preferences screen, menu option 6, and checks what it shows and what it stores. The
 * first test reads the screen's text and taps the alerts and welcome rows. It then lowers the news
 * count by two and ticks the refresh box, and checks both values on the news screen and on
 * reopening. The second test checks the count's bounds.
 */
package es.lorlalix.app.preferencias;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import es.lorlalix.app.AppTestBase;
import es.lorlalix.app.MainActivity;
import es.lorlalix.app.R;
import es.lorlalix.app.welcome.WelcomeFragment;
import es.lorlalix.utils.LorlaLixUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Preferences from the menu: the news count and the auto refresh are stored and read back, and
 * the news screen then asks for that many; no followed team, so the alerts row opens nothing;
 * the welcome row opens the welcome pager.
 */
public class PreferenciasTest extends AppTestBase {

	@Test
	public void numeroNoticiasActualizarYBienvenida() throws Exception {
		MainActivity main = lanzar();
		// Takes the first-run intent off the queue, so the next getNextStartedActivity returns the
		// one the welcome row starts.
		shadowOf(main).getNextStartedActivity(); // the first run's welcome
		View pantalla = main.findViewById(R.id.content_frame);
		PreferenciasFragment p = (PreferenciasFragment) abrirMenu(main, 6);
		assertEquals("[Preferencias, -, Mostrar 10 noticias, +, Actualizar siempre al entrar en cada sección, "
				+ "Alertas activas de 0 equipos, Actualizar equipos seguidos, Ver de nuevo la bienvenida]",
				textos(pantalla).toString());
		p.verAlertas.performClick();
		sinPeticiones();
		assertSame(p, contenido(main));
		p.verWelcome.performClick();
		assertEquals(WelcomeFragment.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Two taps from the 10 shown above give 8, the count the news list is then expected to
		// hold.
		p.menosNoticias.performClick();
		p.menosNoticias.performClick();
		p.actualizarCheck.performClick();

		// The news screen refreshes on entering and asks for 8 items.
		abrirMenu(main, 0);
		final ListView noticias = noticias(main);
		esperar(() -> noticias.getAdapter().getCount() == 8);

		p = (PreferenciasFragment) abrirMenu(main, 6);
		assertTrue(textos(pantalla).contains("Mostrar 8 noticias"));
		assertTrue(p.actualizarCheck.isChecked());
	}

	@Test
	public void numeroNoticiasEntre5Y50() throws Exception {
		MainActivity main = lanzar();
		PreferenciasFragment p = (PreferenciasFragment) abrirMenu(main, 6);
		// Six taps from the starting 10 would give 4, so the expected 5 shows that minus stops at
		// the lower bound.
		for (int i = 0; i < 6; i++) {
			p.menosNoticias.performClick();
		}
		assertEquals("Mostrar 5 noticias", p.labelNoticias.getText().toString());
		assertEquals(5, LorlaLixUtils.getNumNoticias(main));
		// 46 taps from 5 would give 51, so the expected 50 shows that plus stops at the upper
		// bound.
		for (int i = 0; i < 46; i++) {
			p.masNoticias.performClick();
		}
		assertEquals("Mostrar 50 noticias", p.labelNoticias.getText().toString());
		assertEquals(50, LorlaLixUtils.getNumNoticias(main));
	}
}
