/*
 * Stand-in for the Cocos2d-x engine's helper: the engine's user defaults, kept in the
 * SharedPreferences file Cocos2dxPrefsFile as the engine keeps them on Android.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class Cocos2dxHelper {
	private static final String PREFS_NAME = "Cocos2dxPrefsFile";
	private static SharedPreferences settings;

	public static void init(Activity activity) {
		settings = activity.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void setStringForKey(String key, String value) {
		settings.edit().putString(key, value).commit();
	}

	public static int getIntegerForKey(String key, int defaultValue) {
		return settings.getInt(key, defaultValue);
	}

	public static boolean getBoolForKey(String key, boolean defaultValue) {
		return settings.getBoolean(key, defaultValue);
	}
}
