/*
 * Stand-in for the GCM client library's GCMRegistrar (the push service cannot be had here). It
 * keeps the registration id in SharedPreferences of its own, and register plays the push service:
 * it makes a new registration id and hands it to the app's <package>.GCMIntentService in a
 * com.google.android.c2dm.intent.REGISTRATION intent, whose handling stores it.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.UUID;

public final class GCMRegistrar {

	static final String PREFERENCES = "com.google.android.gcm";
	static final String PROPERTY_REG_ID = "regId";

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_ERROR = "error";

	private GCMRegistrar() {
	}

	/** Throws UnsupportedOperationException on a device older than API 8 (Froyo). */
	public static void checkDevice(Context context) {
		// Checks the API level only; the GCM library also throws when the device lacks the Google
		// services framework package.
		if (Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of "
					+ Build.VERSION.SDK_INT + ")");
		}
	}

	/** Throws IllegalStateException unless the app's manifest declares <package>.permission.C2D_MESSAGE. */
	public static void checkManifest(Context context) {
		String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
		try {
			// Checks the permission only; the library's checkManifest also requires the receivers
			// for the push intents.
			context.getPackageManager().getPermissionInfo(permission, PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Application does not define permission " + permission);
		}
	}

	/** The stored registration id, or "" when the app is not registered. */
	public static String getRegistrationId(Context context) {
		// Returns the stored id as is; the library returns "" once the app's version differs from
		// the one stored.
		return prefs(context).getString(PROPERTY_REG_ID, "");
	}

	/**
	 * Asks for a registration for the given senders. As the push service would, it answers later
	 * with a REGISTRATION intent carrying a new "registration_id" to the app's GCMIntentService.
	 */
	public static void register(Context context, String... senderIds) {
		if (senderIds == null || senderIds.length == 0) {
			throw new IllegalArgumentException("No senderIds");
		}
		Intent intent = serviceIntent(context, new Intent(ACTION_REGISTRATION));
		intent.putExtra(EXTRA_REGISTRATION_ID, "APA91-" + UUID.randomUUID());
		context.startService(intent);
	}

	/** Stores the id ("" or null forgets it). Called when the service handles a REGISTRATION intent. */
	static void setRegistrationId(Context context, String regId) {
		SharedPreferences.Editor editor = prefs(context).edit();
		if (regId == null || regId.length() == 0) {
			editor.remove(PROPERTY_REG_ID);
		} else {
			editor.putString(PROPERTY_REG_ID, regId);
		}
		editor.commit();
	}

	/** The intent aimed explicitly at the app's <package>.GCMIntentService. */
	static Intent serviceIntent(Context context, Intent intent) {
		String pkg = context.getPackageName();
		intent.setClassName(pkg, pkg + ".GCMIntentService");
		return intent;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
