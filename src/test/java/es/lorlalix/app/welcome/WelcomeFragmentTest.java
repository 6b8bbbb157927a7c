/*
 * Takes the intent that the first launch starts and builds WelcomeFragment from it as an activity,
 * which must clear the first-run flag. Then it checks that the pager has eight pages. cerrar is
 * hidden on the first page, shows from the second and stays shown on going back, and a tap
 * finishes the activity.
 */
package es.lorlalix.app.welcome;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import es.lorlalix.app.AppTestBase;
import es.lorlalix.app.MainActivity;
import es.lorlalix.app.R;
import es.lorlalix.utils.LorlaLixUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The welcome pager the first run opens: eight pages, close from the second page on, the flag.
 */
public class WelcomeFragmentTest extends AppTestBase {

	@Test
	public void paginasCerrarYMarca() {
		MainActivity main = lanzar();
		assertTrue(LorlaLixUtils.isFirstInit(main));
		Intent i = shadowOf(main).getNextStartedActivity();
		WelcomeFragment bienvenida = Robolectric.buildActivity(WelcomeFragment.class, i).setup().get();
		assertFalse(LorlaLixUtils.isFirstInit(main));

		ViewPager pager = (ViewPager) bienvenida.findViewById(R.id.pager);
		assertEquals(8, pager.getAdapter().getCount());
		assertEquals(View.GONE, bienvenida.cerrar.getVisibility());
		pager.setCurrentItem(1);
		assertEquals(View.VISIBLE, bienvenida.cerrar.getVisibility());
		pager.setCurrentItem(0);
		assertEquals(View.VISIBLE, bienvenida.cerrar.getVisibility());
		bienvenida.cerrar.performClick();
		assertTrue(bienvenida.isFinishing());
	}
}
