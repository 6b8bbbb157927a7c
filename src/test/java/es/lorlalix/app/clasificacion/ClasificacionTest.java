/*
 * Tests the standings screen, opened as menu option 2 on a 320×240 dp screen. abrir waits until
 * the data table has rows. fila joins a row's name column and figure column into position, name
 * and eight figures. The first test covers colours, column hints, linked scrolling, cached versus
 * refreshed data, switching competition and rotation. The second swaps competition 21's matches
 * for hand-built ones to pin down which states count and how teams rank.
 */
package es.lorlalix.app.clasificacion;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import es.lorlalix.app.AppTestBase;
import es.lorlalix.app.MainActivity;
import es.lorlalix.app.R;
import es.lorlalix.app.bean.CompeticionSeleccionada;
import es.lorlalix.app.bean.Temporada;
import es.lorlalix.app.noticias.NoticiasFragment;
import es.lorlalix.utils.LorlaLixUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Standings (menu option 2): the table, its hints, scrolling, refresh and cache per competition;
 * then the figures and order the stand-in computes from matches set here.
 */
@Config(qualifiers = "w320dp-h240dp")
public class ClasificacionTest extends AppTestBase {

	/** Position, name and the eight figures of row i. */
	static List<String> fila(ClasificacionFragment f, int i) {
		// Rows sit at even child indexes in both columns (twelve children for six teams), so row i
		// is child 2i.
		List<String> t = textos(f.equiposList.getChildAt(2 * i));
		t.addAll(textos(f.datos.getChildAt(2 * i)));
		return t;
	}

	static ClasificacionFragment abrir(MainActivity main) {
		final ClasificacionFragment f = (ClasificacionFragment) abrirMenu(main, 2);
		esperar(() -> f.datos.getChildCount() > 0);
		return f;
	}

	@Test
	public void tablaDesdeElMenu() {
		MainActivity main = lanzar();
		final ClasificacionFragment f = abrir(main);
		// While the standings show, the sliding menu opens only from the margin; another option
		// restores full-screen swiping.
		assertEquals(SlidingMenu.TOUCHMODE_MARGIN, main.getSlidingMenu().getTouchModeAbove());
		// The figures are points, played, won, drawn, lost, goals for, goals against and
		// difference. Here 3 wins and 1 draw give 3·3 + 1 = 10 points, and 7 − 2 = 5.
		assertEquals(Arrays.asList("1.", "Sporting Valdelobos", "10", "4", "3", "1", "0", "7", "2", "5"), fila(f, 0));
		assertEquals(Arrays.asList("6.", "Racing Costa Dorada", "1", "4", "0", "1", "3", "2", "9", "-7"), fila(f, 5));
		int celda = main.getResources().getColor(R.color.color_celda_partidos);
		assertEquals(celda, ((ColorDrawable) f.equiposList.getChildAt(0).getBackground()).getColor());
		assertEquals(0xFFFFFFFF, ((ColorDrawable) f.datos.getChildAt(2).getBackground()).getColor());

		// Labels and hints pair by position, so the i-th header label must show the i-th column's
		// hint.
		int[] etiquetas = {R.id.puntosLabel, R.id.partidosJugadosLabel, R.id.ganadosCasaLabel, R.id.ganadosFueraLabel,
				R.id.empatadosCasaLabel, R.id.empatadosFueraLabel, R.id.perdidosCasaLabel, R.id.perdidosFueraLabel};
		String[] pistas = {"Puntos", "Partidos Jugados", "Ganados", "Empatados", "Perdidos", "Goles a favor",
				"Goles en contra", "Goles diferencia"};
		for (int i = 0; i < etiquetas.length; i++) {
			f.getView().findViewById(etiquetas[i]).performClick();
			assertEquals(pistas[i], ShadowToast.getTextOfLatestToast());
		}

		// Scrolling the data vertically must move the name column, and scrolling it horizontally
		// must move the header, so all three stay aligned.
		f.scrollV.scrollTo(0, 60);
		f.scrollH.scrollTo(50, 0);
		assertEquals(60, f.scrollEquipos.getScrollY());
		assertEquals(50, f.scrollHeader.getScrollX());

		// Another visit shows the cached table; the refresh button fetches the new one.
		api.reset(datosLiga().replace("Sporting Valdelobos", "Sporting Nuevo"));
		abrirMenu(main, 3);
		assertEquals(SlidingMenu.TOUCHMODE_FULLSCREEN, main.getSlidingMenu().getTouchModeAbove());
		final ClasificacionFragment otra = abrir(main);
		// The condition turns true only on its 41st check, which gives any fetch time to land. The
		// name staying old shows that the cached table was used.
		final int[] pasos = {0};
		esperar(() -> ++pasos[0] > 40);
		assertEquals("Sporting Valdelobos", fila(otra, 0).get(1));
		otra.refrescar.performClick();
		esperar(() -> fila(otra, 0).get(1).equals("Sporting Nuevo"));

		// Choosing the other competition shows its own table.
		main.findViewById(R.id.competicionesLayout).performClick();
		// The competition picker is started for a result, which is answered directly with request
		// code 1 and the first season's second group.
		Intent pedido = shadowOf(main).getNextStartedActivity();
		Temporada t = LorlaLixUtils.getTemporadasCache(main).getResult().get(0);
		CompeticionSeleccionada c = new CompeticionSeleccionada();
		c.setTemporada(t.getNombre());
		c.setGrupo(t.getGrupos().get(1));
		shadowOf(main).receiveResult(pedido, 1, new Intent().putExtra("competicionSeleccionada", c));
		esperar(() -> fila(otra, 0).get(1).equals("UD Faro Atlántico"));
		assertEquals("Segunda División Grupo 1", ((TextView) otra.getView().findViewById(R.id.labelCompeticion)).getText().toString());
		// A draw and a loss in two games give 1 point, and goals 2 − 3 = −1.
		assertEquals(Arrays.asList("4.", "SD Castro Verde", "1", "2", "0", "1", "1", "2", "3", "-1"), fila(otra, 3));

		// Rotated while a refresh is on its way: the answer finds the screen gone. Then the system
		// ends the process under the standings.
		otra.refrescar.performClick();
		// recrear(false) recreates the activity, and sinPeticiones then delivers the pending
		// refresh after the old screen is gone.
		main = recrear(false);
		sinPeticiones();
		abrir(main);
		// recrear(true) restarts the process, and the news screen shows instead of the standings.
		assertTrue(contenido(recrear(true)) instanceof NoticiasFragment);
	}

	/**
	 * Builds a matchday-1 match of competition 21 in the served JSON shape; null goals are written
	 * as JSON null.
	 */
	static JsonObject partido(String id, int local, int visitante, String estado, Integer gl, Integer gv) {
		JsonObject p = new JsonObject();
		p.addProperty("idpartido", id);
		p.addProperty("sid", "21");
		p.addProperty("jornada", 1);
		p.addProperty("local", local);
		p.addProperty("visitante", visitante);
		p.addProperty("fecha", "2013-09-15 12:00");
		p.addProperty("estado", estado);
		p.addProperty("goleslocal", gl);
		p.addProperty("golesvisitante", gv);
		return p;
	}

	@Test
	public void figurasYOrden() {
		JsonObject datos = JsonParser.parseString(datosLiga()).getAsJsonObject();
		JsonArray partidos = new JsonArray();
		// Competition 21's own matches are dropped, so only the matches added below count for it.
		for (JsonElement p : datos.getAsJsonArray("partidos")) {
			if (!p.getAsJsonObject().get("sid").getAsString().equals("21")) {
				partidos.add(p);
			}
		}
		// Teams: 1 Alborada, 2 Ribera, 3 Brisamar, 4 Peñascal, 5 Valdelobos, 6 Costa Dorada.
		partidos.add(partido("9001", 1, 2, "0", 2, 1));
		// Alborada wins 2-1 at home and draws 0-0 away, for 4 points and goals 2 − 1. Ribera loses
		// 1-2 and wins 4-0, for 3 points and +3.
		partidos.add(partido("9002", 3, 1, "0", 0, 0));
		partidos.add(partido("9003", 2, 3, "0", 4, 0));
		partidos.add(partido("9004", 4, 6, "0", 2, 1));
		partidos.add(partido("9005", 4, 5, "1", 3, 0)); // live: not counted
		partidos.add(partido("9006", 5, 6, "2", 5, 0)); // provisional: not counted
		// Estado 3 with no goals is not counted either, so Peñascal and Costa Dorada each show one
		// game.
		partidos.add(partido("9007", 6, 4, "3", null, null));
		datos.add("partidos", partidos);
		datos.add("colaboradores", new JsonArray());
		api.reset(datos.toString());

		ClasificacionFragment f = abrir(lanzar());
		assertEquals(12, f.datos.getChildCount());
		assertEquals(Arrays.asList("1.", "CD Alborada", "4", "2", "1", "1", "0", "2", "1", "1"), fila(f, 0));
		assertEquals(Arrays.asList("2.", "UD Ribera", "3", "2", "1", "0", "1", "5", "2", "3"), fila(f, 1));
		// Ribera and Peñascal both have 3 points; Ribera, at +3 against +1 and with one more game,
		// ranks above.
		assertEquals(Arrays.asList("3.", "CF Peñascal", "3", "1", "1", "0", "0", "2", "1", "1"), fila(f, 2));
		assertEquals(Arrays.asList("4.", "Atlético Brisamar", "1", "2", "0", "1", "1", "0", "4", "-4"), fila(f, 3));
		// Neither of Valdelobos's matches counts, so it has 0 points and a difference of 0, above
		// Costa Dorada's 0 points and −1.
		assertEquals(Arrays.asList("5.", "Sporting Valdelobos", "0", "0", "0", "0", "0", "0", "0", "0"), fila(f, 4));
		assertEquals(Arrays.asList("6.", "Racing Costa Dorada", "0", "1", "0", "0", "1", "1", "2", "-1"), fila(f, 5));
	}
}
