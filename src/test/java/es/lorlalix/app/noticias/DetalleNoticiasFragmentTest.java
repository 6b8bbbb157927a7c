/*
 * Robolectric tests open a news row from the list returned by `noticias(main)` and check the
 * resulting DetalleNoticiasFragment. They cover its texts, the arriba and abajo arrows that move
 * through the same list, the share chooser, the cleaned HTML text and the zoomable image. `abrir`
 * taps row fila and waits until the detail is shown. Each test first drains the welcome activity,
 * so later getNextStartedActivity calls see only what the detail starts.
 */
package es.lorlalix.app.noticias;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.ListView;

import org.junit.Test;

import es.lorlalix.app.AppTestBase;
import es.lorlalix.app.MainActivity;
import es.lorlalix.app.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A news item's detail: text, arrows through the list, share, and the image zoomed.
 */
public class DetalleNoticiasFragmentTest extends AppTestBase {

	static DetalleNoticiasFragment abrir(final MainActivity main, int fila) {
		ListView lista = noticias(main);
		lista.performItemClick(lista.getChildAt(fila), fila, 0);
		esperar(() -> contenido(main) instanceof DetalleNoticiasFragment);
		return (DetalleNoticiasFragment) contenido(main);
	}

	@Test
	public void detalleFlechasCompartirEImagen() {
		final MainActivity main = lanzar();
		shadowOf(main).getNextStartedActivity(); // the welcome pager
		// A refresh tapped before the row is answered while the detail shows.
		main.findViewById(R.id.refrescar).performClick();
		final DetalleNoticiasFragment d = abrir(main, 0);
		sinPeticiones();
		// The detail must show the first row's item even though a refresh was tapped before it
		// opened.
		assertEquals("El Sporting Valdelobos lidera en solitario", d.tituloNoticia.getText().toString());
		assertEquals("06/10/2013 19:45", d.fecha.getText().toString());
		// abajo moves one item down the list, from the first item to the second.
		d.abajo.performClick();
		assertEquals("Empate de infarto entre Ribera y Brisamar", d.tituloNoticia.getText().toString());
		assertTrue(d.texto.getText().toString().startsWith("Cuatro goles en la primera parte"));

		d.compartir.performClick();
		Intent elegir = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, elegir.getAction());
		Intent enviar = elegir.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://www.ligafemenina.example/noticias/2-ribera-brisamar", enviar.getStringExtra(Intent.EXTRA_TEXT));

		// The image opens zoomable over the hidden detail; its close button goes back to it.
		d.imagen.performClick();
		esperar(() -> contenido(main) instanceof ImagenNoticiaFragment);
		final ImagenNoticiaFragment imagen = (ImagenNoticiaFragment) contenido(main);
		// The image counts as ready once either attacher is set, whichever way it was loaded.
		esperar(() -> imagen.attacherNormal != null || imagen.attacherAjaxCallback != null);
		// While the image shows, the detail's view is hidden but kept. Closing the image returns
		// to the same instance, still on the item it had.
		assertFalse(d.getView().isShown());
		imagen.cerrar.performClick();
		esperar(() -> contenido(main) == d);
		assertTrue(d.getView().isShown());
		assertEquals("Empate de infarto entre Ribera y Brisamar", d.tituloNoticia.getText().toString());

		// The system ends the process under the image: the news shows again.
		d.imagen.performClick();
		esperar(() -> contenido(main) instanceof ImagenNoticiaFragment);
		assertTrue(contenido(recrear(true)) instanceof NoticiasFragment);
	}

	@Test
	public void textoLimpioYFlechasEnLosExtremos() {
		// The replacement gives one paragraph a heading, a script, placeholders in braces, an <em>
		// and a <br />.
		api.reset(datosLiga().replace("<p>Alba Marín volvió a marcar.</p>",
				"<h2>Crónica</h2><script>alert(1)</script><p>Alba <em>Marín</em> marcó {galeria}<br />otra vez.</p>{mosimage}"));
		final MainActivity main = lanzar();
		shadowOf(main).getNextStartedActivity();
		DetalleNoticiasFragment d = abrir(main, 0);
		Spanned texto = (Spanned) d.texto.getText();
		String t = texto.toString();
		// The script and the brace placeholders disappear, and <br /> becomes a newline. The space
		// before {galeria} stays, which gives "marcó \notra vez.".
		assertTrue(t, t.startsWith("El Sporting Valdelobos ganó 0-1") && t.contains("Crónica") && t.contains("Alba Marín marcó \notra vez."));
		assertFalse(t, t.contains("{") || t.contains("alert") || t.contains("loadposition"));
		// There is exactly one StyleSpan, the team name in the first paragraph, so neither <h2>
		// nor <em> leaves a span.
		StyleSpan[] negrita = texto.getSpans(0, texto.length(), StyleSpan.class);
		assertEquals(1, negrita.length);
		assertEquals("Sporting Valdelobos", texto.subSequence(texto.getSpanStart(negrita[0]), texto.getSpanEnd(negrita[0])).toString());

		// The first item dims up and the last dims down; neither moves past its end.
		assertEquals(100, d.arriba.getDrawable().getAlpha());
		assertEquals(255, d.abajo.getDrawable().getAlpha());
		d.arriba.performClick();
		assertEquals("El Sporting Valdelobos lidera en solitario", d.tituloNoticia.getText().toString());
		// Ten abajo taps start from the first of ten items: nine reach the last item and the tenth
		// must change nothing.
		for (int i = 0; i < 10; i++) {
			d.abajo.performClick();
		}
		assertEquals("Arranca la temporada 2013/2014", d.tituloNoticia.getText().toString());
		assertEquals(255, d.arriba.getDrawable().getAlpha());
		assertEquals(100, d.abajo.getDrawable().getAlpha());
	}
}
