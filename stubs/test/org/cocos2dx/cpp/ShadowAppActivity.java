/*
 * Stand-in for the game's C++ side: AppActivity's native callbacks, as a Robolectric shadow that
 * records each call in order and prints it, e.g. bonusStatusFromJava(1).
 */
package org.cocos2dx.cpp;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(AppActivity.class)
public class ShadowAppActivity extends ShadowActivity {
	public static final List<String> calls = new ArrayList<>();

	private static void record(String call) {
		calls.add(call);
		System.out.println(call);
	}

	@Implementation
	protected static void purchaseStatusFromJava(int status) {
		record("purchaseStatusFromJava(" + status + ")");
	}

	@Implementation
	protected static void nativeExitCallBack(int result) {
		record("nativeExitCallBack(" + result + ")");
	}

	@Implementation
	protected static void bonusStatusFromJava(int status) {
		record("bonusStatusFromJava(" + status + ")");
	}

	@Implementation
	protected static void nativeAlertCallBack(int result) {
		record("nativeAlertCallBack(" + result + ")");
	}
}
