/*
 * Drives the search screen on data edited so that "MAREA" matches two news items, one player's
 * nick and one team. Each adapter row is rendered so its texts can be read. Rows are then tapped
 * by position: 0, 3 and 5 are section headers, 1 and 2 are news, 4 is the player and 6 is the
 * team. After each detail, back returns to the search, and a final process restart shows the news
 * screen.
 */
package es.lorlalix.app.buscador;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import com.androidquery.util.Constants;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import es.lorlalix.app.AppTestBase;
import es.lorlalix.app.MainActivity;
import es.lorlalix.app.R;
import es.lorlalix.app.equipos.DetalleEquipoFragment;
import es.lorlalix.app.equipos.DetalleJugadoraFragment;
import es.lorlalix.app.noticias.DetalleNoticiasFragment;
import es.lorlalix.app.noticias.NoticiasFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Search from the menu: the text and the search key fill three sections; a news row opens the
 * news detail at that item (arrows through the news found), a player row her card with her
 * team's name and crest, a team row the team detail.
 */
public class BuscadorTest extends AppTestBase {

	@Test
	public void buscarYAbrirCadaFila() throws Exception {
		// The upper-case query still finds the mixed-case texts these replacements introduce.
		api.reset(datosLiga().replace("Curso de árbitras en Lugo", "La marea blanca llega a Lugo")
				.replace("\"nick\": \"Sabe\"", "\"nick\": \"La Marea\""));
		MainActivity main = lanzar();
		BuscadorFragment buscador = (BuscadorFragment) abrirMenu(main, 5);
		buscador.texto.setText("MAREA");
		buscador.texto.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		final ListView lista = buscador.listadoBuscador;
		// The check polls until the search has set an adapter on the list.
		esperar(() -> lista.getAdapter() != null);
		View pantalla = main.findViewById(R.id.content_frame);
		List<String> filas = new ArrayList<String>();
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			filas.addAll(textos(lista.getAdapter().getView(i, null, lista)));
		}
		assertEquals("[Noticias (2), Marea Alta, nuevo líder de Segunda, 22/09/2013 13:40, "
				+ "La marea blanca llega a Lugo, 20/08/2013 17:00, Jugadoras (1), Sabela, Delantera centro, "
				+ "Equipos (1), CF Marea Alta, Ciudad: Gijón]", filas.toString());

		// A header opens nothing.
		tocar(lista, 0);
		assertSame(buscador, contenido(main));

		tocar(lista, 2);
		assertTrue(contenido(main) instanceof DetalleNoticiasFragment);
		assertTrue(textos(pantalla).contains("La marea blanca llega a Lugo"));
		pantalla.findViewById(R.id.arriba).performClick();
		assertTrue(textos(pantalla).contains("Marea Alta, nuevo líder de Segunda"));
		// Going past either end and back still lands on the second item, so the arrows stay within
		// the two news items found.
		pantalla.findViewById(R.id.arriba).performClick();
		pantalla.findViewById(R.id.abajo).performClick();
		pantalla.findViewById(R.id.abajo).performClick();
		assertTrue(textos(pantalla).contains("La marea blanca llega a Lugo"));
		main.back();
		sinPeticiones();

		tocar(lista, 4);
		assertTrue(contenido(main) instanceof DetalleJugadoraFragment);
		// The card's texts are the name, the shirt number with a trailing space, the team name as
		// shown and the nick.
		assertEquals("[Sabela, 9 , CD ROBLEDAL, La Marea]", textos(pantalla).toString());
		String escudo = (String) pantalla.findViewById(R.id.escudo).getTag(Constants.TAG_URL);
		assertTrue(escudo, escudo.endsWith("/img/escudos/7.png"));
		main.back();
		sinPeticiones();

		tocar(lista, 6);
		assertTrue(contenido(main) instanceof DetalleEquipoFragment);
		// The team detail fills in its city only after its own request, hence the wait.
		esperar(() -> textos(pantalla).contains("Gijón"));
		assertTrue(textos(pantalla).contains("CF Marea Alta"));

		// Back on the search, the system ends the process: the news shows again.
		main.back();
		sinPeticiones();
		assertTrue(contenido(recrear(true)) instanceof NoticiasFragment);
	}

	static void tocar(ListView lista, int fila) {
		// A fresh row view is passed, and sinPeticiones runs after each tap so the following
		// assertions see the settled screen.
		lista.performItemClick(lista.getAdapter().getView(fila, null, lista), fila, 0);
		sinPeticiones();
	}
}
