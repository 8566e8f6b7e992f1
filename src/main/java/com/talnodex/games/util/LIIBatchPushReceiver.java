/*
 * Push receiver that hands every incoming broadcast straight to the Batch SDK's own receiver
 * handling.
 */
package com.talnodex.games.util;

import android.content.Context;
import android.content.Intent;

import com.batch.android.BatchPushReceiver;

public class LIIBatchPushReceiver extends BatchPushReceiver {
	final String TAG = "LIIBatchPushReceiver";
	@Override
	public void onReceive(Context context, Intent intent){
		super.onReceive(context, intent);
	}

}
