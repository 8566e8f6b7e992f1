/*
 * Robolectric tests that drive AppActivity the way the engine does, through PlayGame.perform and
 * PlayGame.tap. They check what reaches the player (started intents, dialogs, toasts, logs,
 * alarms) and what goes back to the engine, which ShadowAppActivity records as strings in calls.
 * The Cocos2dxPrefsFile preferences persist across startGame calls, so a test can start the game
 * twice and see the first run's writes.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);

	@Before
	public void freshGame() {
		// The static type, the bonus flag and the recorded calls are shared by every AppActivity
		// and survive between tests, so each test resets them.
		AppActivity.onSetTypeCall(0);
		AppActivity.bonusnotification = false;
		ShadowAppActivity.calls.clear();
	}

	private Intent started() {
		return shadowOf(app).getNextStartedActivity();
	}

	private Intent chosen(Intent chooser) {
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	private void assertCalls(String... calls) {
		assertEquals(Arrays.asList(calls), ShadowAppActivity.calls);
	}

	private boolean logged(String tag, String message) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(message));
	}

	@Test
	public void gameStartAddsThePendingBonusAndSetsEverythingUp() throws Exception {
		// 12 coins plus a pending offer of 18 must become 30 at start, with the offer then set to
		// 0.
		prefs.edit().putInt("TOTAL_COIN_COUNT", 12).putInt("APP_BONUS_OFFER", 18).commit();
		long before = System.currentTimeMillis();
		AppActivity game = PlayGame.startGame().get();

		assertEquals(30, prefs.getInt("TOTAL_COIN_COUNT", 0));
		assertEquals(0, prefs.getInt("APP_BONUS_OFFER", -1));
		assertTrue(prefs.getString("USER_APP_OPEN_AT", "").matches("\\d+"));
		// View 999 is hidden at start; other tests show it while the player is away for a bonus.
		assertEquals(View.INVISIBLE, game.findViewById(999).getVisibility());
		assertTrue(logged("Ads", "banner loadAd") && logged("Ads", "interstitial loaded")
				&& logged("PlusOneButton", "size 3") && logged("Vungle", "init app placeholder-vungle-app-id, one ad cached")
				&& logged("AdColony", "configure version:1.0,store:google, app placeholder-adcolony-app-id, zones [placeholder-adcolony-zone-id]"));
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.setTimeInMillis(before);
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		tomorrow.set(Calendar.SECOND, 0);
		// Seconds are zeroed but milliseconds are not, so both sides are compared in whole
		// minutes; dividing by 60000 drops the leftover milliseconds.
		assertEquals(tomorrow.getTimeInMillis() / 60000, alarm.triggerAtTime / 60000);
	}

	@Test
	public void finishMailIsOfferedOnceWithBillingSetup() throws Exception {
		prefs.edit().putBoolean("USER_FINISHED_GAME", true).commit();
		PlayGame.startGame();
		// With USER_FINISHED_GAME set, loading billing opens a mail chooser whose text carries the
		// app version.
		PlayGame.perform(AppActivity.TAG_LOAD_DROID_IAB, "billing-key");
		Intent chooser = started();
		assertEquals("Send mail...", chooser.getStringExtra(Intent.EXTRA_TITLE));
		assertEquals("I have finished all the puzzles. Please add more levels! version: 1.0",
				chosen(chooser).getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(prefs.getBoolean("GAME_FINISH_MAIL_SHOWN", false));

		// The second start finds GAME_FINISH_MAIL_SHOWN set and starts nothing.
		PlayGame.startGame();
		PlayGame.perform(AppActivity.TAG_LOAD_DROID_IAB, "billing-key");
		assertNull(started());
	}

	@Test
	public void shopWithoutBillingShowsTheSetupError() throws Exception {
		// No billing service is registered in this test, so setup fails.
		PlayGame.startGame();
		PlayGame.perform(AppActivity.TAG_LOAD_DROID_IAB, "billing-key");
		PlayGame.perform(AppActivity.TAG_SHOP_TAPPED, "coins_100");
		// The shop tap only shows the error dialog; the engine hears purchase status 2 once OK is
		// tapped.
		assertCalls();
		PlayGame.tap("OK");
		assertCalls("purchaseStatusFromJava(2)");
	}

	@Test
	public void moreAppsOpensTheCompanyStoreOrToasts() throws Exception {
		PlayGame.startGame();
		PlayGame.perform(AppActivity.TAG_DROID_OPENMORE, "");
		assertEquals(Uri.parse("market://search?q=pub:placeholder-publisher"), started().getData());

		// With checkActivities on, starting an activity that nothing resolves fails, and the game
		// answers with a toast instead.
		shadowOf(app).checkActivities(true);
		PlayGame.perform(AppActivity.TAG_DROID_OPENMORE, "");
		assertEquals("No app store is available to open this link.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rateForCoinsGivesTheBonusBackInTheGame() throws Exception {
		ActivityController<AppActivity> game = PlayGame.startGame();
		// Rating for coins opens the store page and shows view 999; coming back (pause, then
		// resume) pays bonus status 1 and hides the view again.
		PlayGame.perform(AppActivity.TAG_R_CG, "");
		assertEquals(Uri.parse("market://details?id=com.talnodex.games.flagmap.countryquiz"), started().getData());
		assertEquals(View.VISIBLE, game.get().findViewById(999).getVisibility());
		game.pause().resume();
		assertCalls("bonusStatusFromJava(1)");
		assertEquals(View.INVISIBLE, game.get().findViewById(999).getVisibility());
	}

	@Test
	public void shareAppSendsTheIconAsPng() throws Exception {
		PlayGame.startGame();
		PlayGame.perform(AppActivity.TAG_SHARE_TAPPED, "");
		Intent chooser = started();
		Intent share = chosen(chooser);
		assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
		assertEquals("Quiz Game", share.getStringExtra(Intent.EXTRA_SUBJECT));
		// The icon is written to a file and passed by URI, and that file must not be empty.
		File icon = new File(share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath());
		assertTrue(icon.length() > 0);
	}

	@Test
	public void askForHelpSharesTheScreenshotAndMailGivesNoBonus() throws Exception {
		ActivityController<AppActivity> game = PlayGame.startGame();
		// Without the screenshot file, MAIL starts nothing and reports nothing.
		PlayGame.perform(AppActivity.TAG_HELP_TAPPED, "MAIL");
		assertNull(started());

		// Three bytes written as quizgame.png in the files dir; both messages must share exactly
		// this file.
		try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "quizgame.png"))) {
			out.write(new byte[] { 1, 2, 3 });
		}
		for (String message : new String[] { "MAIL", "FRIENDS" }) {
			PlayGame.perform(AppActivity.TAG_HELP_TAPPED, message);
			Intent chooser = started();
			assertEquals("Ask your friends for help", chooser.getStringExtra(Intent.EXTRA_TITLE));
			assertEquals(3, new File(chosen(chooser).<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath()).length());
			game.pause().resume();
		}
		// After each return, MAIL pays 0 and FRIENDS pays 1.
		assertCalls("bonusStatusFromJava(0)", "bonusStatusFromJava(1)");
	}

	@Test
	public void socialBonusesOpenThePageAndPayBackInTheGame() throws Exception {
		ActivityController<AppActivity> game = PlayGame.startGame();
		// Each social bonus opens a VIEW intent and pays 1 on return.
		for (String message : new String[] { "FB", "TWT", "RATE" }) {
			PlayGame.perform(AppActivity.TAG_BONUS_TAPPED, message);
			assertEquals(Intent.ACTION_VIEW, started().getAction());
			assertEquals(View.VISIBLE, game.get().findViewById(999).getVisibility());
			game.pause().resume();
		}
		assertCalls("bonusStatusFromJava(1)", "bonusStatusFromJava(1)", "bonusStatusFromJava(1)");
	}

	@Test
	public void videoBonusPlaysVungleThenAdColonyThenWarns() throws Exception {
		ActivityController<AppActivity> game = PlayGame.startGame();
		// The first two video requests play on one network and then on the other, each paying 1 at
		// once.
		PlayGame.perform(AppActivity.TAG_BONUS_TAPPED, "VIDEO");
		PlayGame.perform(AppActivity.TAG_BONUS_TAPPED, "VIDEO");
		assertTrue(logged("Vungle", "playAd sound true, orientation matchVideo, incentivized true, back button at once false")
				&& logged("AdColony", "show video of zone placeholder-adcolony-zone-id"));
		// With no video left, a dialog appears and nothing is reported; tapping OK shows an
		// interstitial, and once the player is back the calls end with 3 then 0.
		PlayGame.perform(AppActivity.TAG_BONUS_TAPPED, "VIDEO");
		assertCalls("bonusStatusFromJava(1)", "bonusStatusFromJava(1)");
		PlayGame.tap("OK");
		assertTrue(logged("displayInterstitial", "displayInterstitial"));
		game.pause().resume();
		assertCalls("bonusStatusFromJava(1)", "bonusStatusFromJava(1)", "bonusStatusFromJava(3)", "bonusStatusFromJava(0)");
	}

	@Test
	public void plusOneShowsOnlyOnTheMenu() throws Exception {
		ViewGroup content = PlayGame.startGame().get().findViewById(android.R.id.content);
		// The +1 view is the first child of the content root's second child.
		View plusOne = ((ViewGroup) content.getChildAt(1)).getChildAt(0);
		int[] scenes = { AppActivity.TAG_MENU_SCENE, AppActivity.TAG_LEVEL_SCENE, AppActivity.TAG_MENU_SCENE,
				AppActivity.TAG_GAME_SCENE };
		// The +1 view is visible on the menu scene only and hidden again whenever another scene
		// follows.
		int[] visibility = { View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE };
		for (int i = 0; i < scenes.length; i++) {
			PlayGame.perform(scenes[i], "");
			assertEquals(visibility[i], plusOne.getVisibility());
		}
	}

	@Test
	public void backAsksBeforeExiting() throws Exception {
		PlayGame.startGame();
		PlayGame.perform(AppActivity.TAG_MENU_BACK_PRESS, "");
		assertEquals("Do you really want to exit?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		PlayGame.tap("No");
		PlayGame.perform(AppActivity.TAG_MENU_BACK_PRESS, "");
		PlayGame.tap("Yes");
		// "No" reports 0 and "Yes" reports 1 to nativeExitCallBack.
		assertCalls("nativeExitCallBack(0)", "nativeExitCallBack(1)");
	}

	@Test
	public void interstitialCountsAndWarnsOnceOnLowCoins() throws Exception {
		PlayGame.startGame();
		// INTERSTITIAL_FREQUENCY is static, so this value, and the 5 set below, stay in place for
		// any later test in the same run.
		AppActivity.INTERSTITIAL_FREQUENCY = 2;
		// With frequency 2, the first request shows a dialog and the second shows the ad; the
		// third, after the log is cleared, loads a new one.
		PlayGame.perform(AppActivity.TAG_AD_INTERSTITIAL, "");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		PlayGame.tap("OK");
		PlayGame.perform(AppActivity.TAG_AD_INTERSTITIAL, "");
		assertTrue(logged("Ads", "interstitial shown"));
		ShadowLog.clear();
		PlayGame.perform(AppActivity.TAG_AD_INTERSTITIAL, "");
		assertTrue(logged("Ads", "interstitial loaded"));
		AppActivity.INTERSTITIAL_FREQUENCY = 5;
		PlayGame.perform(AppActivity.TAG_AD_INTERSTITIAL, "");
		// After frequency 5, no new dialog is showing, so the warning is not repeated.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void showMessageShowsOneDialogAtATime() throws Exception {
		AppActivity game = PlayGame.startGame().get();
		// A message that arrives while another dialog is up is not shown, and by the time the
		// looper is idle the first message, flagged true, has reported purchase status 2.
		game.showMessage("first", true);
		game.showMessage("second", false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertCalls("purchaseStatusFromJava(2)");
		PlayGame.tap("OK");
		// Once the first dialog is dismissed, a new message shows, making two dialogs in all.
		game.showMessage("third", false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ShadowDialog.getShownDialogs().size());
	}
}
