/*
 * Drives push handling without a device. entregar sends a broadcast and idles the main looper so
 * the manifest receiver starts GCMIntentService, then servir runs that service's onHandleIntent on
 * the test thread. notificar, popup and pedir then read what the service left behind: the posted
 * notification, the started NotificacionDialog, or the follows and state the server stores.
 */
package es.lorlalix.app;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

import es.lorlalix.utils.LorlaLixUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push: registration at the start, a message's notification and score popup, an error and an
 * unregistration, with the GCM stand-in playing the push service.
 */
public class PushTest extends AppTestBase {
	/**
	 * Action of the registration intents, both the one the start sends and the ones the tests
	 * deliver.
	 */
	static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

	Application app = RuntimeEnvironment.getApplication();

	/** Runs an intent started for GCMIntentService through the service, as its worker thread would. */
	void servir(Intent intent) {
		assertEquals(GCMIntentService.class.getName(), intent.getComponent().getClassName());
		// The service is created but onHandleIntent is called directly, so all its work is done by
		// the time servir returns.
		Robolectric.buildService(GCMIntentService.class, intent).create().get().onHandleIntent(intent);
	}

	/** The push service's broadcast: the manifest's receiver hands it to GCMIntentService. */
	void entregar(Intent intent) {
		app.sendBroadcast(intent);
		// The receiver runs only when the looper is idled; the service it started is then taken
		// and served.
		shadowOf(Looper.getMainLooper()).idle();
		servir(shadowOf(app).getNextStartedService());
	}

	/** Runs the registration the start asked for; answers the new id. */
	String registrar() {
		Intent registro = shadowOf(app).getNextStartedService();
		assertEquals(REGISTRATION, registro.getAction());
		servir(registro);
		// The id is read back from the same intent once it has been served.
		return registro.getStringExtra("registration_id");
	}

	/** Asks the API stand-in directly (the test's own follows and checks). */
	static String pedir(String ruta, String consulta) throws Exception {
		// consulta goes into the URL as given, so callers pass it already encoded.
		URL url = new URL(api.baseUrl() + "/api_v2/notificaciones/" + ruta + "/format/json?" + consulta);
		return new Scanner(url.openStream(), "UTF-8").useDelimiter("\\A").next();
	}

	static Intent mensaje(String finalPartido, String globo, String golDe) {
		// Fixed teams, scores and titles; only the final flag, the popup flag and the scoring side
		// vary between tests.
		Intent m = new Intent("com.google.android.c2dm.intent.RECEIVE");
		m.putExtra("message", "Gol de Lu, 2-1");
		m.putExtra("final_partido", finalPartido);
		m.putExtra("mostrar_globo", globo);
		// The shields come from the local server's base URL with index.php swapped for the image
		// path, so the popup can load them during the test.
		m.putExtra("escudo1", api.baseUrl().replace("index.php", "img/escudos/1.png"));
		m.putExtra("escudo2", api.baseUrl().replace("index.php", "img/escudos/2.png"));
		m.putExtra("resultado1", "2");
		m.putExtra("resultado2", "1");
		m.putExtra("nombre1", "CD Alborada");
		m.putExtra("nombre2", "UD Brisas");
		m.putExtra("golDe", golDe);
		m.putExtra("tituloNotif", "Gol del CD Alborada!");
		return m;
	}

	/** Delivers the message and answers the one notification it posts. */
	Notification notificar(Intent mensaje) {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cleared first, so the count of 1 covers only this message's notification.
		nm.cancelAll();
		entregar(mensaje);
		assertEquals(1, shadowOf(nm).size());
		return shadowOf(nm).getAllNotifications().get(0);
	}

	void instalar(String paquete) throws Exception {
		// Registers an activity named paquete + .Compartir that accepts ACTION_SEND of image/jpeg,
		// so queries for that kind of share find the package.
		ComponentName c = new ComponentName(paquete, paquete + ".Compartir");
		IntentFilter f = new IntentFilter(Intent.ACTION_SEND);
		f.addDataType("image/jpeg");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(c);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(c, f);
	}

	/** The popup the service started, created: its views are set, the looper not yet run. */
	ActivityController<NotificacionDialog> popup() {
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(NotificacionDialog.class.getName(), i.getComponent().getClassName());
		// Only created, so tests inspect the views and animations before start and resume run.
		return Robolectric.buildActivity(NotificacionDialog.class, i).create();
	}

	@Test
	public void registroAlArrancarYAlCambiarDeOpcion() {
		MainActivity main = lanzar();
		String id = registrar();
		assertTrue(id.startsWith("APA91-"));
		assertEquals(id, GCMRegistrar.getRegistrationId(app));
		assertEquals(id, PreferenceManager.getDefaultSharedPreferences(app).getString("NOTIFICACIONES.REG.ID", null));
		// No UUID is stored right after the start; opening menu option 1 stores the registration
		// id.
		assertNull(LorlaLixUtils.getUUID(main));
		abrirMenu(main, 1);
		assertEquals(id, LorlaLixUtils.getUUID(main));
	}

	@Test
	public void siguienteArranqueGuardaElIdYComunicaUnoNuevo() throws Exception {
		// The first launch ends before its registration is served, so the second launch is the one
		// that finds the id.
		lanzar().finish();
		String id = registrar();
		MainActivity segunda = lanzar();
		assertEquals(id, LorlaLixUtils.getUUID(segunda));
		// The test itself follows team 3 and sets state 0 under the old id.
		pedir("registrar", "tid=3&regid=" + id);
		pedir("actualizar_estado", "estado=0&uid=" + id);

		// The push service hands the app another id; the next start tells the server.
		entregar(new Intent(REGISTRATION).putExtra("registration_id", "APA91-nuevo"));
		segunda.finish();
		final MainActivity tercera = lanzar();
		// The new id reaches the app's store only once the third launch's requests have run, so
		// the test waits for it.
		esperar(() -> "APA91-nuevo".equals(LorlaLixUtils.getUUID(tercera)));
		// The server moved the follow of team 3 and state 0 to the new id and left none under the
		// old one.
		assertTrue(pedir("notificaciones_equipos", "uid=APA91-nuevo").contains("\"id\":\"3\""));
		assertEquals("{\"result\":0}", pedir("estado", "uid=APA91-nuevo"));
		assertEquals("{\"result\":[]}", pedir("notificaciones_equipos", "uid=" + id));
	}

	@Test
	public void golConGloboYTweet() throws Exception {
		instalar("com.twitter.android");
		Notification n = notificar(mensaje("0", "true", "local"));
		// final_partido 0 with globo true and golDe local gives the goal icon and sound, the title
		// from tituloNotif and the text from message.
		assertEquals(R.drawable.icono_gol_48, n.icon);
		assertEquals("android.resource://es.lorlalix.app/" + R.raw.gol, n.sound.toString());
		assertEquals("Gol del CD Alborada!", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Gol de Lu, 2-1", n.extras.getString(Notification.EXTRA_TEXT));

		ActivityController<NotificacionDialog> c = popup();
		NotificacionDialog d = c.get();
		final ImageView local = (ImageView) d.findViewById(R.id.escudoLocal);
		final ImageView visitante = (ImageView) d.findViewById(R.id.escudoVisitante);
		// Before start, only the scoring side's shield, here the local one, has an animation.
		assertNotNull(local.getAnimation());
		assertNull(visitante.getAnimation());
		c.start().resume().visible();
		assertTrue(textos(d.getWindow().getDecorView()).containsAll(Arrays.asList("CD Alborada", "2", "UD Brisas", "1")));
		// Both shields load from the local server, which takes looper steps.
		esperar(() -> local.getDrawable() != null && visitante.getDrawable() != null);
		d.findViewById(R.id.twittearButton).performClick();
		Intent tweet = shadowOf(d).getNextStartedActivity();
		assertEquals("com.twitter.android", tweet.getPackage());
		// The tweet text wraps the title and message in a fixed hashtag prefix and account suffix.
		// It goes only to the package installed above, and sending it finishes the popup.
		assertEquals("#ffemeninoapp - Gol del CD Alborada! Gol de Lu, 2-1 @ExampleUser", tweet.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(d.isFinishing());

		// A fresh popup from the same intent checks the other button, which finishes it as well.
		d = Robolectric.buildActivity(NotificacionDialog.class, d.getIntent()).setup().get();
		d.findViewById(R.id.aceptarButton).performClick();
		assertTrue(d.isFinishing());
	}

	@Test
	public void errorYBaja() {
		lanzar();
		registrar();
		entregar(new Intent(REGISTRATION).putExtra("error", "SERVICE_NOT_AVAILABLE"));
		// An error extra shows a toast of Error: followed by the code.
		assertEquals("Error: SERVICE_NOT_AVAILABLE", ShadowToast.getTextOfLatestToast());
		entregar(new Intent(REGISTRATION).putExtra("unregistered", "es.lorlalix.app"));
		// An unregistered extra removes the stored id from both the preferences and the registrar.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("NOTIFICACIONES.REG.ID"));
		assertEquals("", GCMRegistrar.getRegistrationId(app));
	}

	@Test
	public void finalOGolTituloYGlobo() throws Exception {
		Notification n = notificar(mensaje("1", "false", "none"));
		// final_partido 1 with globo false gives the final icon and sound and the generic title.
		assertEquals(R.drawable.icono_final_48, n.icon);
		assertEquals("android.resource://es.lorlalix.app/" + R.raw.final_partido, n.sound.toString());
		assertEquals("Nuevo Resultado!", n.extras.getString(Notification.EXTRA_TITLE));
		// A tap on the notification opens the app.
		n.contentIntent.send();
		// The tap's Intent starts MainActivity. Taking it here leaves only later starts for the
		// last check.
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// final_partido 0 with no globo and golDe visitante still gives the goal icon and the
		// title from tituloNotif.
		n = notificar(mensaje("0", null, "visitante"));
		assertEquals(R.drawable.icono_gol_48, n.icon);
		assertEquals("Gol del CD Alborada!", n.extras.getString(Notification.EXTRA_TITLE));
		// final_partido 2 with no golDe gives the goal icon and sound but the generic title.
		n = notificar(mensaje("2", "TRUE", null));
		assertEquals(R.drawable.icono_gol_48, n.icon);
		assertEquals("android.resource://es.lorlalix.app/" + R.raw.gol, n.sound.toString());
		assertEquals("Nuevo Resultado!", n.extras.getString(Notification.EXTRA_TITLE));
		// None of the three messages started the popup, not even the one with globo TRUE in upper
		// case.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void botonTweetSoloConTwitter() throws Exception {
		// With no share target installed, the popup hides the tweet button.
		entregar(mensaje("0", "true", "visitante"));
		ActivityController<NotificacionDialog> c = popup();
		assertEquals(View.GONE, c.get().findViewById(R.id.twittearButton).getVisibility());
		// golDe visitante animates the visitor's shield instead of the local one.
		assertNotNull(c.get().findViewById(R.id.escudoVisitante).getAnimation());
		assertNull(c.get().findViewById(R.id.escudoLocal).getAnimation());

		// Another package that accepts the same image/jpeg share is not enough; only the package
		// the tweet button targets makes the button visible.
		instalar("com.example.galeria");
		entregar(mensaje("0", "true", "local"));
		assertEquals(View.GONE, popup().get().findViewById(R.id.twittearButton).getVisibility());
		instalar("com.twitter.android");
		entregar(mensaje("0", "true", "local"));
		assertEquals(View.VISIBLE, popup().get().findViewById(R.id.twittearButton).getVisibility());
	}
}
