/*
 * Runs the purchase path end to end against StoreBillingService, which the setup registers as the
 * service behind the store's billing intent, so IabHelper binds to it. buy() plays the shop tap
 * and the store's screen. The tests then hand that screen's intent to onActivityResult as the
 * store's answer.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import com.android.vending.billing.StoreBillingService;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final StoreBillingService store = new StoreBillingService(app);
	private AppActivity game;

	@Before
	public void storeOnTheDevice() throws Exception {
		AppActivity.onSetTypeCall(0);
		ShadowAppActivity.calls.clear();
		// The package manager must resolve the BIND intent, or startSetup reports billing
		// unavailable without binding.
		ResolveInfo billing = new ResolveInfo();
		billing.serviceInfo = new ServiceInfo();
		billing.serviceInfo.packageName = "com.android.vending";
		billing.serviceInfo.name = "BillingService";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), billing);
		// Binding to that component hands back the store object as the binder.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", "BillingService"), store);
		game = PlayGame.startGame().get();
		PlayGame.perform(AppActivity.TAG_LOAD_DROID_IAB, "billing-key");
	}

	/** Opens the store's purchase screen for the sku and returns what that screen answers. */
	private Intent buy(String sku) throws Exception {
		PlayGame.perform(AppActivity.TAG_SHOP_TAPPED, sku);
		ShadowActivity.IntentSenderRequest request = shadowOf(game).getLastIntentSenderRequest();
		// 10001 is the request code the game uses for the buy screen.
		assertEquals(10001, request.requestCode);
		// Sending the request starts the store's screen, and the intent that started it serves as
		// the result data.
		request.send();
		return shadowOf(app).getNextStartedActivity();
	}

	private List<String> owned() throws Exception {
		return store.getPurchases(3, app.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST");
	}

	@Test
	public void paidPurchaseIsReportedAndConsumed() throws Exception {
		store.setPaying(true);
		game.onActivityResult(10001, Activity.RESULT_OK, buy("coins_100"));
		assertEquals(List.of("purchaseStatusFromJava(1)"), ShadowAppActivity.calls);
		// Consumption runs on its own thread, so this polls up to 200 times, 10 ms apart, idling
		// the main looper each time to deliver posted callbacks, until nothing is owned.
		for (int wait = 0; wait < 200 && !owned().isEmpty(); wait++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(owned().isEmpty());
	}

	@Test
	public void unpaidOrCancelledPurchaseFails() throws Exception {
		// The shop tap made before the store is set to pay and the cancelled screen each report 2,
		// in that order.
		PlayGame.perform(AppActivity.TAG_SHOP_TAPPED, "coins_100");
		store.setPaying(true);
		game.onActivityResult(10001, Activity.RESULT_CANCELED, buy("coins_100"));
		assertEquals(List.of("purchaseStatusFromJava(2)", "purchaseStatusFromJava(2)"), ShadowAppActivity.calls);
	}

	@Test
	public void plusOneResultNeverReachesTheBillingHelper() throws Exception {
		store.setPaying(true);
		Intent screen = buy("coins_100");
		// A result under another request code is ignored by the billing helper and reports
		// nothing; the same intent under 10001 then counts as a paid purchase.
		game.onActivityResult(343, Activity.RESULT_OK, screen);
		assertTrue(ShadowAppActivity.calls.isEmpty());
		game.onActivityResult(10001, Activity.RESULT_OK, screen);
		assertEquals(List.of("purchaseStatusFromJava(1)"), ShadowAppActivity.calls);
	}
}
