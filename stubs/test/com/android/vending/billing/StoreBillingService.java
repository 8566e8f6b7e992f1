/*
 * Stand-in for the store's billing service, for tests: keeps the owned items and answers unpaid;
 * only a test's own call to setPaying(true) lets a buy intent through. Paying, getBuyIntent gives
 * the purchase screen's intent, which carries that screen's result: the purchase data for the sku
 * and a token. The item is owned until consumed.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreBillingService extends IInAppBillingService.Stub {
	private static final int OK = 0, BILLING_UNAVAILABLE = 3, ERROR = 6, ITEM_NOT_OWNED = 8;

	private final Context context;
	private final Map<String, JSONObject> owned = new LinkedHashMap<>();
	private boolean paying;

	public StoreBillingService(Context context) {
		this.context = context;
	}

	public void setPaying(boolean paying) {
		this.paying = paying;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return "inapp".equals(type) ? OK : BILLING_UNAVAILABLE;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle answer = new Bundle();
		if (!paying) {
			answer.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
			return answer;
		}
		try {
			JSONObject purchase = new JSONObject().put("packageName", packageName).put("productId", sku)
					.put("purchaseState", 0).put("developerPayload", developerPayload)
					.put("purchaseToken", "token-" + sku + "-" + System.nanoTime());
			// An owned sku is bought again under a new token; the store answers ITEM_ALREADY_OWNED
			// (7).
			owned.put(purchase.getString("purchaseToken"), purchase);
			// No INAPP_DATA_SIGNATURE is added, unlike the store.
			Intent result = new Intent().putExtra("RESPONSE_CODE", OK)
					.putExtra("INAPP_PURCHASE_DATA", purchase.toString());
			answer.putInt("RESPONSE_CODE", OK);
			answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, result, PendingIntent.FLAG_IMMUTABLE));
		} catch (JSONException e) {
			answer.putInt("RESPONSE_CODE", ERROR);
		}
		return answer;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		// Type and continuation token are ignored; no item or signature lists come with the data.
		ArrayList<String> data = new ArrayList<>();
		for (JSONObject purchase : owned.values()) {
			data.add(purchase.toString());
		}
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", OK);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		return answer;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return owned.remove(purchaseToken) != null ? OK : ITEM_NOT_OWNED;
	}
}
