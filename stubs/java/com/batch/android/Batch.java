/*
 * Stand-in for the Batch push SDK: keeps what the app hands it and logs each call under "Batch".
 */
package com.batch.android;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public final class Batch {
	static final String TAG = "Batch";
	private static Config config;

	public static final class Push {
		private static String gcmSenderId;

		public static void setGCMSenderId(String senderId) {
			gcmSenderId = senderId;
			Log.i(TAG, "GCM sender id " + senderId);
		}
	}

	public static void setConfig(Config newConfig) {
		config = newConfig;
		Log.i(TAG, "API key " + newConfig.apiKey);
	}

	/**
	 * Lifecycle calls only log here; nothing is started or registered with a server.
	 */
	public static void onStart(Activity activity) {
		log("onStart", activity);
	}

	public static void onStop(Activity activity) {
		log("onStop", activity);
	}

	public static void onDestroy(Activity activity) {
		log("onDestroy", activity);
	}

	public static void onNewIntent(Activity activity, Intent intent) {
		log("onNewIntent " + intent, activity);
	}

	private static void log(String event, Activity activity) {
		Log.i(TAG, event + " " + activity.getLocalClassName() + ", API key "
				+ (config == null ? null : config.apiKey) + ", GCM sender id " + Push.gcmSenderId);
	}
}
