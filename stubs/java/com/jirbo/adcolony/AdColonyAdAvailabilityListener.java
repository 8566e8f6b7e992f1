/*
 * Stand-in for the AdColony SDK's listener of zones' video availability.
 */
package com.jirbo.adcolony;

public interface AdColonyAdAvailabilityListener {
	void onAdColonyAdAvailabilityChange(boolean available, String zoneId);
}
