/*
 * Callback that AbstractActivity.notifyToAll invokes on each registered listener for
 * EVENT_START_ACTIVITY.
 */
package com.telmelio.android.core.activities.listeners;

public interface ActivityListener {
	public void onActivityStart();
}
