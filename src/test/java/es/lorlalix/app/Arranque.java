/*
 * Prints the start screen's texts instead of asserting on them.
 */
package es.lorlalix.app;

import android.view.View;

import org.junit.Test;

/**
 * The app's start, as the README runs it: MainActivity launched against the API stand-in, the
 * main looper run until the news list has loaded, then the texts the screen shows printed.
 */
public class Arranque extends AppTestBase {

	@Test
	public void arrancar() {
		final MainActivity main = lanzar();
		// The adapter is set before any row is laid out, so this waits for a first child.
		esperar(() -> noticias(main).getChildCount() > 0);
		View pantalla = main.findViewById(R.id.content_frame);
		System.out.println("== " + main.getString(R.string.app_name) + ": what the screen shows");
		for (String texto : textos(pantalla)) {
			System.out.println(texto);
		}
	}
}
