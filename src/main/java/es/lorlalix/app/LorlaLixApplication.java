/*
 * Opens one database helper when the process starts and keeps it in a static field for other code.
 * It closes the helper in onTerminate.
 */
package es.lorlalix.app;

import android.app.Application;

import es.lorlalix.app.db.LorlaLixDBHelper;

public class LorlaLixApplication extends Application {
	public static LorlaLixDBHelper helper;

	@Override
	public void onCreate() {
        if (helper == null) {
			helper = new LorlaLixDBHelper(getApplicationContext());
		}

		helper.openDataBase();
		super.onCreate();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();

		helper.close();
	}

	public LorlaLixDBHelper getDBHelper() {

		return this.helper;
	}

}
