/*
 * Both a shared helper and a runnable test. startGame, perform and tap are the steps the other
 * tests use. play() drives a session from -Dcommands, and report() prints what each command
 * caused, keeping counters and the last dialog so that each toast, notification and dialog is
 * printed once. Each step idles the main looper so work posted there has run before anything is
 * checked.
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: Robolectric, as the Android host, creates QuizApplication and the launcher activity
 * from the manifest and brings the activity up; then this plays the engine with the commands in
 * -Dcommands, separated by ';': "type" or "type:message" calls onSetTypeCall then
 * onPerformNativeAction, "tap:text" taps that button of the dialog on screen. After each command
 * it prints what came out, and pauses and resumes the game when another app was opened.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayGame {
	/**
	 * The order in which tap and report look for buttons.
	 */
	private static final int[] BUTTONS = { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
			DialogInterface.BUTTON_NEUTRAL };

	/**
	 * How far report has already printed, so each line of output appears once.
	 */
	private int toastsSeen;
	private int notificationsSeen;
	private Dialog dialogSeen;

	@SuppressWarnings("unchecked")
	static ActivityController<AppActivity> startGame() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launcher class comes from the manifest and must extend AppActivity, otherwise
		// asSubclass throws ClassCastException.
		Class<?> launcher = Class.forName(launch.getComponent().getClassName());
		// setup() creates, starts and resumes the activity and makes it visible; the cast is
		// unchecked because buildActivity returns a controller of the subclass type.
		return (ActivityController<AppActivity>) Robolectric.buildActivity(launcher.asSubclass(AppActivity.class), launch)
				.setup();
	}

	static void perform(int type, String message) {
		AppActivity.onSetTypeCall(type);
		AppActivity.onPerformNativeAction(message);
		// Idling runs whatever the action posted to the main thread, so callers can assert right
		// after.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void tap(String text) {
		// Only the latest dialog is searched, and the button text must match the label exactly.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		for (int which : BUTTONS) {
			Button button = dialog == null ? null : dialog.getButton(which);
			if (button != null && button.isShown() && text.contentEquals(button.getText())) {
				button.performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// A missing button is printed rather than thrown, so a scripted session carries on.
		System.out.println("no button \"" + text + "\" on screen");
	}

	@Test
	public void play() throws Exception {
		// Logs from application start were recorded before the stream is set, so they are printed
		// first; after this, ShadowLog writes each new log straight to standard out.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			System.out.println("app start: " + item.tag + ": " + item.msg);
		}
		ShadowLog.stream = System.out;
		ActivityController<AppActivity> game = startGame();
		String commands = System.getProperty("commands", "").trim();
		if (commands.isEmpty()) {
			System.out.println("The game has started; no commands given (-Dcommands=\"100;288:FB;989;tap:No\").");
			return;
		}
		// Example: "100;288:FB;tap:No" runs perform(100, ""), then perform(288, "FB"), then taps
		// "No".
		for (String command : commands.split(";")) {
			System.out.println("> " + command);
			if (command.startsWith("tap:")) {
				tap(command.substring(4));
			} else {
				// Splitting at most once keeps any further ':' inside the message; a type that is
				// not a number throws NumberFormatException and ends the run.
				String[] parts = command.split(":", 2);
				int type = Integer.parseInt(parts[0].trim());
				if (type == AppActivity.TAG_HELP_TAPPED) {
					// Help needs the screenshot file, so it is written before the command runs.
					saveScreen(game.get());
				}
				perform(type, parts.length > 1 ? parts[1] : "");
			}
			report(game);
		}
	}

	/** The engine saves the screen as quizgame.png in the files dir before it asks for help. */
	private static void saveScreen(Activity game) throws IOException {
		View screen = game.getWindow().getDecorView();
		// Bitmap.createBitmap rejects a zero width or height, so a window that has not been laid
		// out still gets a 1x1 bitmap.
		Bitmap shot = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream(new File(game.getFilesDir(), "quizgame.png"))) {
			// PNG is lossless, so the quality argument has no effect.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private void report(ActivityController<AppActivity> game) {
		Application app = RuntimeEnvironment.getApplication();
		boolean leftGame = false;
		// Every started activity is drained and printed; leftGame becomes true only after the loop
		// body has run, that is, when at least one activity was started.
		for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; leftGame = true) {
			System.out.println("started: " + describe(started));
		}
		if (leftGame) {
			System.out.println("(the player comes back to the game)");
			// Pause then resume plays the player returning, which is when the game pays bonuses;
			// the idle delivers what resume posted.
			game.pause().resume();
			shadowOf(Looper.getMainLooper()).idle();
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dialog is printed only when it differs from the last one printed and is still showing.
		if (dialog != null && dialog != dialogSeen && dialog.isShowing()) {
			dialogSeen = dialog;
			ShadowAlertDialog shown = shadowOf((AlertDialog) dialog);
			// A custom TextView body is printed as its text; otherwise the title and message are
			// printed.
			String text = shown.getView() instanceof TextView ? ((TextView) shown.getView()).getText().toString()
					: shown.getTitle() + ": " + shown.getMessage();
			StringBuilder buttons = new StringBuilder();
			for (int which : BUTTONS) {
				Button button = ((AlertDialog) dialog).getButton(which);
				if (button != null && button.isShown()) {
					buttons.append(" [").append(button.getText()).append(']');
				}
			}
			System.out.println("dialog: " + text + buttons);
		}
		// Only the newest toast is printed, even if several appeared.
		if (ShadowToast.shownToastCount() > toastsSeen) {
			toastsSeen = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		List<Notification> notifications = shadowOf(
				(NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// Only notifications added since the last report are printed, which relies on new ones
		// being appended at the end of the list.
		for (Notification notification : notifications.subList(notificationsSeen, notifications.size())) {
			System.out.println("notification: " + notification.extras.get(Notification.EXTRA_TITLE) + ": "
					+ notification.extras.get(Notification.EXTRA_TEXT));
		}
		notificationsSeen = notifications.size();
	}

	static String describe(Intent intent) {
		// A chooser is printed with its title and the wrapped intent, which is described
		// recursively.
		if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
			return "chooser \"" + intent.getCharSequenceExtra(Intent.EXTRA_TITLE) + "\" of "
					+ describe((Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT));
		}
		StringBuilder text = new StringBuilder(intent.getAction());
		if (intent.getData() != null) {
			text.append(' ').append(intent.getData());
		}
		if (intent.getComponent() != null) {
			text.append(' ').append(intent.getComponent().flattenToShortString());
		}
		if (intent.getType() != null) {
			text.append(" type ").append(intent.getType());
		}
		Bundle extras = intent.getExtras();
		for (String key : extras == null ? new String[0] : extras.keySet().toArray(new String[0])) {
			Object value = extras.get(key);
			// Array extras are expanded with Arrays.toString; other values use their own toString.
			text.append("\n    ").append(key).append(" = ")
					.append(value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
		}
		return text.toString();
	}
}
