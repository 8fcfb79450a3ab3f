/*
 * Fragment base that keeps a Context supplied by its creator and shows toast messages through it.
 */
package com.telmelio.android.core.fragments;

import android.app.Fragment;
import android.content.Context;
import android.widget.Toast;

public class AbstractFragment extends Fragment {
	public static final long DEFAULT_MESSAGE_LENGTH = Toast.LENGTH_SHORT;

	protected Context mContext;

	public AbstractFragment(final Context context) {
		mContext = context;
	}

	public void showMessage(final String message) {
		showMessage(message, DEFAULT_MESSAGE_LENGTH);
	}

	public void showMessage(final String message, final long length) {
		final Toast toast = Toast
				.makeText(mContext, message, Toast.LENGTH_SHORT);
		toast.show();
	}
}
