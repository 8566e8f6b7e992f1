/*
 * Stand-in for the AdColony SDK's ad.
 */
package com.jirbo.adcolony;

public class AdColonyAd {
}
