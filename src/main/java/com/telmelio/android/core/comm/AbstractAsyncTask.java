/*
 * AsyncTask base whose subclasses return true or false from doInBackground. onPostExecute then
 * reports to the listener with the caller tag and, on false, the exception stored in ex.
 */
package com.telmelio.android.core.comm;

import android.os.AsyncTask;

import com.telmelio.android.core.activities.listeners.OnTaskCompleted;

public abstract class AbstractAsyncTask extends AsyncTask<Void, Void, Boolean> {

	private static final String DEFAULT_CALLER = "";

	protected OnTaskCompleted listener;
	/**
	 * Subclasses set this before returning false so onTaskWithError receives the cause; otherwise
	 * null is passed.
	 */
	protected Exception ex;
	private String mCaller;

	public AbstractAsyncTask(final OnTaskCompleted listener) {
		this(listener, DEFAULT_CALLER);
	}

	public AbstractAsyncTask(final OnTaskCompleted listener, final String caller) {
		this.listener = listener;
		mCaller = caller;
	}

	@Override
	protected void onPostExecute(final Boolean result) {
		// A null result throws NullPointerException on unboxing, so doInBackground must return
		// true or false.
		if (result)
			listener.onTaskCompleted(mCaller);
		else
			listener.onTaskWithError(mCaller, ex);
	}

}
