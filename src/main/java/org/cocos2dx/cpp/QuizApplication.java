/*
 * Application subclass that configures the Batch push SDK once per process, using the sender id
 * and API key read from string resources.
 */
package org.cocos2dx.cpp;

import android.app.Application;

import com.batch.android.Batch;
import com.batch.android.Config;
import com.talnodex.games.util.LIIUtils;

public class QuizApplication extends Application {
	
	@Override
	public void onCreate(){
	super.onCreate();
		
    // Done in Application.onCreate, so the push setup is in place before any activity or receiver
    // runs.
    Batch.Push.setGCMSenderId(LIIUtils.getGCMID(this));
    Batch.setConfig(new Config(LIIUtils.getBatchApiKey(this)));
      
      
	}
}
