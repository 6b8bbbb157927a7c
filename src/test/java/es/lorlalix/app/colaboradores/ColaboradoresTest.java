/*
 * Exercises the collaborator flow through the real screens. entrar starts LoginActivity from the
 * intent the menu's button fires and types the credentials. sesion waits for that screen to finish
 * and passes its result back to MainActivity, and lista waits until the assigned-match list has an
 * adapter. abrir taps a match to show PartidosUsuarioFragment under its tag, and enviar sends its
 * score through the confirmation dialog. The tests check login, counts, publishing, refusal,
 * logout, field validation and recreation.
 */
package es.lorlalix.app.colaboradores;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import es.lorlalix.app.AppTestBase;
import es.lorlalix.app.MainActivity;
import es.lorlalix.app.R;
import es.lorlalix.app.noticias.NoticiasFragment;
import es.lorlalix.utils.LorlaLixUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Collaborators, from the menu's option 4 against the stand-in's collaborators (marta/gol2014 with
 * 1311 live 1-0, 1325 live 0-0, 1313 upcoming; lucia/arbitra; elena/sinpartidos): login, the
 * assigned matches, publishing a score, log out; then the rules they rest on.
 */
public class ColaboradoresTest extends AppTestBase {

	/** Taps the not-logged-in screen's button, types user and password in LoginActivity and taps Entrar. */
	static LoginActivity entrar(MainActivity main, String usuario, String password) {
		abrirMenu(main, 4).getView().findViewById(R.id.botonLogin).performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		// The login screen is built from the very intent MainActivity started, then created,
		// started and resumed by setup.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
		((EditText) login.findViewById(R.id.usuario)).setText(usuario);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.aceptar).performClick();
		return login;
	}

	/** Logs in through the screens, hands the result back and waits for the assigned matches. */
	static ColaboradoresEnJuegoFragment sesion(MainActivity main, String usuario, String password) {
		final LoginActivity login = entrar(main, usuario, password);
		esperar(() -> login.isFinishing());
		// The result is delivered by hand, with the login's result code and no data; MainActivity
		// then shows the assigned matches.
		shadowOf(main).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), null);
		return lista(main);
	}

	static ColaboradoresEnJuegoFragment lista(final MainActivity main) {
		// The fragment can be in place before its list has an adapter, so both conditions are
		// polled.
		esperar(() -> contenido(main) instanceof ColaboradoresEnJuegoFragment
				&& ((ColaboradoresEnJuegoFragment) contenido(main)).listaPartidos.getAdapter() != null);
		return (ColaboradoresEnJuegoFragment) contenido(main);
	}

	static PartidosUsuarioFragment abrir(MainActivity main, ColaboradoresEnJuegoFragment lista, int fila) {
		lista.listaPartidos.performItemClick(lista.listaPartidos.getChildAt(fila), fila, fila);
		sinPeticiones();
		return (PartidosUsuarioFragment) main.getSupportFragmentManager().findFragmentByTag(PartidosUsuarioFragment.TAG);
	}

	/** Taps send, confirms and waits until the request has ended. */
	static void enviar(final PartidosUsuarioFragment partido) {
		partido.enviarResultado.performClick();
		partido.alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waiting for the progress dialog to be dismissed covers both a success and a refusal.
		esperar(() -> shadowOf(partido.pDialog).hasBeenDismissed());
	}

	/** The live matches screen, opened from the menu's live option, as its texts. */
	static List<String> enJuego(final MainActivity main) {
		main.findViewById(R.id.enJuegoLayout).performClick();
		sinPeticiones();
		return textos(contenido(main).getView());
	}

	static String mensaje() {
		// Reads the message of the latest alert dialog, so a dialog must already have been shown.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void iniciarSesion() {
		MainActivity main = lanzar();
		assertTrue(abrirMenu(main, 4) instanceof ColaboradoresFragment);
		ColaboradoresEnJuegoFragment lista = sesion(main, "marta", "gol2014");
		// A successful login stores the user, here with id 31.
		assertEquals("31", LorlaLixUtils.getLoginUsuario(main).getId());
		// The texts are the title and the logout button, then the first assigned match, 1311 at
		// 1-0.
		assertEquals(Arrays.asList("En juego", "Cerrar sesión", "CD Alborada", "1", "0", "CF Peñascal"),
				textos(lista.getView()).subList(0, 6));
	}

	@Test
	public void partidosAsignados() {
		MainActivity main = lanzar();
		ColaboradoresEnJuegoFragment lista = sesion(main, "lucia", "arbitra");
		assertEquals(3, lista.listaPartidos.getAdapter().getCount());
		assertTrue(textos(main.findViewById(R.id.menu_frame)).contains("Colaboradores (3)"));

		// Lucia is given 1311 too; the refresh button shows it first (the earliest) and the count.
		api.reset(datosLiga().replace("\"1312\", \"1314\", \"1326\"", "\"1312\", \"1314\", \"1326\", \"1311\""));
		lista.refrescar.performClick();
		esperar(() -> lista.listaPartidos.getAdapter().getCount() == 4);
		assertTrue(textos(main.findViewById(R.id.menu_frame)).contains("Colaboradores (4)"));
		// A broken server's page instead of the list: the list stays as it was.
		api.averiar("moderador/actualiza_partidos");
		lista.refrescar.performClick();
		sinPeticiones();
		assertEquals(4, lista.listaPartidos.getAdapter().getCount());

		// With 1311 first, row 1 is 1312, shown at its current 2-2.
		PartidosUsuarioFragment partido = abrir(main, lista, 1);
		assertEquals("1312", partido.partido.getIdpartido());
		assertEquals(Arrays.asList("Nuevo resultado", "UD Ribera", "2", "2", "Atlético Brisamar"),
				textos(partido.getView()).subList(0, 5));
	}

	@Test
	public void publicarResultadoFinal() {
		MainActivity main = lanzar();
		PartidosUsuarioFragment partido = abrir(main, sesion(main, "marta", "gol2014"), 0);
		assertEquals("1", partido.golesLocal.getText().toString());
		partido.masLocal.performClick();
		partido.masLocal.performClick();
		// Two taps on the local plus take 1-0 to 3-0, and terminado sends it as the final score.
		partido.terminado.performClick();
		enviar(partido);
		assertEquals("¿Seguro de que deseas enviar el resultado 3 - 0 para el partido entre CD Alborada y CF Peñascal?",
				shadowOf(partido.alert).getMessage().toString());
		// After success the current score shows the published 3-0.
		assertEquals("3", partido.golesLocal.getText().toString());
		assertEquals("0", partido.golesVisitante.getText().toString());

		// Final at the stand-in: no longer live, no longer among her unfinished matches.
		abrirMenu(main, 4);
		// Once finished, 1311 leaves marta's three matches, and with no live match left in this
		// competition the menu hides its live option.
		assertEquals(2, lista(main).listaPartidos.getAdapter().getCount());
		esperar(() -> main.findViewById(R.id.enJuegoLayout).getVisibility() == View.GONE);
	}

	@Test
	public void cerrarSesion() {
		MainActivity main = lanzar();
		// elena has no matches; logging out returns to the login prompt and clears the stored
		// user.
		sesion(main, "elena", "sinpartidos").cerrarSesion.performClick();
		sinPeticiones();
		assertTrue(contenido(main) instanceof ColaboradoresFragment);
		assertNull(LorlaLixUtils.getLoginUsuario(main));
	}

	@Test
	public void camposVacios() {
		MainActivity main = lanzar();
		LoginActivity login = entrar(main, "marta", "");
		assertEquals("Atención", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(main.getString(R.string.mensaje_login_error), mensaje());
		// The alert's neutral button opens a chooser for an e-mail message.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		sinPeticiones();
		Intent elegir = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, elegir.getAction());
		assertEquals("message/rfc822", ((Intent) elegir.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

		// Clearing the earlier dialogs makes sure the next message comes from the empty user name.
		ShadowAlertDialog.reset();
		((EditText) login.findViewById(R.id.usuario)).setText("");
		((EditText) login.findViewById(R.id.password)).setText("gol2014");
		login.findViewById(R.id.aceptar).performClick();
		assertEquals(main.getString(R.string.mensaje_login_error), mensaje());
		// Either empty field keeps the login screen open with no user stored.
		assertFalse(login.isFinishing());
		assertNull(LorlaLixUtils.getLoginUsuario(main));
	}

	@Test
	public void loginFallido() {
		MainActivity main = lanzar();
		LoginActivity login = entrar(main, "marta", "gol2013");
		// A wrong password reaches the server and comes back as this message.
		esperar(() -> "Usuario o contraseña incorrectos".equals(mensaje()));

		// A blank user name is not empty for the app, but the stand-in can't process such a login: an error status.
		((EditText) login.findViewById(R.id.usuario)).setText("   ");
		login.findViewById(R.id.aceptar).performClick();
		// That request fails with an error status, shown under the title Ups!, and the screen
		// stays open.
		esperar(() -> "Ups!".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		assertFalse(login.isFinishing());
		assertNull(LorlaLixUtils.getLoginUsuario(main));

		// Closed while the login is pending: its failure shows nothing on the closed screen.
		ShadowAlertDialog.reset();
		login.findViewById(R.id.aceptar).performClick();
		// Cancel closes the screen while the login request is still pending.
		login.findViewById(R.id.cancelar).performClick();
		sinPeticiones();
		assertTrue(login.isFinishing());
		// The latest dialog is still the progress one, so the late failure added no alert.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
	}

	@Test
	public void rotarYVolverTrasElFinDelProceso() {
		MainActivity main = lanzar();
		abrirMenu(main, 4);
		// A process restart on the collaborators screen comes back on the news.
		main = recrear(true);
		assertTrue(contenido(main) instanceof NoticiasFragment);
		abrir(main, sesion(main, "marta", "gol2014"), 0);
		// A rotation on a match's detail also comes back on the news.
		main = recrear(false);
		assertTrue(contenido(main) instanceof NoticiasFragment);
	}

	@Test
	public void publicarEnJuegoSinBajarDeCero() {
		MainActivity main = lanzar();
		// Row 2 is 1313, at 0-0. Minus at 0 leaves 0 on both sides, so the score sent is 0-1.
		PartidosUsuarioFragment partido = abrir(main, sesion(main, "marta", "gol2014"), 2);
		assertEquals("1313", partido.partido.getIdpartido());
		partido.menosLocal.performClick();
		partido.menosVisitante.performClick();
		partido.masVisitante.performClick();
		assertEquals("0", partido.nuevoGolesLocal.getText().toString());
		enviar(partido);
		assertEquals("1", partido.golesVisitante.getText().toString());
		// Not finished: live at the stand-in, beside 1311.
		assertEquals(Arrays.asList("En juego", "CD Alborada", "1", "0", "CF Peñascal", "06/10/2013 a las 12:00",
				"Atlético Brisamar", "0", "1", "Racing Costa Dorada", "13/10/2013 a las 12:00"), enJuego(main));
	}

	@Test
	public void publicacionRechazada() {
		MainActivity main = lanzar();
		PartidosUsuarioFragment partido = abrir(main, sesion(main, "marta", "gol2014"), 0);
		// The local plus makes 2-0, which is refused below.
		partido.masLocal.performClick();
		// The stand-in's shared salt differs from the app's: the key is refused.
		api.reset(datosLiga().replace("SALT_PLACEHOLDER", "OTRA_SAL"));
		enviar(partido);
		// A refused publication leaves the shown score at 1.
		assertEquals("1", partido.golesLocal.getText().toString());
		// Back to the list: its refresh shows the stand-in still has 1-0.
		main.back();
		final ColaboradoresEnJuegoFragment lista = lista(main);
		// The refresh is known to have finished once it installs a new adapter.
		final Object antes = lista.listaPartidos.getAdapter();
		lista.refrescar.performClick();
		esperar(() -> lista.listaPartidos.getAdapter() != antes);
		assertEquals(Arrays.asList("CD Alborada", "1", "0"), textos(lista.listaPartidos).subList(0, 3));

		// 1311 is no longer marta's: refused too.
		partido = abrir(main, lista, 0);
		partido.masLocal.performClick();
		// Removing 1311 from marta's match ids makes her publication refused.
		api.reset(datosLiga().replace("\"1301\", \"1311\"", "\"1301\""));
		enviar(partido);
		assertEquals("1", partido.golesLocal.getText().toString());
		// subList skips the screen's title.
		assertEquals(Arrays.asList("CD Alborada", "1", "0"), enJuego(main).subList(1, 4));
	}
}
