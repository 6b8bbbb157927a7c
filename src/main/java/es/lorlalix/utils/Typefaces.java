/*
 * The cache is static, so one map serves the whole process.
 */
package es.lorlalix.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

/**
 * Loads typefaces from the assets once and keeps them by path, so that views share them.
 */
public class Typefaces {

	private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

	public static Typeface get(Context c, String assetPath) {
		// Locking on the cache makes the check and the load one step, so two threads cannot each
		// create the same typeface. If createFromAsset throws, nothing is stored and the next call
		// tries again.
		synchronized (cache) {
			if (!cache.containsKey(assetPath)) {
				cache.put(assetPath, Typeface.createFromAsset(c.getAssets(), assetPath));
			}
			return cache.get(assetPath);
		}
	}
}
