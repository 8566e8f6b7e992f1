/*
 * Stand-in for the Batch push SDK's GCM receiver: shows the pushed message (the intent's "msg"
 * extra) as a notification titled with the app's label that opens the launcher activity.
 */
package com.batch.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class BatchPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String message = intent.getStringExtra("msg");
		Log.i(Batch.TAG, "push " + intent.getAction() + ": " + message);
		if (message == null) {
			return;
		}
		PackageManager manager = context.getPackageManager();
		ApplicationInfo app = context.getApplicationInfo();
		Intent launch = manager.getLaunchIntentForPackage(context.getPackageName());
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(app.icon)
				.setContentTitle(manager.getApplicationLabel(app))
				.setContentText(message)
				.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT))
				.setAutoCancel(true)
				.build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.notify(Batch.TAG, 0, notification);
	}
}
