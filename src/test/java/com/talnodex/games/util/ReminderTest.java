/*
 * Tests the daily reminder. remind() seeds the engine's shared preferences, fires AlarmReciever
 * directly and reads back notification id 1, checking its icon, its title and that tapping it
 * opens AppActivity. It then returns the text together with the stored bonus offer. The second
 * test checks how LIIUtils schedules and cancels the repeating alarm.
 */
package com.talnodex.games.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.talnodex.games.flagmap.countryquiz.R;

import java.util.Calendar;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The same preferences file the game reads, so values set here are what the receiver sees.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);

	private String remind(int coins, int purchases, boolean finished, boolean mailShown) {
		// clear() comes first so no key from an earlier case leaks in, and commit() writes
		// synchronously before onReceive reads.
		prefs.edit().clear().putInt("TOTAL_COIN_COUNT", coins).putInt("USER_PURCHASE_COUNTER", purchases)
				.putBoolean("USER_FINISHED_GAME", finished).putBoolean("GAME_FINISH_MAIL_SHOWN", mailShown).commit();
		new AlarmReciever().onReceive(app, new Intent(app, AlarmReciever.class));
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(1);
		assertEquals(R.drawable.icon, notification.getSmallIcon().getResId());
		assertEquals("Quiz Game", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(AppActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		// -1 is the default, so "offer -1" means the receiver stored no offer in that case.
		return notification.extras.getString(Notification.EXTRA_TEXT) + " / offer " + prefs.getInt("APP_BONUS_OFFER", -1);
	}

	@Test
	public void reminderMessageAndBonusFollowCoinsPurchasesAndFinish() {
		// Each offer tops the coins up to 30: 12+18, 3+27 and 29+1. At 30 coins, or once the game
		// is finished, no offer is stored and only the message changes, and the finish message
		// switches once the mail has been shown.
		assertEquals("Not enough coin??? Here is 18 coin for you.Collect now!!! / offer 18", remind(12, 2, false, false));
		assertEquals("27 coin for you.Collect your bonus now!!! / offer 27", remind(3, 3, false, false));
		assertEquals("1 coin for you.Collect your bonus now!!! / offer 1", remind(29, 5, false, false));
		assertEquals("Don't give up now, have fun playing the puzzle. / offer -1", remind(30, 0, false, false));
		assertEquals("Seems like you have finished all the puzzles.Want more puzzle level??? / offer -1",
				remind(5, 0, true, false));
		assertEquals("Want to play the puzzle while we send you the next update :). / offer -1", remind(5, 0, true, true));
	}

	@Test
	public void oneDailyReminderFromTomorrowUntilCancelled() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		LIIUtils.scheduleAlarm(app, 9, 30);
		// Scheduling twice must leave one alarm, so a repeat call replaces rather than adds.
		LIIUtils.scheduleAlarm(app, 9, 30);
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
		Calendar first = Calendar.getInstance();
		first.setTimeInMillis(alarm.triggerAtTime);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
		// The first firing is tomorrow at 9:30:00, repeating daily and waking the device.
		assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), first.get(Calendar.DAY_OF_YEAR));
		assertEquals(9, first.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, first.get(Calendar.MINUTE));
		assertEquals(0, first.get(Calendar.SECOND));
		assertTrue(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().endsWith("AlarmReciever"));

		// Cancelling removes the alarm entirely.
		LIIUtils.deScheduleAlarm(app);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}
}
