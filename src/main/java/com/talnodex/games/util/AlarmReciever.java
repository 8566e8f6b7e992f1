/*
 * Broadcast receiver run by the daily repeating alarm that LIIUtils.scheduleAlarm sets. On each
 * broadcast it reads the player's coins, purchase count and finished flag from the shared
 * preferences file "Cocos2dxPrefsFile". It may write a coin bonus back to that file, then posts
 * one notification that opens AppActivity when tapped.
 */
package com.talnodex.games.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;

import org.cocos2dx.cpp.AppActivity;

public class AlarmReciever extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		createNotification(context);
	}

	
	private void createNotification(Context mContext) {
		
		
	// Every read has a default, so a player with no saved data counts as 0 coins, 0 purchases and
	// not finished, and lands in the first bonus branch.
	SharedPreferences settings = mContext.getApplicationContext().getSharedPreferences("Cocos2dxPrefsFile",android.content.Context.MODE_PRIVATE);
	int totalcoin = settings.getInt("TOTAL_COIN_COUNT",0);
	int purchasecounter = settings.getInt("USER_PURCHASE_COUNTER",0);
	boolean finished = settings.getBoolean("USER_FINISHED_GAME",false);
	SharedPreferences.Editor editor = settings.edit();
	Intent resultIntent = new Intent(mContext, AppActivity.class);
	
	String message = "";
	
	// Finished players only get a message; no bonus is written for them.
	if (finished){
		boolean ismailshown = settings.getBoolean("GAME_FINISH_MAIL_SHOWN",false);
		if (ismailshown)
			message = "Want to play the puzzle while we send you the next update :).";
		else
			message = "Seems like you have finished all the puzzles.Want more puzzle level???";
		
		
	}else{
		//catch only non finished users
		if (totalcoin < 30 && purchasecounter <= 2){
				//top the coins up to 30 as a bonus
				int award = 30 - totalcoin;
				// The award tops the balance up to exactly 30, so 12 coins stores 18. The three
				// low-coin branches differ only in purchase-count range (up to 2, 3 to 4, 5 or
				// more) and wording.
				editor.putInt("APP_BONUS_OFFER", award);
				message = "Not enough coin??? Here is " + award + " coin for you.Collect now!!!";
			}else if (totalcoin < 30 && (purchasecounter > 2 && purchasecounter < 5)){
				int award = 30 - totalcoin;
				editor.putInt("APP_BONUS_OFFER", award);
				message = award + " coin for you.Collect your bonus now!!!";
				
			}else if (totalcoin < 30 && purchasecounter >= 5){
				int award = 30 - totalcoin;
				editor.putInt("APP_BONUS_OFFER", award);
				message = award + " coin for you.Collect your bonus now!!!";
				
			}else{
				// Any player holding 30 or more coins gets encouragement and no bonus, whatever
				// their purchase count.
				message = "Don't give up now, have fun playing the puzzle.";
			}
		}
	
	
	// commit writes synchronously, so APP_BONUS_OFFER is saved before the notification appears.
	editor.commit();
	// Request code 0 with FLAG_UPDATE_CURRENT keeps a single pending intent for AppActivity and
	// replaces its extras on each run.
	PendingIntent resultPendingIntent =
		    PendingIntent.getActivity(
		    mContext,
		    0,
		    resultIntent,
		    PendingIntent.FLAG_UPDATE_CURRENT
		);
	NotificationCompat.Builder mBuilder =
		    new NotificationCompat.Builder(mContext)
		    .setSmallIcon(LIIUtils.getNotifiSmallIcon(mContext))
		    .setContentTitle(LIIUtils.getNotifiContentTitle(mContext))
		    .setContentText(message);
	mBuilder.setContentIntent(resultPendingIntent);
	// Auto-cancel dismisses the notification once the user taps it.
	mBuilder.setAutoCancel(true);
	// A fixed id makes each day's notification replace the previous one instead of stacking.
	int mNotificationId = 1;
	NotificationManager mNotifyMgr = (NotificationManager) mContext.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
	// Builds the notification and issues it.
	mNotifyMgr.notify(mNotificationId, mBuilder.build());
	}
	
	
}
