/*
 * Stand-in for the AdColony SDK's rewarded (V4VC) video ad: ready while its zone holds a video;
 * show() plays it, rewards every V4VC listener and uses the video up.
 */
package com.jirbo.adcolony;

import android.util.Log;

public class AdColonyV4VCAd extends AdColonyAd {
	private final String zoneId;
	private AdColonyAdListener listener;

	public AdColonyV4VCAd(String zoneId) {
		this.zoneId = zoneId;
	}

	public AdColonyV4VCAd withListener(AdColonyAdListener listener) {
		this.listener = listener;
		return this;
	}

	public boolean isReady() {
		return AdColony.hasVideo(zoneId);
	}

	public void show() {
		Log.i(AdColony.TAG, "show video of zone " + zoneId);
		listener.onAdColonyAdStarted(this);
		for (AdColonyV4VCListener v4vcListener : AdColony.v4vcListeners) {
			// Every reward succeeds and carries no name or amount, unlike the SDK's reward.
			v4vcListener.onAdColonyV4VCReward(new AdColonyV4VCReward(true));
		}
		listener.onAdColonyAdAttemptFinished(this);
		AdColony.useVideo(zoneId);
	}
}
