/*
 * Stand-in for the AdColony SDK: each zone configured holds one video, which a show uses up (no
 * network here to fetch another). Each call is logged under "AdColony".
 */
package com.jirbo.adcolony;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdColony {
	static final String TAG = "AdColony";
	private static final Set<String> zonesWithVideo = new HashSet<>();
	static final List<AdColonyV4VCListener> v4vcListeners = new ArrayList<>();
	private static final List<AdColonyAdAvailabilityListener> availabilityListeners = new ArrayList<>();

	public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
		zonesWithVideo.clear();
		zonesWithVideo.addAll(Arrays.asList(zoneIds));
		v4vcListeners.clear();
		availabilityListeners.clear();
		Log.i(TAG, "configure " + clientOptions + ", app " + appId + ", zones " + zonesWithVideo);
	}

	public static void addV4VCListener(AdColonyV4VCListener listener) {
		v4vcListeners.add(listener);
	}

	public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
		availabilityListeners.add(listener);
	}

	public static void resume(Activity activity) {
		Log.i(TAG, "resume");
	}

	public static void pause() {
		Log.i(TAG, "pause");
	}

	static boolean hasVideo(String zoneId) {
		return zonesWithVideo.contains(zoneId);
	}

	static void useVideo(String zoneId) {
		// Nothing reloads the zone, so listeners hear false and never true again, unlike the SDK,
		// which fetches another video.
		zonesWithVideo.remove(zoneId);
		for (AdColonyAdAvailabilityListener listener : availabilityListeners) {
			listener.onAdColonyAdAvailabilityChange(false, zoneId);
		}
	}
}
