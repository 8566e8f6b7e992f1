/*
 * Hosts the game's Android activity and links the game to platform services: banner and
 * interstitial ads, rewarded video from two networks, in-app billing, sharing, store and social
 * links, and dialogs. A caller first stores a call type with onSetTypeCall, then passes a message
 * through onPerformNativeAction. That method moves to the UI thread and dispatches on the stored
 * type in onPerfomGameEventAction. Results go back through the native status methods, either from
 * ad, billing and dialog callbacks or from onResume, which rereads the last stored call type when
 * the activity comes back to the front. Static fields hold the single activity instance and the
 * state these paths share.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.batch.android.Batch;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.plus.PlusOneButton;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.talnodex.games.util.IabHelper;
import com.talnodex.games.util.IabResult;
import com.talnodex.games.util.Inventory;
import com.talnodex.games.util.LIIUtils;
import com.talnodex.games.util.Purchase;
import com.talnodex.games.util.RequestCompletionListener;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.Orientation;
import com.vungle.publisher.VunglePub;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Random;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Also acts as the AdColony listener for ad events, rewarded-view rewards and availability
 * changes, so AdColony callbacks arrive on this instance.
 */
public class AppActivity extends Cocos2dxActivity implements

AdColonyAdListener, AdColonyV4VCListener,
		AdColonyAdAvailabilityListener {
	private static final String TAG = "AppActivity";

	/**
	 * Identifies the +1 button's result. It is passed to the button in onResume, and
	 * onActivityResult uses it to send that result straight to the base class instead of to
	 * billing.
	 */
	private static final int PLUS_ONE_REQUEST_CODE = 343;
	/**
	 * Counts loaded-interstitial opportunities in onDisplayInterstitial. It is reset only when the
	 * interstitial is created, not after an ad is shown.
	 */
	public static int INTERSTITIAL_COUNTER = 0;
	/**
	 * An ad is shown when the counter is a multiple of this value. It is rerolled to 2..4 at
	 * creation and after every shown ad.
	 */
	public static int INTERSTITIAL_FREQUENCY = 0;

	/**
	 * Returns a uniform value in [min, max], both ends included. For example, randInt(2, 4) calls
	 * nextInt(3), which gives 0..2, and adding 2 gives 2..4. It requires max >= min, since nextInt
	 * rejects a bound of zero or less.
	 */
	public static int randInt(int min, int max) {

		Random rand = new Random();
		int randomNum = rand.nextInt((max - min) + 1) + min;
		return randomNum;
	}

	/**
	 * Set only from the billing setup callback. Until setup succeeds, shop taps get an error
	 * dialog instead of a purchase flow.
	 */
	private static boolean IAPSETUP = false;
	/**
	 * Keeps the low-coin warning to a single showing while the class stays loaded. Nothing in this
	 * class ever resets it.
	 */
	public static boolean bonusnotification=false;
	/**
	 * Call-type codes stored by onSetTypeCall. They are matched both in onPerfomGameEventAction
	 * and again in onResume after the player returns, so a value must mean the same thing to the
	 * caller and to both switches.
	 */
	public static final int TAG_R_CG = 144;
	public static final int TAG_R_NCG = 244;
	public static final int TAG_SHOP_TAPPED = 188;
	public static final int TAG_SHARE_TAPPED = 488;
	public static final int TAG_HELP_TAPPED = 388;
	public static final int TAG_BONUS_TAPPED = 288;
	public static final int TAG_LOAD_DROID_IAB = 898;
	public static final int TAG_MORE_SCENE = 400;
	public static final int TAG_GAME_SCENE = 300;

	public static final int TAG_LEVEL_SCENE = 200;
	public static final int TAG_MENU_SCENE = 100;

	public static final int TAG_IN_APP_DATA = 200;
	public static final int TAG_MENU_BACK_PRESS = 989;
	public static final int TAG_GAME_RESET = 32;
	public static final int TAG_GAME_MORE_APP_ITEM = 38;

	public static final int TAG_DROID_OPENMORE = 20;
	public static final int TAG_MENU_SHOWN = 2001;
	public static final int TAG_AD_OPENMORE = 22;
	public static final int TAG_AD_INTERSTITIAL = 24;

	/**
	 * Preference keys shared with the game through Cocos2dxHelper and the preference file read in
	 * doStuffBeforeGameStart.
	 */
	public static final String APP_LOAD_TIME = "APP_LOAD_TIME";
	public static final String HOME_SCREEN = "Home";
	public static final String LIKED_ON_FB = "LIKED_ON_FB";
	public static final String FOLLOWED_ON_TWT = "FOLLOWED_ON_TWT";
	public static final String SAW_VIDEO_AD = "SAW_VIDEO_AD";
	public static final String USER_RATED_THIS_APP = "USER_RATED_THIS_APP";
	public static final String USER_APP_OPEN_AT = "USER_APP_OPEN_AT";
	public static final String CURRENT_PUZZLE_INDEX = "CURRENT_PUZZLE_INDEX";
	public static final String CURRENT_PUZZLE_LEVEL = "CURRENT_PUZZLE_LEVEL";
	public static final String TOTAL_COIN_COUNT = "TOTAL_COIN_COUNT";
	public static final String USER_PURCHASE_COUNTER = "USER_PURCHASE_COUNTER";
	public static final String BONUS_OFFER = "APP_BONUS_OFFER";
	public static final String USER_APP_OPEN_COUNTER = "USER_APP_OPEN_COUNTER";
	public static final String USER_FINISHED_GAME = "USER_FINISHED_GAME";
	public static final String GAME_FINISH_MAIL_SHOWN = "GAME_FINISH_MAIL_SHOWN";

	/**
	 * Volatile because the call type and message are written by whichever thread calls the static
	 * entry points and read later on the UI thread. The call type persists until the next
	 * onSetTypeCall, so onResume keeps acting on it.
	 */
	public static volatile int typeOfCallFromCC2d = 0;
	public static volatile String typeOfMessageFromCC2d = "";

	/*****************
	 * native methods
	 **************/
	public static native void purchaseStatusFromJava(int status);

	/**
	 * Reports the exit dialog choice: 1 for Yes, 0 for No.
	 */
	public static native void nativeExitCallBack(int result);

	/**
	 * Reports bonus outcomes. In this class 1 grants the bonus, 0 is sent on return when the
	 * reward comes from elsewhere, and 3 follows the no-video dialog.
	 */
	public static native void bonusStatusFromJava(int status);

	public static native void nativeAlertCallBack(int result);

	/**
	 * Decided once per launch in doStuffBeforeGameStart and read when billing is loaded to send
	 * the finish mail.
	 */
	static boolean shouldShowMailDialog = false;

	AdConfig globalAdConfig;

	/**
	 * The one activity instance, stored so static entry points and callbacks can reach views and
	 * instance methods. It is assigned early in onCreate because every setup step after it reads
	 * it.
	 */
	private static Activity mCocos2dxActivity;
	final VunglePub vunglePub = VunglePub.getInstance();

	private FrameLayout mProgressContainer;
	private IabHelper mHelper;
	private AdView adView;
	private PlusOneButton mPlusOneButton;
	private InterstitialAd mInterstitialAd;
	/**
	 * Set while an interstitial load is pending, so onDisplayInterstitial does not stack load
	 * requests. It is cleared once a loaded ad is seen.
	 */
	public volatile boolean interstitialrequested = false;
	
	 /**
	  * Lets showMessage show only one message dialog at a time. It is cleared by the dialog's OK
	  * button.
	  */
	 private volatile boolean mDialogShowing=false; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		/*******
		 * Add pending bonus coins and decide whether the finish mail is shown
		 **********/
		doStuffBeforeGameStart();

		// Runs after doStuffBeforeGameStart, so the coin total and mail flag are already committed
		// before the base activity starts the game.
		super.onCreate(savedInstanceState);

		// Lifts all thread-policy checks, so disk and network work started from the UI thread,
		// such as the file writes in the share paths, is not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		// Must come before the ad and notification setup below, which all pass this field as their
		// context.
		mCocos2dxActivity = this;

		setUpVungle();
		setUpAdColony();

		onCreateAdMobBannerAd();
		onCreateAdMobInterstitialAd();

		setUpLocalNotification();

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		// An empty frame pinned to the bottom centre. It is added last, so it sits above the other
		// overlays.
		mProgressContainer = new FrameLayout(this);

		// A full-screen progress overlay with id 999, hidden at first. It is made visible before
		// launching store or social activities and hidden again in onResume when the player
		// returns.
		View child = getLayoutInflater().inflate(
				LIIUtils.getProgressLayout(this), null);
		child.setId(999);
		child.setVisibility(View.INVISIBLE);
		addContentView(child, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		addContentView(mProgressContainer, layoutParams);

	}

	/**
	 * Creates the interstitial and starts its first load, marking the request as pending. It also
	 * restarts the display counter with a fresh random frequency.
	 */
	private void onCreateAdMobInterstitialAd() {

		mInterstitialAd = new InterstitialAd(mCocos2dxActivity);
		mInterstitialAd.setAdUnitId(LIIUtils
				.getAdmobInterstitialId(mCocos2dxActivity));
		interstitialrequested = true;
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);

		INTERSTITIAL_COUNTER = 0;
		INTERSTITIAL_FREQUENCY = randInt(2, 4);

	}

	/**
	 * Overlays two transparent rows on the game view: the +1 button at the top end and a smart
	 * banner at the bottom centre. Any failure is only printed, so the activity still starts
	 * without them.
	 */
	private void onCreateAdMobBannerAd() {

		try {
			LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);

			LinearLayout lnForG = new LinearLayout(this);
			lnForG.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			// Alpha 00 makes the row fully transparent, so the game shows through around the
			// button.
			lnForG.setBackgroundColor(Color.parseColor("#00FFFFFF"));
			// END respects right-to-left layouts and exists from ICE_CREAM_SANDWICH on. Older
			// versions fall back to RIGHT.
			lnForG.setGravity((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
					? Gravity.END : Gravity.RIGHT) | Gravity.TOP);

			mPlusOneButton = new PlusOneButton(this);
			// annotation and size codes of the +1 button
			mPlusOneButton.setAnnotation(1);
			mPlusOneButton.setSize(3);
			mPlusOneButton.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));

			lnForG.addView(mPlusOneButton);
			addContentView(lnForG, adParams);

			LinearLayout ln = new LinearLayout(this);
			ln.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			ln.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

			adView = new AdView(mCocos2dxActivity);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(LIIUtils.getAdMobBannerId(mCocos2dxActivity));

			ln.addView(adView);
			addContentView(ln, adParams);

			AdRequest adRequest = new AdRequest.Builder().build();

			adView.loadAd(adRequest);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Configures AdColony with the app and zone ids and registers this activity for reward and
	 * availability events. Any exception leaves v4vc_ad null, which the video path checks before
	 * using it.
	 */
	private void setUpAdColony() {
		try {

			AdColony.configure(this, "version:1.0,store:google",
					LIIUtils.getAdColonyAppId(mCocos2dxActivity),
					LIIUtils.getAdColonyZoneId(mCocos2dxActivity));

			AdColony.addV4VCListener(this);
			AdColony.addAdAvailabilityListener(this);

			// Rewarded-view ad for the same zone that was configured. Its reward arrives in
			// onAdColonyV4VCReward.
			v4vc_ad = new AdColonyV4VCAd(
					LIIUtils.getAdColonyZoneId(mCocos2dxActivity))
					.withListener(this);
		} catch (Exception e) {

		}
	}

	private AdColonyV4VCAd v4vc_ad;

	@Override
	public void onAdColonyAdAvailabilityChange(boolean available, String zone_id) {

	}

	/**
	 * Initialises Vungle and sets global ad options once. Later playAd calls reuse globalAdConfig;
	 * failures are swallowed, leaving the config possibly null.
	 */
	private void setUpVungle() {
		try {
			vunglePub.init(this, LIIUtils.getVungleAppId(mCocos2dxActivity));
			vunglePub.setEventListeners(vungleListener);
			globalAdConfig = vunglePub.getGlobalAdConfig();
			globalAdConfig.setSoundEnabled(true);
			globalAdConfig.setOrientation(Orientation.matchVideo);
			// Rewarded mode, with the back button not enabled right away during play.
			globalAdConfig.setIncentivized(true);
			globalAdConfig.setBackButtonImmediatelyEnabled(false);
		} catch (Exception e) {

		}

	}

	/**
	 * Grants the video bonus only for a fully watched Vungle ad: onAdStart clears the flag,
	 * onVideoView records whether the view completed, and onAdEnd reads it.
	 */
	private final EventListener vungleListener = new EventListener() {
		private boolean videoCompleted;

		@Override
		public void onAdEnd(boolean wasCallToActionClicked) {
			Log.e("onAdEnd", "onAdEnd ");
			// A skipped or partial view ends here with no status sent. In that case the bonus only
			// comes from onResume if the call type leads there.
			if (!videoCompleted) {
				return;
			}
			// Callbacks may arrive off the UI thread, so the native report is posted to it.
			mCocos2dxActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					bonusStatusFromJava(1);
				}
			});

		}

		@Override
		public void onAdPlayableChanged(boolean isAdPlayable) {

		}

		@Override
		public void onAdStart() {
			videoCompleted = false;
			Log.e("onAdStart", "onAdStart ");
		}

		@Override
		public void onAdUnavailable(String reason) {
			Log.e("onAdUnavailable", "onAdUnavailable ");
		}

		@Override
		public void onVideoView(boolean isCompletedView, int watchedMillis,
				int videoDurationMillis) {
			videoCompleted = isCompletedView;
			Log.e("onVideoView", "onVideoView ");
		}
	};

	/**
	 * Passes the current hour and minute to the alarm helper and records the launch time in
	 * milliseconds, stored as a string.
	 */
	private void setUpLocalNotification() {
		/*
		 * Schedule local notification
		 */
		Calendar calendar = Calendar.getInstance();
		LIIUtils.scheduleAlarm(mCocos2dxActivity,
				calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE));

		String openedat = System.currentTimeMillis() + "";
		Cocos2dxHelper.setStringForKey(USER_APP_OPEN_AT, openedat);
	}

	/**
	 * Moves any pending bonus into the coin total and zeroes the bonus in the same commit, so it
	 * is credited once. For example, a total of 15 and a bonus of 5 become 20 and 0. It also
	 * decides whether the game-finished mail goes out on this launch.
	 */
	private void doStuffBeforeGameStart() {

		shouldShowMailDialog = false;
		SharedPreferences settings = getApplicationContext()
				.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);

		int totalcoin = settings.getInt(TOTAL_COIN_COUNT, 0);
		int bonuscoin = settings.getInt(BONUS_OFFER, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(TOTAL_COIN_COUNT, totalcoin + bonuscoin);
		editor.putInt(BONUS_OFFER, 0);
		// The mail is sent only on the first launch after the game is marked finished. That launch
		// sets GAME_FINISH_MAIL_SHOWN, so later launches find it true and clear the flag.
		shouldShowMailDialog = settings.getBoolean(USER_FINISHED_GAME, false);
		if (shouldShowMailDialog) {
			boolean ismailshown = settings.getBoolean(GAME_FINISH_MAIL_SHOWN,
					false);
			if (ismailshown) {
				shouldShowMailDialog = false;
			} else {
				editor.putBoolean(GAME_FINISH_MAIL_SHOWN, true);
			}
		}

		// commit writes synchronously, so the new total is on disk before the base activity
		// starts.
		editor.commit();
	}

	/**
	 * Must be called before onPerformNativeAction, whose dispatch reads the type stored here.
	 */
	public static void onSetTypeCall(int type) {

		typeOfCallFromCC2d = type;

	}

	/**
	 * Stores the message, then runs the dispatch on the UI thread, because it shows dialogs and
	 * starts activities.
	 */
	public static void onPerformNativeAction(String message) {

		typeOfMessageFromCC2d = message;

		mCocos2dxActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((AppActivity) mCocos2dxActivity).onPerfomGameEventAction();
			}
		});
	}

	/**
	 * Dispatches on the last stored call type and uses typeOfMessageFromCC2d as its argument, for
	 * example a SKU, a bonus kind or a billing key. Unknown types do nothing. It is synchronized,
	 * so overlapping posts run one after another.
	 */
	protected synchronized void onPerfomGameEventAction() {

		switch (typeOfCallFromCC2d) {
		case TAG_DROID_OPENMORE:
			try {
				mCocos2dxActivity.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse(LIIUtils
								.getAppStoreCompanyLink(mCocos2dxActivity))));
			} catch (Exception e) {
				Toast.makeText(mCocos2dxActivity,
						LIIUtils.getStoreUnavilable(mCocos2dxActivity),
						Toast.LENGTH_LONG).show();
			}
			break;
		// Both rate codes open this app's store page and show the overlay. onResume then reports
		// bonus 1 for either code when the player comes back.
		case TAG_R_CG:

			Uri uri = Uri.parse("market://details?id="
					+ mCocos2dxActivity.getApplicationContext()
							.getPackageName());
			Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
			try {
				mCocos2dxActivity.startActivity(myAppLinkToMarket);
				// Shown only after startActivity returns normally. If no store app handles the
				// link, a toast appears instead.
				mCocos2dxActivity.findViewById(999).setVisibility(View.VISIBLE);
			} catch (Exception e) {
				Toast.makeText(mCocos2dxActivity,
						LIIUtils.getStoreUnavilable(mCocos2dxActivity),
						Toast.LENGTH_LONG).show();
			}
			break;
		case TAG_R_NCG:
			Uri uri2 = Uri.parse("market://details?id="
					+ mCocos2dxActivity.getApplicationContext()
							.getPackageName());
			Intent myAppLinkToMarket2 = new Intent(Intent.ACTION_VIEW, uri2);
			try {
				mCocos2dxActivity.startActivity(myAppLinkToMarket2);
				mCocos2dxActivity.findViewById(999).setVisibility(View.VISIBLE);
			} catch (Exception e) {
				Toast.makeText(mCocos2dxActivity,
						LIIUtils.getStoreUnavilable(mCocos2dxActivity),
						Toast.LENGTH_LONG).show();
			}
			break;
		case TAG_SHOP_TAPPED:

			// The message is used as the SKU. Without a successful billing setup, pressing OK on
			// the error dialog sends purchase status 2, the same code a failed purchase sends.
			if (IAPSETUP) {
				((AppActivity) mCocos2dxActivity)
						.buyClick(typeOfMessageFromCC2d);
			} else {
				((AppActivity) mCocos2dxActivity).showMDialog(
						LIIUtils.getIapSetupError(mCocos2dxActivity),
						new RequestCompletionListener<Boolean>() {
							@Override
							public void requestComplete(Boolean object) {
								purchaseStatusFromJava(2);
							}
						}, 18);
			}

			break;

		case TAG_SHARE_TAPPED:

			/**************
			 * share icon with other app
			 */

			File outfile = ((AppActivity) mCocos2dxActivity).getIconFile();
			// getIconFile returns a path even when writing failed, so the exists check decides
			// whether sharing happens. Errors while sharing are ignored.
			if (outfile != null) {
				try {
					if (outfile.exists()) {
						final Intent shareIntent = new Intent();
						shareIntent.setAction(Intent.ACTION_SEND);
						shareIntent.putExtra(Intent.EXTRA_SUBJECT,
								LIIUtils.getAppName(mCocos2dxActivity));
						shareIntent.putExtra(Intent.EXTRA_STREAM,
								Uri.fromFile(outfile));
						shareIntent.putExtra(
								Intent.EXTRA_TEXT,
								LIIUtils.getShareAppText(mCocos2dxActivity));
						shareIntent.setType("image/*");
						mCocos2dxActivity.startActivity(Intent
								.createChooser(shareIntent, "Share using"));
					}
				} catch (Exception e) {

				}
			}

			break;
		// Shares the game's screenshot, found in internal storage, after copying it into the app's
		// external files directory. Nothing happens if the screenshot has not been saved.
		case TAG_HELP_TAPPED:

			/**************
			 * share game screenshot to ask for help
			 */

			File mFile = new File(mCocos2dxActivity.getFilesDir(),
					"quizgame.png");

			if (mFile != null && mFile.exists()) {

				Log.e("file", "file exist " + mFile.getAbsolutePath());

				// The copy can be null if the source could not be opened, and partial if copying
				// failed midway. The null and exists checks cover only the first case.
				File outfileShot = ((AppActivity) mCocos2dxActivity)
						.copyScreenShot("quizgame.png", mFile);

				if (outfileShot != null) {
					try {
						if (outfileShot.exists()) {
							final Intent shareIntent = new Intent();
							shareIntent.setAction(Intent.ACTION_SEND);
							shareIntent.putExtra(Intent.EXTRA_SUBJECT,
									LIIUtils.getShareAnyIdeaText(mCocos2dxActivity));
							shareIntent.putExtra(Intent.EXTRA_STREAM,
									Uri.fromFile(outfileShot));
							shareIntent.putExtra(
									Intent.EXTRA_TEXT,
									LIIUtils.getShareHelpText(mCocos2dxActivity));
							shareIntent.setType("image/*");
							mCocos2dxActivity.startActivity(Intent
									.createChooser(shareIntent,
											LIIUtils.getAskHelpText(mCocos2dxActivity)));
						}
					} catch (Exception e) {

					}
				}

			} else {
				Log.e("file", "file does not exist");
			}

			break;
		// The message is tested for FB, TWT, RATE and VIDEO in that order, and the first match
		// wins. A message containing both FB and VIDEO takes the FB branch.
		case TAG_BONUS_TAPPED:

			/***
			 * do stuffs based on result
			 */
			if (typeOfMessageFromCC2d.contains("FB")) {
				String facebookUrl = "https://www.facebook.com/sampleapps";

				try {
					int versionCode = mCocos2dxActivity.getPackageManager()
							.getPackageInfo("com.facebook.katana", 0).versionCode;

					// Installed Facebook apps at or above this version code open the page through
					// the facewebmodal link. Older versions, or a missing app (getPackageInfo
					// throws), fall to getOpenFacebookIntent.
					if (versionCode >= 3002850) {
						Uri uri1 = Uri.parse("fb://facewebmodal/f?href="
								+ facebookUrl);
						mCocos2dxActivity.findViewById(999).setVisibility(
								View.VISIBLE);
						mCocos2dxActivity.startActivity(new Intent(
								Intent.ACTION_VIEW, uri1));
					} else {
						mCocos2dxActivity.findViewById(999).setVisibility(
								View.VISIBLE);
						mCocos2dxActivity
								.startActivity(getOpenFacebookIntent(mCocos2dxActivity));
					}
				} catch (Exception e) {
					mCocos2dxActivity.findViewById(999).setVisibility(
							View.VISIBLE);
					mCocos2dxActivity
							.startActivity(getOpenFacebookIntent(mCocos2dxActivity));
				}
			} else if (typeOfMessageFromCC2d.contains("TWT")) {
				// Tries three ways in turn: the Twitter app's profile activity by user id, then a
				// twitter: link, then the web profile. Each step runs only if the one before it
				// threw.
				try {
					mCocos2dxActivity.getPackageManager()
							.getPackageInfo("com.twitter.android", 0);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setClassName("com.twitter.android",
							"com.twitter.android.ProfileActivity");
					intent.putExtra("user_id", 2684177804l);
					mCocos2dxActivity.findViewById(999).setVisibility(
							View.VISIBLE);
					mCocos2dxActivity.startActivity(intent);
				} catch (Exception e) {
					try {
						Intent intent = new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("twitter://user?screen_name=sampleapps"));
						mCocos2dxActivity.findViewById(999).setVisibility(
								View.VISIBLE);
						mCocos2dxActivity.startActivity(intent);
					} catch (Exception e1) {

						mCocos2dxActivity.findViewById(999).setVisibility(
								View.VISIBLE);
						mCocos2dxActivity
								.startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("https://twitter.com/#!/sampleapps")));
					}
				}

			} else if (typeOfMessageFromCC2d.contains("RATE")) {
				Uri urirate = Uri.parse("market://details?id="
						+ mCocos2dxActivity.getApplicationContext()
								.getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, urirate);

				try {
					mCocos2dxActivity.findViewById(999).setVisibility(
							View.VISIBLE);
					mCocos2dxActivity.startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(mCocos2dxActivity,
							LIIUtils.getStoreUnavilable(mCocos2dxActivity),
							Toast.LENGTH_LONG).show();
				}
			} else if (typeOfMessageFromCC2d.contains("VIDEO")) {

				// Vungle is tried first and AdColony second. If neither has a video ready, the
				// player sees a warning, and OK then tries an interstitial and reports status 3.
				if (vunglePub.isAdPlayable()) {
					vunglePub.playAd(globalAdConfig);
				} else if (v4vc_ad != null && v4vc_ad.isReady()) {
					v4vc_ad.show();
				} else {

					((AppActivity) mCocos2dxActivity).showMDialog(
							LIIUtils.getNoVideoAdWarning(mCocos2dxActivity),
							new RequestCompletionListener<Boolean>() {
								@Override
								public void requestComplete(Boolean object) {
									((AppActivity) mCocos2dxActivity)
											.onDisplayInterstitial();
									bonusStatusFromJava(3);
								}
							}, 20);
				}

			}

			break;
		case TAG_LOAD_DROID_IAB:

			// Sends the finish mail as a side effect of loading billing, once per launch at most,
			// as decided in doStuffBeforeGameStart.
			if (shouldShowMailDialog) {
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.setType("plain/text");
				emailIntent.putExtra(Intent.EXTRA_EMAIL,
						new String[] { "contact@sampleapps.example" });
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Update request");
				emailIntent.putExtra(Intent.EXTRA_TEXT,
						LIIUtils.getFinishedAllText(mCocos2dxActivity));
				mCocos2dxActivity.startActivity(Intent.createChooser(
						emailIntent, "Send mail..."));
			}

			((AppActivity) mCocos2dxActivity).mHelper = new IabHelper(
					mCocos2dxActivity, typeOfMessageFromCC2d);

			((AppActivity) mCocos2dxActivity).mHelper
					.startSetup(new IabHelper.OnIabSetupFinishedListener() {
						// Setup finishes asynchronously, so IAPSETUP stays false until this runs.
						// A shop tap before then gets the error dialog.
						public void onIabSetupFinished(IabResult result) {
							if (!result.isSuccess()) {
								Log.e(TAG, "In-app Billing setup failed: "
										+ result);
								IAPSETUP = false;
							} else {
								Log.e(TAG, "In-app Billing is set up OK");
								IAPSETUP = true;
							}
						}
					});
			break;
		case TAG_MENU_SCENE:
			((AppActivity) mCocos2dxActivity).mPlusOneButton
					.setVisibility(View.VISIBLE);
			break;
		// The level and game scenes hide the +1 button, and only the menu scene shows it again.
		case TAG_LEVEL_SCENE:
		case TAG_GAME_SCENE:
			((AppActivity) mCocos2dxActivity).mPlusOneButton
					.setVisibility(View.INVISIBLE);
			break;
		// Confirms exit with a dialog that cannot be cancelled, so exactly one of the two buttons
		// reports back through nativeExitCallBack.
		case TAG_MENU_BACK_PRESS:
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					mCocos2dxActivity);
			alertDialogBuilder.setTitle(LIIUtils
					.getAppName(mCocos2dxActivity));

			// set dialog message
			alertDialogBuilder
					.setMessage(LIIUtils.getExitText(mCocos2dxActivity))
					.setCancelable(false)
					.setIcon(
							LIIUtils.getAppIconId(mCocos2dxActivity))
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									nativeExitCallBack(1);
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
									nativeExitCallBack(0);
								}
							});

			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();

			// show it
			alertDialog.show();

			break;
		case TAG_AD_INTERSTITIAL:
			((AppActivity) mCocos2dxActivity).onDisplayInterstitial();
			break;
		}
	}

	/**
	 * Shows an interstitial on every INTERSTITIAL_FREQUENCY-th call that finds an ad loaded. If no
	 * ad is loaded, it starts a load unless one is already pending. A missing ad object is created
	 * and loaded but not shown.
	 */
	public void onDisplayInterstitial() {
		Log.e("displayInterstitial", "displayInterstitial");
		if (mInterstitialAd == null) {
			onCreateAdMobInterstitialAd();
		} else {
			if (mInterstitialAd.isLoaded()) {
				// Clearing the pending flag here lets a later call, finding no loaded ad after
				// this one is shown, request a fresh one.
				interstitialrequested=false;	
				int totalcoin = Cocos2dxHelper.getIntegerForKey(TOTAL_COIN_COUNT, 0);
				boolean fbliked = Cocos2dxHelper.getBoolForKey(LIKED_ON_FB, false);
				boolean twtfollow = Cocos2dxHelper.getBoolForKey(FOLLOWED_ON_TWT, false);
				boolean video_ad = Cocos2dxHelper.getBoolForKey(SAW_VIDEO_AD, false);
				boolean rated = Cocos2dxHelper.getBoolForKey(USER_RATED_THIS_APP, false);
				boolean showinterstitial=false;
				INTERSTITIAL_COUNTER ++ ;
				// For example, with frequency 3, calls 1 and 2 show nothing and call 3 shows an
				// ad. If the reroll then gives 2, call 4 shows the next one, because the counter
				// is not reset.
				if(INTERSTITIAL_COUNTER % INTERSTITIAL_FREQUENCY == 0){
				    showinterstitial=true;
				}				
				if(showinterstitial){
					mInterstitialAd.show();
					INTERSTITIAL_FREQUENCY = randInt(2, 4);
				}else if (totalcoin < 20  && (!fbliked || !video_ad
						|| !twtfollow || !rated)) {
					
					// On a skipped ad, a player with fewer than 20 coins who has not yet done
					// every bonus action gets a low-coin warning. This happens only once, guarded
					// by bonusnotification.
					if(!bonusnotification){
						bonusnotification=true;
						((AppActivity) mCocos2dxActivity).showMDialog(LIIUtils
								.getLowCoinWarnText(mCocos2dxActivity), null, 22);	
					}					
				}				
			} else if (!interstitialrequested) {
				AdRequest adRequest = new AdRequest.Builder().build();
				interstitialrequested = true;
				mInterstitialAd.loadAd(adRequest);
			}
		}

	}

	/**
	 * Opens the page by numeric profile id when the Facebook app is installed. Otherwise
	 * getPackageInfo throws and the web page is used.
	 */
	public static Intent getOpenFacebookIntent(Context context) {
		Intent intent = null;
		try {
			context.getPackageManager().getPackageInfo("com.facebook.katana",
					0);
			intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("fb://profile/" + "1000000000000001")); // Get
																		// intent
																		// by
																		// pages
																		// id
		} catch (Exception e) {
			intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://www.facebook.com/sampleapps")); // Get
																		// intent
																		// by
																		// pages
																		// url
		}
		return intent;
	}

	@Override
	protected void onStart() {
		super.onStart();

		Batch.onStart(mCocos2dxActivity);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// +1 results skip billing entirely. Any other result is offered to mHelper first, which
		// must already have been created by the billing load call.
		if (requestCode == PLUS_ONE_REQUEST_CODE) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}

		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);

		}
	}

	/**
	 * Queries the inventory and consumes the purchase for this SKU, so the item can be bought
	 * again. A failed query just skips the consume, and the outcome is only logged.
	 */
	public void consumeItem(final String item_sku) {

		mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
					public void onQueryInventoryFinished(IabResult result,
							Inventory inventory) {

						if (!result.isFailure()) {
							mHelper.consumeAsync(inventory
									.getPurchase(item_sku),
									new IabHelper.OnConsumeFinishedListener() {
										public void onConsumeFinished(
												Purchase purchase,
												IabResult result) {
											Log.e("OnConsumeFinishedListener",
													"OnConsumeFinishedListener result.isSuccess() "
															+ result.isSuccess());
										}
									});
						}

					}
				});

	}

	@Override
	public void onDestroy() {
		// Batch and the banner are released before the base teardown, and the billing helper after
		// it. The field is cleared so no later use reaches a disposed helper.
		Batch.onDestroy(mCocos2dxActivity);
		if (adView != null) {
			adView.destroy();
		}

		super.onDestroy();

		if (mHelper != null)
			mHelper.dispose();
		mHelper = null;
	}

	/**
	 * Batch receives the new intent before the base class handles it.
	 */
	protected void onNewIntent(Intent intent) {
		Batch.onNewIntent(mCocos2dxActivity, intent);
		super.onNewIntent(intent);
	}

	/**
	 * Starts a purchase with request code 10001, whose result comes back through onActivityResult.
	 * Failure reports status 2. Success for the same SKU reports 1 and then consumes it; success
	 * for a different SKU reports nothing.
	 */
	public void buyClick(final String item_sku) {
		mHelper.launchPurchaseFlow(
				mCocos2dxActivity,
				item_sku,
				10001,
				new IabHelper.OnIabPurchaseFinishedListener() {

					@Override
					public void onIabPurchaseFinished(IabResult result,
							Purchase purchase) {
						if (result.isFailure()) {
							purchaseStatusFromJava(2);
							Log.e("result", "Failure " + result.getMessage());
						} else {

							if (purchase.getSku().equals(item_sku)) {
								purchaseStatusFromJava(1);
								consumeItem(item_sku);
							}

						}
					}
				}, "quiztoken");

	}

	@Override
	protected void onStop() {
		Batch.onStop(mCocos2dxActivity);
		super.onStop();
	}

	/**
	 * Writes the app icon as a PNG to the root of external storage and returns that path even if
	 * writing failed. PNG is lossless, so the quality value 100 has no effect.
	 */
	private File getIconFile() {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				LIIUtils.getAppIconId(mCocos2dxActivity));

		File cacheDir = Environment.getExternalStorageDirectory();

		String fileName = "quizicon.png";
		File outPutFile = new File(cacheDir, fileName);

		try {
			FileOutputStream out = new FileOutputStream(outPutFile);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return outPutFile;
	}

	/**
	 * Copies the screenshot into the app's external files directory under the same name. It
	 * returns null if the source could not be opened, and otherwise the target path, whether or
	 * not the copy finished.
	 */
	private File copyScreenShot(String filename, File mFile) {

		File outPutFile = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(mFile);
			outPutFile = new File(getExternalFilesDir(null), filename);
			out = new FileOutputStream(outPutFile);
			copyFile(in, out);
			in.close();
			out.flush();
			out.close();
		} catch (IOException e) {
			Log.e("tag", "Failed to copy asset file: " + filename, e);
		} finally {
			// Closing again here covers the exception path. Errors from a second close are
			// ignored.
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
			}
		}

		return outPutFile;
	}

	/**
	 * Copies in 1 KB chunks until read returns -1 at end of stream. It does not close either
	 * stream.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	/**
	 * Shows a message in a large, centred TextView at the given size in sp. The dialog can only be
	 * closed with OK, which dismisses it and then calls the optional listener with true; null
	 * means no follow-up.
	 */
	public void showMDialog(String message,
			final RequestCompletionListener<Boolean> mRequestCompletionListener,
			int fontsize) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				mCocos2dxActivity);
		TextView myMsg = new TextView(mCocos2dxActivity);
		myMsg.setText(message);
		myMsg.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		myMsg.setPadding(10, 10, 10, 10);
		myMsg.setTextAppearance(this, android.R.style.TextAppearance_Large);
		myMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontsize);
		myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
		alertDialogBuilder.setView(myMsg);

		alertDialogBuilder
				.setCancelable(false)
				.setNeutralButton(LIIUtils.getOkText(mCocos2dxActivity),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								if (mRequestCompletionListener != null) {
									mRequestCompletionListener
											.requestComplete(true);
								}
							}
						});

		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();
	}

	public void onResume() {
		Log.e(TAG, "OnResume");
		super.onResume();
		// Runs inline, since onResume is already on the UI thread. It hides the progress overlay,
		// resumes the ad SDKs and re-initialises the +1 button, with any failure there ignored.
		mCocos2dxActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mCocos2dxActivity.findViewById(999).setVisibility(
						View.INVISIBLE);

				try {
					if (((AppActivity) mCocos2dxActivity).adView != null) {
						((AppActivity) mCocos2dxActivity).adView.resume();
					}

					AdColony.resume(mCocos2dxActivity);
					mPlusOneButton.initialize(
							LIIUtils.getAppUrl(mCocos2dxActivity),
							PLUS_ONE_REQUEST_CODE);	
				} catch (Exception e) {

				}


				// Reports a status for the last stored call type, because returning from the
				// store, a share or a social app lands here. The type is never cleared, so a later
				// resume with the same type reports again.
				switch (typeOfCallFromCC2d) {
				case TAG_R_CG:
					bonusStatusFromJava(1);
					break;
				case TAG_R_NCG:
					bonusStatusFromJava(1);
					break;
				case TAG_MORE_SCENE:
				case TAG_MENU_SCENE:
				case TAG_LEVEL_SCENE:
					break;
				// A help share whose message contains MAIL reports 0, and any other reports 1.
				case TAG_HELP_TAPPED:
					if (typeOfMessageFromCC2d.contains("MAIL")) {
						bonusStatusFromJava(0);
					} else {
						bonusStatusFromJava(1);
					}
					break;
				// VIDEO reports 0 here because the real video reward comes from the Vungle and
				// AdColony callbacks. The other bonus actions are credited on return.
				case TAG_BONUS_TAPPED:
					if (typeOfMessageFromCC2d.contains("VIDEO")) {
						// to show video ad
						bonusStatusFromJava(0);

					} else {
						// for ordinary karma point
						bonusStatusFromJava(1);
					}
					break;				
				}
			}
		});
	}

	/**
	 * Pauses the banner and AdColony before the base class pauses.
	 */
	public void onPause() {
		mCocos2dxActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (((AppActivity) mCocos2dxActivity).adView != null) {
					((AppActivity) mCocos2dxActivity).adView.pause();
				}

				AdColony.pause();

			}
		});
		super.onPause();
	}

	/**
	 * Queues one message dialog at a time, and further calls are dropped until OK is pressed. With
	 * iaperror set, purchase status 2 is sent before the dialog appears. Only queued messages are
	 * logged.
	 */
	public void showMessage(final String message, final boolean iaperror) {

        if(!mDialogShowing){    
            mDialogShowing = true;
		mCocos2dxActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (iaperror) {
					purchaseStatusFromJava(2);
				}

				((AppActivity) mCocos2dxActivity).showMDialog(message,
						new RequestCompletionListener<Boolean>() {
							@Override
							public void requestComplete(Boolean object) {
								mDialogShowing = false;
							}
						}, 18);
			}
		});
		Log.e(TAG, "message " + message);
        }
	}

	@Override
	public void onAdColonyV4VCReward(AdColonyV4VCReward reward) {
		// Only a successful rewarded view grants the bonus. A failed one sends nothing.
		if (reward.success()) {
			// Reward the user for the view
			bonusStatusFromJava(1);
		}
	}

	@Override
	public void onAdColonyAdStarted(AdColonyAd ad) {
		Log.d("AdColony", "onAdColonyAdStarted");
	}

	@Override
	public void onAdColonyAdAttemptFinished(AdColonyAd ad) {
		Log.d("AdColony", "onAdColonyAdAttemptFinished");
	}

}
