/*
 * Stand-in for the Vungle SDK: init caches one ad, which playAd plays to its end and uses up (no
 * network here to fetch another). Each call is logged under "Vungle".
 */
package com.vungle.publisher;

import android.content.Context;
import android.util.Log;

public class VunglePub {
	private static final String TAG = "Vungle";
	private static final VunglePub instance = new VunglePub();

	private final AdConfig globalAdConfig = new AdConfig();
	private EventListener[] listeners = {};
	private boolean adCached;

	public static VunglePub getInstance() {
		return instance;
	}

	public void init(Context context, String appId) {
		adCached = true;
		Log.i(TAG, "init app " + appId + ", one ad cached");
	}

	public void setEventListeners(EventListener... eventListeners) {
		listeners = eventListeners;
	}

	public AdConfig getGlobalAdConfig() {
		return globalAdConfig;
	}

	public boolean isAdPlayable() {
		return adCached;
	}

	public void playAd(AdConfig config) {
		Log.i(TAG, "playAd " + config);
		adCached = false;
		for (EventListener listener : listeners) {
			listener.onAdStart();
			// Every play reports a complete 15-second view with no click, even when no ad was
			// cached.
			listener.onVideoView(true, 15000, 15000);
			listener.onAdEnd(false);
			listener.onAdPlayableChanged(false);
		}
	}
}
