/*
 * Stand-in for the Vungle SDK's ad settings.
 */
package com.vungle.publisher;

/**
 * Settings only show in toString; playAd acts the same whatever they hold.
 */
public class AdConfig {
	private boolean soundEnabled;
	private Orientation orientation;
	private boolean incentivized;
	private boolean backButtonImmediatelyEnabled;

	public void setSoundEnabled(boolean soundEnabled) {
		this.soundEnabled = soundEnabled;
	}

	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
	}

	public void setIncentivized(boolean incentivized) {
		this.incentivized = incentivized;
	}

	public void setBackButtonImmediatelyEnabled(boolean enabled) {
		this.backButtonImmediatelyEnabled = enabled;
	}

	@Override
	public String toString() {
		return "sound " + soundEnabled + ", orientation " + orientation + ", incentivized " + incentivized
				+ ", back button at once " + backButtonImmediatelyEnabled;
	}
}
