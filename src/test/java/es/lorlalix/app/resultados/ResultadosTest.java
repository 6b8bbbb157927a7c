/*
 * Opens the results screen, waits for its 15 match rows, and checks each row's estado marker and
 * the text that a tap shares. filas keys the laid-out rows by the match id in their
 * PartidosAdapter.ViewHolder tag. marca reads which drawable the estadoIzq image was made from.
 * compartir taps a row, takes the chooser it starts and answers it with RESULT_OK. After the
 * served data changes one match, a refresh must show the new marker and score.
 */
package es.lorlalix.app.resultados;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import es.lorlalix.app.AppTestBase;
import es.lorlalix.app.MainActivity;
import es.lorlalix.app.R;
import es.lorlalix.app.equipos.PartidosAdapter;
import es.lorlalix.app.noticias.NoticiasFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Results (menu option 3): every match of the competition by matchday with its estado marker; a
 * tapped match is shared as its row's image with the text of its estado.
 */
@Config(qualifiers = "w360dp-h2000dp")
public class ResultadosTest extends AppTestBase {

	/** The shown match rows by match id. */
	static Map<String, View> filas(ListView lista) {
		// Only rows that are laid out are children of a ListView; the tall screen set by @Config
		// is what lets all 15 match rows count here.
		Map<String, View> filas = new HashMap<String, View>();
		for (int i = 0; i < lista.getChildCount(); i++) {
			Object tag = lista.getChildAt(i).getTag();
			// Rows whose tag is not a ViewHolder are left out, so only match rows are keyed.
			if (tag instanceof PartidosAdapter.ViewHolder) {
				filas.put(((PartidosAdapter.ViewHolder) tag).partido.getIdpartido(), lista.getChildAt(i));
			}
		}
		return filas;
	}

	static int marca(View fila) {
		ImageView estado = (ImageView) fila.findViewById(R.id.estadoIzq);
		// Reads estadoIzq only, and gives 0 when that image is not visible, so a match with no
		// marker compares as 0.
		return estado.getVisibility() == View.VISIBLE ? shadowOf(estado.getDrawable()).getCreatedFromResId() : 0;
	}

	static String compartir(MainActivity main, ListView lista, View fila) {
		// The click goes through the list's item click handling, at the row's own adapter
		// position.
		lista.performItemClick(fila, lista.getPositionForView(fila), 0);
		Intent selector = shadowOf(main).getNextStartedActivity();
		Intent envio = selector.getParcelableExtra(Intent.EXTRA_INTENT);
		// The wrapped send intent must carry a stream, the row's image, as well as the text
		// returned below.
		assertNotNull(envio.getParcelableExtra(Intent.EXTRA_STREAM));
		shadowOf(main).receiveResult(selector, Activity.RESULT_OK, null);
		return envio.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void resultadosPorJornadaYCompartir() {
		final MainActivity main = lanzar();
		final ResultadosFragment r = (ResultadosFragment) abrirMenu(main, 3);
		final ListView lista = (ListView) r.getView().findViewById(R.id.listaPartidos);
		esperar(() -> filas(lista).size() == 15);
		assertTrue(textos(lista).containsAll(java.util.Arrays.asList("Jornada 1", "Jornada 5")));
		Map<String, View> filas = filas(lista);
		assertEquals(R.drawable.resultado_terminado_izq, marca(filas.get("1310")));
		assertEquals(R.drawable.resultado_enjuego_dcha, marca(filas.get("1311")));
		assertEquals(R.drawable.resultado_provisional_izq, marca(filas.get("1312")));
		assertEquals(0, marca(filas.get("1313")));

		assertEquals("Resultado provisional UD Ribera 2 - 2 Atlético Brisamar #GolazoApp @WebGolazo",
				compartir(main, lista, filas.get("1312")));
		assertNull(r.saved);
		assertEquals("Proximo partido Atlético Brisamar  -  Racing Costa Dorada #GolazoApp @WebGolazo",
				compartir(main, lista, filas.get("1313")));

		// A score that changed at the stand-in shows after a refresh.
		api.reset(datosLiga().replace("\"estado\": \"1\", \"goleslocal\": 1, \"golesvisitante\": 0",
				"\"estado\": \"0\", \"goleslocal\": 2, \"golesvisitante\": 0"));
		// The replaced text turns the match with estado "1" at 1-0 into estado "0" at 2-0; this is
		// match 1311, which is expected to show the final marker and the 2-0 score afterwards.
		r.refrescar.performClick();
		esperar(() -> marca(filas(lista).get("1311")) == R.drawable.resultado_terminado_izq);
		assertEquals("Resultado final CD Alborada 2 - 0 CF Peñascal #GolazoApp @WebGolazo",
				compartir(main, lista, filas(lista).get("1311")));
		// After the activity is rebuilt, the content is expected to be news, not the results
		// screen.
		assertTrue(contenido(recrear(true)) instanceof NoticiasFragment);
	}
}
