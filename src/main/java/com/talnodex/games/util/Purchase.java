/*
 * Parses the purchase JSON once, in the constructor, keeping productId as the sku and
 * purchaseToken as the token; malformed JSON or a missing key throws JSONException.
 */
package com.talnodex.games.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase, read from the store's JSON purchase data.
 */
public class Purchase {
	private final String mSku;
	private final String mToken;

	public Purchase(String purchaseData) throws JSONException {
		JSONObject json = new JSONObject(purchaseData);
		mSku = json.getString("productId");
		mToken = json.getString("purchaseToken");
	}

	public String getSku() {
		return mSku;
	}

	public String getToken() {
		return mToken;
	}
}
