/*
 * Clears a static left by an earlier test before the normal start runs.
 */
package es.lorlalix.app;

/**
 * LorlaLixApplication as each test starts it: in a new process, where its static helper is not
 * yet made.
 */
public class PruebaApplication extends LorlaLixApplication {

	@Override
	public void onCreate() {
		// Statics can outlive a test when tests share a JVM, so without this an earlier test's
		// helper would carry over.
		helper = null;
		super.onCreate();
	}
}
