/*
 * Opens the Info screen at menu index 7 and taps each of its twelve banner views in turn,
 * collecting the URL of the ACTION_VIEW activity that each one starts.
 */
package es.lorlalix.app.info;

import android.content.Intent;
import android.view.View;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import es.lorlalix.app.AppTestBase;
import es.lorlalix.app.MainActivity;
import es.lorlalix.app.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Info from the menu: each of the twelve banners opens its own URL with ACTION_VIEW.
 */
public class InfoTest extends AppTestBase {

	@Test
	public void cadaBannerAbreSuUrl() throws Exception {
		MainActivity main = lanzar();
		shadowOf(main).getNextStartedActivity(); // the first run's welcome
		assertTrue(abrirMenu(main, 7) instanceof InfoFragment);
		View pantalla = main.findViewById(R.id.content_frame);
		int[] banners = {R.id.publiCMS, R.id.publiNexus, R.id.publiOP, R.id.publiPDR, R.id.publi5med, R.id.publiRayoTotal,
				R.id.publiSoccerCanarias, R.id.publiTelepoliza, R.id.publiBetisWeb, R.id.publiSevillista,
				R.id.publiGuipuzkoaSport, R.id.publiGrupo3};
		List<String> urls = new ArrayList<String>();
		// Each click is followed right away by reading the next started activity, so the i-th URL
		// belongs to the i-th banner.
		for (int id : banners) {
			pantalla.findViewById(id).performClick();
			Intent i = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, i.getAction());
			urls.add(i.getDataString());
		}
		// Twelve ids give twelve distinct URLs, so no two banners share a link, and only the first
		// two are pinned exactly.
		assertEquals(12, new HashSet<String>(urls).size());
		assertEquals("http://banners.example/component/banners/click/8", urls.get(0));
		assertEquals("http://sponsor-a.example/es-es/inicio.html", urls.get(1));
	}
}
