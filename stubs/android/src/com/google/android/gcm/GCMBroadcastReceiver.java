/*
 * Stand-in for the GCM client library's GCMBroadcastReceiver: the receiver the manifest declares
 * for com.google.android.c2dm.intent.RECEIVE and REGISTRATION. It forwards each intent, extras
 * and all, to the app's <package>.GCMIntentService.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Unlike the GCM library, no wake lock is taken here.
		context.startService(GCMRegistrar.serviceIntent(context, new Intent(intent)));
	}
}
