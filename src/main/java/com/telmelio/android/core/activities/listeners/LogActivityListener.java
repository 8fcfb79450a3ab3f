/*
 * ActivityListener that writes an info log line each time the start event reaches it.
 */
package com.telmelio.android.core.activities.listeners;

import android.util.Log;

public class LogActivityListener implements ActivityListener {
	private static final String TAG = "LogActivityListener";

	@Override
	public void onActivityStart() {
		Log.i(TAG, "New activity starts");
	}
}
