/*
 * Static helpers for the game's Android side. One pair manages the daily reminder alarm that
 * triggers AlarmReciever. The other methods map fixed resource ids to values the activity and
 * application need: icons, layouts, animations, ad and push identifiers, and display strings. The
 * alarm pair must share an identical PendingIntent so that cancelling matches what was scheduled.
 */
package com.talnodex.games.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.talnodex.games.flagmap.countryquiz.R;

import java.util.Calendar;

import org.cocos2dx.cpp.AppActivity;

public class LIIUtils {
	
	
	/**
	 * Builds the same intent, with target AlarmReciever and request code 0, that scheduleAlarm
	 * registers, so cancel removes that exact alarm. Failures are logged, not thrown.
	 */
	public static void deScheduleAlarm(Context mContext){
		Log.e("deScheduleAlarm", "deScheduleAlarm");
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		Intent iAlarm = new Intent(mContext, AlarmReciever.class);
		PendingIntent pi = PendingIntent.getBroadcast(mContext, 0, iAlarm, 0);
		try{
			am.cancel(pi);
		}catch (Exception e) {
			Log.e("scheduleAlarm", "AlarmManager update was not canceled. " + e.toString());
		}
	}
	
	/**
	 * Clears any existing reminder first, so repeated calls leave one repeating alarm instead of
	 * several.
	 */
	public static void scheduleAlarm(Context mContext,int hour, int min){
		
		LIIUtils.deScheduleAlarm(mContext);
		
		
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

		Intent iAlarm = new Intent(mContext, AlarmReciever.class);
		PendingIntent pi = PendingIntent.getBroadcast(mContext, 0, iAlarm, 0);
		// cancel previous alarms

		try{
			am.cancel(pi);

		}catch (Exception e) {
			Log.e("scheduleAlarm", "AlarmManager update was not canceled. " + e.toString());
		}

		// set update time
		Calendar cal1 = Calendar.getInstance();
		//set this alarm to run tomorrow at the given time
		
		cal1.set(Calendar.DAY_OF_MONTH, cal1.get(Calendar.DAY_OF_MONTH)+1);
		
		
		cal1.set(Calendar.HOUR_OF_DAY, hour);
		cal1.set(Calendar.MINUTE, min);
		cal1.set(Calendar.SECOND, 0);
		// set interval
		 
		// The interval is one day. RTC_WAKEUP fires at wall-clock time and wakes the device.
		am.setRepeating(AlarmManager.RTC_WAKEUP, cal1.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);

		return;
	}
	
	/**
	 * The context is ignored; the app icon doubles as the notification's small icon.
	 */
	public static int getNotifiSmallIcon(Context mContext){
		return R.drawable.icon;
	}
	
	public static CharSequence getNotifiContentTitle(Context mContext){
		return mContext.getResources().getString(R.string.app_name);
	}

	/**
	 * Returns the layout id only; the activity argument is not used.
	 */
	public static int getProgressLayout(AppActivity appActivity) {
		return R.layout.syncprogress;
	}


	public static String getVungleAppId(Activity mCocos2dxActivity) {
		return mCocos2dxActivity.getResources().getString(R.string.vungle_appid);
	}
	public static String getAdColonyAppId(Activity mCocos2dxActivity) {
		return mCocos2dxActivity.getResources().getString(R.string.adc_appid);
	}
	public static String getAdColonyZoneId(Activity mCocos2dxActivity) {
		return mCocos2dxActivity.getResources().getString(R.string.adc_zid);
	}

	/**
	 * These return animation resource ids; the activity argument is unused.
	 */
	public static int getSlideUpAnimation(Activity mCocos2dxActivity) {
		return R.anim.slide_up;
	}

	public static int getSlideDownAnimation(Activity mCocos2dxActivity) {
		return R.anim.slide_down;
	}

	public static String getNoVideoAdWarning(Activity mCocos2dxActivity) {
		return mCocos2dxActivity.getResources().getString(R.string.novidadwarn);
	}

	public static String getAppName(Activity mCocos2dxActivity) {
		return mCocos2dxActivity.getResources().getString(R.string.app_name);
	}
	public static String getShareAppText(Activity mCocos2dxActivity) {
		return mCocos2dxActivity.getResources().getString(R.string.shareapptext);
	}
	public static String getShareHelpText(Activity mCocos2dxActivity) {
		return mCocos2dxActivity.getResources().getString(R.string.sharehelpappstxt);
	}
	public static String getShareAnyIdeaText(Activity mCocos2dxActivity) {
			return mCocos2dxActivity.getResources().getString(R.string.anyideatxt);
	}
	public static CharSequence getAskHelpText(Activity mCocos2dxActivity) {
			return mCocos2dxActivity.getResources().getString(R.string.askhelptxt);
	}
	public static CharSequence getExitText(Activity mCocos2dxActivity) {
			return mCocos2dxActivity.getResources().getString(R.string.exittxt);
	}

	public static int getAppIconId(Activity mCocos2dxActivity) {
			return R.drawable.icon;
	}

	/**
	 * Appends the installed versionName to the finish text, e.g. "<text> version: 1.2". If the
	 * package lookup throws, the plain text is returned without a version.
	 */
	public static String getFinishedAllText(Activity mCocos2dxActivity) {
			
			String alltext = "";
			try{
				PackageManager manager = mCocos2dxActivity.getPackageManager();
			    PackageInfo info = manager.getPackageInfo(
			    	    mCocos2dxActivity.getPackageName(), 0);
			    String version = info.versionName;
			    alltext = mCocos2dxActivity.getResources().getString(R.string.finishalltxt) + " version: " + version;
			}catch(Exception e){
				alltext = mCocos2dxActivity.getResources().getString(R.string.finishalltxt);
			}
			return alltext;
			
	}

	public static String getLowCoinWarnText(Activity mCocos2dxActivity) {
			return mCocos2dxActivity.getResources().getString(R.string.lowcoinwarn);
	}

	public static String getInAppErrorText(Activity mCocos2dxActivity) {
			return mCocos2dxActivity.getResources().getString(R.string.iapuperror);
	}

	public static CharSequence getOkText(Activity mCocos2dxActivity) {
			return mCocos2dxActivity.getResources().getString(R.string.ok);
	}

	public static String getAdMobBannerId(Activity mCocos2dxActivity) {
			return mCocos2dxActivity.getResources().getString(R.string.bannerhome_adid);
	}
	
	public static String getAdmobInterstitialId(Activity mCocos2dxActivity) {
		return mCocos2dxActivity.getResources().getString(R.string.interstitial_adid);
}


	public static String getIapSetupError(Activity mCocos2dxActivity) {
			return mCocos2dxActivity.getResources().getString(R.string.iabsetuperror);
	}

	public static String getAppUrl(Activity mCocos2dxActivity) {
			return mCocos2dxActivity.getResources().getString(R.string.apphttp_url);
	}

	public static String getAppStoreCompanyLink(Activity mCocos2dxActivity) {
			return mCocos2dxActivity.getResources().getString(R.string.appstore_companylink);
	}

	public static String getStoreUnavilable(Activity mCocos2dxActivity) {
			return mCocos2dxActivity.getResources().getString(R.string.settings_toast_unavailable);
	}
	
	/**
	 * Takes the Application rather than an Activity, because QuizApplication reads these before
	 * any activity exists.
	 */
	public static String getGCMID(Application mApplication){
		return mApplication.getResources().getString(R.string.gcm_id);
	}
	
	public static String getBatchApiKey(Application mApplication){
		return mApplication.getResources().getString(R.string.batchapi_key);
	}

	
}
