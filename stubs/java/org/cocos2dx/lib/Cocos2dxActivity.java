/*
 * Stand-in for the Cocos2d-x engine's activity. The engine itself (its GL view, renderer and
 * native library) is not here: onCreate sets up Cocos2dxHelper and a plain content view where the
 * GL view would be. No native library is loaded.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cocos2dxHelper.init(this);
		setContentView(new FrameLayout(this));
	}
}
