/*
 * Base activity that keeps a Context reference to itself, passes a numbered event to the
 * ActivityListener objects in its shared listeners list, and offers toast and soft-keyboard
 * helpers. Subclasses fill listeners before calling notifyToAll; only EVENT_START_ACTIVITY reaches
 * them, and other codes are logged and ignored.
 */
package com.telmelio.android.core.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.telmelio.android.core.activities.listeners.ActivityListener;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractActivity extends Activity {

	public static final long DEFAULT_MESSAGE_LENGTH = Toast.LENGTH_SHORT;

	/**
	 * Null until onCreate has run, so helpers that read it must not run before then.
	 */
	protected Context mContext;

	protected List<ActivityListener> listeners = new ArrayList<ActivityListener>();

	private static String TAG = "AbstractActivity";

	public static final int EVENT_START_ACTIVITY = 0;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

	}

	public void notifyToAll(final int event) {
		Log.d(TAG, "notifying to all with the event: " + event);
		switch (event) {
		case EVENT_START_ACTIVITY:
			for (final ActivityListener l : listeners)
				l.onActivityStart();
			break;

		default:
			break;
		}
	}

	public void showMessage(final String message) {
		showMessage(message, DEFAULT_MESSAGE_LENGTH);
	}

	/**
	 * length is narrowed to int for Toast.makeText; the one-argument form passes
	 * DEFAULT_MESSAGE_LENGTH, which is Toast.LENGTH_SHORT.
	 */
	public void showMessage(final String message, final long length) {
		final Toast toast = Toast.makeText(getBaseContext(), message,
				(int) length);
		toast.show();
	}

	public void hideKeyboard() {
		final View view = getCurrentFocus();
		// With no focused view there is no window token to pass, so nothing is hidden.
		if (view != null) {
			final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

		}
	}
}
