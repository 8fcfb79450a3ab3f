/*
 * Callback that AbstractAsyncTask invokes when its work ends, passing the caller string it was
 * built with.
 */
package com.telmelio.android.core.activities.listeners;

public interface OnTaskCompleted {
	public void onTaskCompleted(final String caller);

	public void onTaskWithError(final String caller, final Exception e);
}
