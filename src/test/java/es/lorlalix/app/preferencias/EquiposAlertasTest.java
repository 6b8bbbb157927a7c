/*
 * Drives the whole follow-and-unfollow flow of team alerts on a registered device and checks both
 * the UI and the server at `api`. `pedir` posts a form to that server the way the app does. The
 * device id comes from running the GCM registration service by hand and relaunching. The server
 * state built here, with team 8 followed directly and CD Alborada followed through its detail,
 * feeds the preferences count and the alerts list checked next.
 */
package es.lorlalix.app.preferencias;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import es.lorlalix.app.AppTestBase;
import es.lorlalix.app.GCMIntentService;
import es.lorlalix.app.MainActivity;
import es.lorlalix.app.R;
import es.lorlalix.app.bean.EquipoAlerta;
import es.lorlalix.app.buscador.BuscadorFragment;
import es.lorlalix.app.noticias.NoticiasFragment;
import es.lorlalix.utils.LorlaLixUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Team alerts: a registered device follows two teams (one from the team detail's alerts button);
 * preferences count them and open the alerts screen, which shows the stand-in's alerts state and
 * sets it, lists the teams, and unfollows one after confirming, updating its cached detail.
 */
public class EquiposAlertasTest extends AppTestBase {

	@Test
	public void alertasYDejarDeSeguir() throws Exception {
		// GCM registration as the program does it; the next start stores the device id.
		MainActivity primera = lanzar();
		Intent registro = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(GCMIntentService.class, registro).get().onHandleIntent(registro);
		primera.finish();
		final MainActivity main = lanzar();
		String uid = LorlaLixUtils.getUUID(main);
		final View pantalla = main.findViewById(R.id.content_frame);

		// Team 8 is followed straight on the server, so the alerts list holds a second team
		// besides the one followed through the UI.
		pedir("notificaciones/registrar", "regid=" + uid + "&tid=8&tipo=android");
		BuscadorFragment buscador = (BuscadorFragment) abrirMenu(main, 5);
		buscador.getView().<android.widget.EditText>findViewById(R.id.texto).setText("alborada");
		buscador.getView().<android.widget.EditText>findViewById(R.id.texto).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		final ListView resultados = buscador.getView().findViewById(R.id.listadoBuscador);
		esperar(() -> resultados.getAdapter() != null);
		// The last search result is tapped, a row built with getView so performItemClick works
		// without laid-out children. The wait for "Sevilla" shows CD Alborada's detail has opened.
		int fila = resultados.getAdapter().getCount() - 1;
		resultados.performItemClick(resultados.getAdapter().getView(fila, null, resultados), fila, 0);
		esperar(() -> textos(pantalla).contains("Sevilla"));
		sinPeticiones();
		pantalla.findViewById(R.id.notificaciones).performClick();
		esperar(() -> textos(pantalla).contains("Alertas activadas"));

		PreferenciasFragment p = (PreferenciasFragment) abrirMenu(main, 6);
		// The count of 2 covers team 8 and CD Alborada.
		esperar(() -> textos(pantalla).contains("Alertas activas de 2 equipos"));
		p.verAlertas.performClick();
		sinPeticiones();
		final EquiposAlertasFragment a = (EquiposAlertasFragment) contenido(main);
		// The stand-in has alerts on for a new device; nothing was stored here.
		sinPeticiones();
		assertTrue(a.alertasActivadas.isChecked());
		assertEquals("[Alertas de equipos, Alertas activadas, UD Faro Atlántico, Ciudad: A Coruña, CD Alborada, Ciudad: Sevilla]",
				textos(pantalla).toString());
		a.alertasActivadas.performClick();
		esperar(() -> a.labelAlertas.getText().equals("Alertas desactivadas"));
		// After the switch, the server's estado for this uid answers 0.
		assertEquals("{\"result\":0}", pedir("notificaciones/estado", "uid=" + uid));

		final ListView lista = a.listaEquiposAlertas;
		// Row 1 is CD Alborada. The tap only asks for confirmation, which is why the cached
		// notificaciones is still 1 before the positive button.
		lista.performItemClick(lista.getAdapter().getView(1, null, lista), 1, 0);
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("¿Quieres dejar de seguir al CD Alborada", shadowOf(dialogo).getMessage().toString());
		assertEquals(1, LorlaLixUtils.getDetalleEquipoCache(main, "1").getNotificaciones());
		dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming must shrink the list to one team, set team 1's cached notificaciones to 0 and
		// drop it from the server's list for this uid.
		esperar(() -> lista.getAdapter().getCount() == 1);
		assertEquals("UD Faro Atlántico", ((EquipoAlerta) lista.getAdapter().getItem(0)).getNombre());
		assertEquals(0, LorlaLixUtils.getDetalleEquipoCache(main, "1").getNotificaciones());
		assertFalse(pedir("notificaciones/notificaciones_equipos", "uid=" + uid).contains("Alborada"));

		// Rotated over the preferences: the news shows again.
		assertTrue(contenido(recrear(false)) instanceof NoticiasFragment);
	}

	/** A request to the stand-in as the app makes it (a form POST). */
	static String pedir(String ruta, String formulario) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(api.baseUrl() + "/api_v2/" + ruta + "/format/json").openConnection();
		// With doOutput set, HttpURLConnection sends a POST whose body is the form bytes.
		c.setDoOutput(true);
		c.getOutputStream().write(formulario.getBytes("UTF-8"));
		// The \\A delimiter returns the whole body as one token. On an empty body next() throws
		// NoSuchElementException.
		return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}
}
