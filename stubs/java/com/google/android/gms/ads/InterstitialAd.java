/*
 * Stand-in for Google Mobile Ads' interstitial: loadAd fills at once, as a test ad does, and
 * show() uses the ad up until the next loadAd. Each call is logged under "Ads".
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		Log.i("Ads", "interstitial unit " + adUnitId);
	}

	public void loadAd(AdRequest request) {
		loaded = true;
		Log.i("Ads", "interstitial loaded");
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * No AdListener is called here, unlike the SDK's onAdOpened and onAdClosed.
	 */
	public void show() {
		Log.i("Ads", "interstitial shown");
		loaded = false;
	}
}
