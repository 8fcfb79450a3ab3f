/*
 * Checked exception, so callers must catch or declare it, with an optional message.
 */
package com.telmelio.android.core.exceptions;

public class CacheEntryNotFound extends Exception {
	public CacheEntryNotFound() {

	}

	public CacheEntryNotFound(final String detailMessage) {
		super(detailMessage);
	}
}
