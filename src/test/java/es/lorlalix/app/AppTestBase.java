/*
 * Shared base for the app's Robolectric tests. A static block starts LigaApiServer on a free port
 * and points the app at it, and lanzar and recrear drive MainActivity through one static
 * controller. esperar and sinPeticiones run the main looper until a condition holds or all HTTP
 * work has ended. A JUnit rule drains requests after each passing test and always resets the
 * server, and textos reads a screen back as plain strings.
 */
package es.lorlalix.app;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import apistub.LigaApiServer;
import es.lorlalix.utils.LorlaLixAsyncTask;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric against the league API stand-in on 127.0.0.1, which the app's API
 * setting (lorlalix.api.url) points at. Each test is a fresh install: a new database (see
 * PruebaApplication), and the stand-in's data as its file gives it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PruebaApplication.class)
public abstract class AppTestBase {
	protected static LigaApiServer api;
	/**
	 * Static so that recrear can reach the activity built by the last lanzar.
	 */
	private static ActivityController<MainActivity> controlador;

	static {
		try {
			// Port 0 lets the system choose a free port.
			api = LigaApiServer.start(0);
		} catch (IOException e) {
			// Failing here stops the class from loading, so no test runs without its server.
			throw new IllegalStateException(e);
		}
		// Set as the class loads, before any test starts the app and reads it.
		System.setProperty("lorlalix.api.url", api.baseUrl());
	}

	/**
	 * After a test that passed, its requests are answered first: an answer left for its screens must
	 * not reach the next test's. A failed test's screens may never settle, so it ends at once.
	 */
	@Rule
	public TestRule cerrar = (test, descripcion) -> new Statement() {
		@Override
		public void evaluate() throws Throwable {
			try {
				test.evaluate();
				// Reached only when the test did not throw; the reset and the clearing below run
				// either way.
				sinPeticiones();
			} finally {
				api.reset();
				ShadowAsyncHttpResponseHandler.vivos.clear();
			}
		}
	};

	/**
	 * Launches the app as a user does and waits until the news list has its adapter.
	 */
	public static MainActivity lanzar() {
		// setup runs create, start, resume and visible in that order.
		controlador = Robolectric.buildActivity(MainActivity.class).setup();
		return conNoticias();
	}

	/**
	 * Re-creates the last launched activity with the screens it shows, as a rotation does, or with
	 * only their saved state when the system had ended the process; returns it once it shows the news.
	 */
	public static MainActivity recrear(boolean finDelProceso) {
		if (finDelProceso) {
			Bundle estado = new Bundle();
			// The new activity receives only the saved Bundle; the old one is torn down before it
			// is built.
			controlador.saveInstanceState(estado).pause().stop().destroy();
			controlador = Robolectric.buildActivity(MainActivity.class).setup(estado);
		} else {
			controlador.recreate();
		}
		return conNoticias();
	}

	/** The launched activity, once its news list has its adapter. */
	private static MainActivity conNoticias() {
		final MainActivity main = controlador.get();
		// noticias is checked for null first, since the list may not be inflated yet.
		esperar(() -> noticias(main) != null && noticias(main).getAdapter() != null);
		return main;
	}

	public static ListView noticias(MainActivity main) {
		// The news list is the ListView with id listadoEquipos.
		return (ListView) main.findViewById(R.id.listadoEquipos);
	}

	/**
	 * Taps the menu option with that position tag ("0".."7") and returns the screen it shows.
	 */
	public static Fragment abrirMenu(MainActivity main, int posicion) {
		main.findViewById(R.id.menu_frame).findViewWithTag(String.valueOf(posicion)).performClick();
		// Waiting for the requests the option started keeps the returned screen from changing
		// after the caller looks at it.
		sinPeticiones();
		return contenido(main);
	}

	/**
	 * The screen on top of the content frame.
	 */
	public static Fragment contenido(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/**
	 * The stand-in's data file, for a test that serves changed data with api.reset(json).
	 */
	public static String datosLiga() {
		// The \A delimiter makes the whole file one token, so next() returns all of it.
		return new Scanner(AppTestBase.class.getResourceAsStream("/liga.json"), "UTF-8").useDelimiter("\\A").next();
	}

	/**
	 * Runs the main looper (its clock 20 ms a step), while the app's requests go to the stand-in, until the condition holds.
	 */
	public static void esperar(Callable<Boolean> condicion) {
		// The limit is 30 seconds of wall-clock time, not looper time.
		long fin = System.currentTimeMillis() + 30000;
		try {
			while (true) {
				// Each step advances the looper's clock by 20 ms and runs what is due, so delayed
				// posts fire.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				if (condicion.call()) {
					return;
				}
				if (System.currentTimeMillis() > fin) {
					throw new AssertionError("timed out waiting for the app");
				}
				// Gives the HTTP threads real time to answer, since idling the looper does not
				// advance them.
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			// Rethrown as is so the timeout message is not wrapped. Other exceptions, from the
			// condition or an interrupt, become an AssertionError.
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Runs the main looper until the app's requests have all been answered and handled.
	 */
	public static void sinPeticiones() {
		final ThreadPoolExecutor pool;
		try {
			Field cliente = LorlaLixAsyncTask.class.getDeclaredField("client");
			cliente.setAccessible(true);
			Field hilos = AsyncHttpClient.class.getDeclaredField("threadPool");
			hilos.setAccessible(true);
			// Both fields are private and read by reflection. get(null) works because client is
			// static; its threadPool is then read from that client.
			pool = (ThreadPoolExecutor) hilos.get(cliente.get(null));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		// Quiet when all are answered and handling the answers started no new request.
		final long[] antes = {-1};
		// antes starts at -1, so at least two polls are needed. With 3 tasks all completed, the
		// first poll gives false and the second true. If handling an answer queued a fourth task,
		// the second poll sees 4 and waits again. It is a one-element array because the lambda may
		// capture only effectively final locals.
		esperar(() -> {
			boolean quieto = pool.getCompletedTaskCount() == pool.getTaskCount() && pool.getTaskCount() == antes[0];
			antes[0] = pool.getTaskCount();
			return quieto;
		});
	}

	/**
	 * The texts of the shown TextViews under v, in layout order.
	 */
	public static List<String> textos(View v) {
		List<String> textos = new ArrayList<String>();
		// A hidden or gone view drops its whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return textos;
		}
		// Buttons count too, being TextViews; empty texts are skipped.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			textos.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				// Depth-first with the parent before its children, so the order follows the view
				// tree.
				textos.addAll(textos(g.getChildAt(i)));
			}
		}
		return textos;
	}
}
