/*
 * Wraps one SQLite table as a string map. openDataBase must run before getObject or saveObject,
 * since both use the db field. close clears that field, so any later call needs openDataBase
 * again. The clave primary key is what lets the replace-on-conflict insert overwrite an existing
 * row.
 */
package es.lorlalix.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's store: one SQLite table of keys and their values (JSON strings, flags and ids). Saving
 * a key again replaces its value; a null value is kept as null and read back as null.
 */
public class LorlaLixDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "lorlalix.db";
	private static final int DB_VERSION = 1;
	private static final String TABLA = "objetos";
	private static final String CLAVE = "clave";
	private static final String VALOR = "valor";

	private SQLiteDatabase db;

	public LorlaLixDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLA + " (" + CLAVE + " TEXT PRIMARY KEY, " + VALOR + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void openDataBase() {
		db = getWritableDatabase();
	}

	@Override
	public synchronized void close() {
		super.close();
		db = null;
	}

	public String getObject(String key) {
		Cursor c = db.query(TABLA, new String[] { VALOR }, CLAVE + " = ?", new String[] { key }, null, null, null);
		try {
			// An absent key and a key stored with a null value both give null, so callers cannot
			// tell them apart.
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			// The cursor is closed even when reading throws.
			c.close();
		}
	}

	public void saveObject(String key, String value) {
		ContentValues valores = new ContentValues();
		valores.put(CLAVE, key);
		valores.put(VALOR, value);
		db.insertWithOnConflict(TABLA, null, valores, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
