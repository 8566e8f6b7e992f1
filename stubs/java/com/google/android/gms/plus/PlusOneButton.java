/*
 * Stand-in for Google's +1 button: an empty view that logs each call under "PlusOneButton".
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class PlusOneButton extends View {

	public PlusOneButton(Context context) {
		super(context);
	}

	public void setAnnotation(int annotation) {
		Log.i("PlusOneButton", "annotation " + annotation);
	}

	public void setSize(int size) {
		Log.i("PlusOneButton", "size " + size);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		Log.i("PlusOneButton", visibility == VISIBLE ? "shown" : "hidden");
	}

	/**
	 * Only logs; the view stays blank and no +1 can be made.
	 */
	public void initialize(String url, int activityRequestCode) {
		Log.i("PlusOneButton", "initialize " + url + ", request code " + activityRequestCode);
	}
}
