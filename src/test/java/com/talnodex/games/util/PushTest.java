/*
 * Robolectric tests of push setup. Starting the app must log both setup values under the push
 * library's tag, and an incoming push broadcast must reach the receiver declared in the manifest
 * and post a notification showing its message.
 */
package com.talnodex.games.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void appStartHandsBatchTheSenderIdAndApiKey() {
		// The setup lines are logged while the application is created for the test, so nothing
		// needs starting here.
		assertTrue(ShadowLog.getLogsForTag("Batch").stream().map(item -> item.msg).toList()
				.containsAll(java.util.List.of("GCM sender id 000000000000", "API key PLACEHOLDER_BATCH_API_KEY")));
	}

	@Test
	public void gcmPushReachesTheManifestReceiverAndShows() {
		// The broadcast carries the RECEIVE action, the app's package as category and the text in
		// the "msg" extra.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtra("msg", "New flags are waiting!"));
		// The receiver runs only when the main looper is idled; until then no notification exists.
		shadowOf(Looper.getMainLooper()).idle();
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		assertEquals("New flags are waiting!", notification.extras.getString(Notification.EXTRA_TEXT));
		// The first receiver the manifest lists for that action must be LIIBatchPushReceiver.
		assertEquals(LIIBatchPushReceiver.class.getName(), shadowOf(app).getReceiversForIntent(
				new Intent("com.google.android.c2dm.intent.RECEIVE")).get(0).getClass().getName());
	}
}
