/*
 * Stand-in for Google Mobile Ads' banner view: an empty view that logs each call under "Ads".
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize size) {
		Log.i("Ads", "banner size " + size);
	}

	public void setAdUnitId(String adUnitId) {
		Log.i("Ads", "banner unit " + adUnitId);
	}

	/**
	 * Loads nothing and calls no AdListener; the view stays empty.
	 */
	public void loadAd(AdRequest request) {
		Log.i("Ads", "banner loadAd");
	}

	public void pause() {
		Log.i("Ads", "banner pause");
	}

	public void resume() {
		Log.i("Ads", "banner resume");
	}

	public void destroy() {
		Log.i("Ads", "banner destroy");
	}
}
