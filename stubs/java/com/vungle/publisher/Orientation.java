/*
 * Stand-in for the Vungle SDK's video orientations.
 */
package com.vungle.publisher;

public enum Orientation {
	/**
	 * Only matchVideo here; the SDK also has autoRotate.
	 */
	matchVideo
}
