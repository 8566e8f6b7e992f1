/*
 * Wraps the store's billing service for one-time items. startSetup must run first: it binds the
 * service and, once connected, stores the binder in mService, which every later call uses.
 * launchPurchaseFlow opens the store's buy screen and keeps the listener and request code. The
 * hosting activity must then pass its results to handleActivityResult, which hands back the parsed
 * Purchase. queryInventoryAsync and consumeAsync each run the remote call on a fresh thread and
 * post their listener to the main thread through mMainHandler. dispose unbinds the service and
 * drops the binder and any pending purchase listener.
 */
package com.talnodex.games.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

/**
 * Talks to the store's in-app billing service (version 3): binds it, buys an item, reads the
 * owned items and consumes them. The key the game hands over is not used to check signatures; the
 * checks in force are the store's answer and the caller's sku check.
 */
public class IabHelper {
	/**
	 * Store response codes this helper compares with or reports for its own failures; IabResult
	 * counts only 0 as success, so a user cancel (1) is a failure too.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";
	private static final String RESPONSE_CODE = "RESPONSE_CODE";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	/**
	 * On every failure path info is null; only a parsed, successful purchase comes with a
	 * Purchase.
	 */
	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	/**
	 * inv is never null; after a failure it may be empty or hold the purchases parsed before the
	 * error.
	 */
	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private final Context mContext;
	/**
	 * Bound to the main looper, so the async methods' listeners run on the main thread whatever
	 * thread made the remote call.
	 */
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Null until onServiceConnected runs, and again after a disconnect or dispose.
	 */
	private IInAppBillingService mService;
	/**
	 * Kept so dispose can unbind; null when binding was refused, so dispose never unbinds a
	 * connection that was never made.
	 */
	private ServiceConnection mServiceConn;
	/**
	 * Request code and listener of the purchase in flight; the listener is non-null only between a
	 * launched buy screen and its result, and a second launch replaces the first.
	 */
	private int mPurchaseRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx;
	}

	/**
	 * Binds the store's billing service; the listener hears whether in-app billing can be used.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		// The explicit package means only the store's own service answers the bind; newer Android
		// versions refuse to bind implicit service intents.
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				int response;
				try {
					// Any answer other than 0 to this support check becomes the "not supported"
					// result.
					response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
				} catch (RemoteException e) {
					response = BILLING_RESPONSE_RESULT_ERROR;
				}
				// Runs when the system connects the service, so on success setup always finishes
				// asynchronously.
				listener.onIabSetupFinished(new IabResult(response,
						response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "In-app billing not supported."));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}
		};
		// Either no installed service answers the intent or the bind is refused; the resolve check
		// comes first, so bindService is only tried when something resolves. In that case the
		// listener hears code 3 at once, before startSetup returns.
		if (mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()
				|| !mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			mServiceConn = null;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	/**
	 * Starts the store's purchase screen for the sku; its result comes back through
	 * handleActivityResult under the request code.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		try {
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku,
					ITEM_TYPE_INAPP, extraData);
			// Bundle.getInt gives 0 when the key is missing, so a bundle without a code counts as
			// OK.
			int response = buyIntentBundle.getInt(RESPONSE_CODE);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item."), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// Saved before the screen starts so handleActivityResult can match the result that
			// later arrives under requestCode.
			mPurchaseRequestCode = requestCode;
			mPurchaseListener = listener;
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (RemoteException | IntentSender.SendIntentException e) {
			// Cleared so a late result under the same code does not also reach this listener.
			mPurchaseListener = null;
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR,
					"Failed to start the purchase: " + e), null);
		}
	}

	/**
	 * Returns false when the result is not the purchase screen's; else tells the purchase listener.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false for any other request code or when nothing is pending, leaving the result
		// to the activity's own handling.
		if (mPurchaseListener == null || requestCode != mPurchaseRequestCode) {
			return false;
		}
		// The listener is cleared before it is called, so each purchase is reported once, and a
		// listener that starts another purchase keeps its new registration.
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		if (data == null) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "No data in the purchase result."), null);
			return true;
		}
		// A missing code defaults to 0, so the resultCode alone decides.
		int response = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		// Both must say OK. Example: RESULT_OK with code 1 skips the cancel branch and ends as
		// "Purchase failed." with code 1, while RESULT_CANCELED always becomes code 1 whatever the
		// intent says.
		if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
			try {
				// Unreadable purchase JSON turns the success into error 6 with no Purchase.
				listener.onIabPurchaseFinished(new IabResult(response, "Success"),
						new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA")));
			} catch (JSONException e) {
				listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Bad purchase data."), null);
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
		} else {
			listener.onIabPurchaseFinished(new IabResult(response, "Purchase failed."), null);
		}
		return true;
	}

	/**
	 * Reads the owned items off the main thread; the listener is called on the main thread.
	 */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		new Thread(new Runnable() {
			public void run() {
				final Inventory inventory = new Inventory();
				IabResult result;
				try {
					// A null continuation token asks the store for the first page of owned
					// one-time items.
					Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
					int response = owned.getInt(RESPONSE_CODE);
					// On a non-OK code nothing is added, yet the listener still gets that code
					// with the empty inventory.
					if (response == BILLING_RESPONSE_RESULT_OK) {
						for (String purchaseData : owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST")) {
							// Inventory keys by sku, so of two entries with the same productId
							// only the later one is kept.
							inventory.addPurchase(new Purchase(purchaseData));
						}
					}
					result = new IabResult(response, "Inventory read.");
				} catch (RemoteException | JSONException e) {
					result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Failed to read the inventory: " + e);
				}
				final IabResult finalResult = result;
				// The worker thread does not touch the inventory after this post, so the
				// main-thread listener gets a finished one.
				mMainHandler.post(new Runnable() {
					public void run() {
						listener.onQueryInventoryFinished(finalResult, inventory);
					}
				});
			}
		}).start();
	}

	/**
	 * Consumes the purchase by its token off the main thread; the listener is called on the main
	 * thread.
	 */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		new Thread(new Runnable() {
			public void run() {
				int response;
				try {
					response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
				} catch (RemoteException e) {
					response = BILLING_RESPONSE_RESULT_ERROR;
				}
				// The message reads "Consumed" even for a failed code, so only isSuccess tells the
				// outcome.
				final IabResult result = new IabResult(response, "Consumed " + purchase.getSku() + ".");
				mMainHandler.post(new Runnable() {
					public void run() {
						listener.onConsumeFinished(purchase, result);
					}
				});
			}
		}).start();
	}

	/**
	 * Unbinds only a connection that startSetup made, then drops everything, so a later
	 * handleActivityResult returns false and no pending listener is called.
	 */
	public void dispose() {
		if (mServiceConn != null) {
			mContext.unbindService(mServiceConn);
		}
		mServiceConn = null;
		mService = null;
		mPurchaseListener = null;
	}
}
