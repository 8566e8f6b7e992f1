/*
 * Keyed by sku, so adding a second purchase of the same sku replaces the first, and an unknown sku
 * gives null.
 */
package com.talnodex.games.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The items the player owns, by sku.
 */
public class Inventory {
	private final Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();

	void addPurchase(Purchase purchase) {
		mPurchases.put(purchase.getSku(), purchase);
	}

	public Purchase getPurchase(String sku) {
		return mPurchases.get(sku);
	}
}
