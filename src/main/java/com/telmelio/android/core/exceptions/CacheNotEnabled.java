/*
 * Unchecked exception, so callers need not declare it, with an optional message.
 */
package com.telmelio.android.core.exceptions;

public class CacheNotEnabled extends RuntimeException {
	public CacheNotEnabled() {

	}

	public CacheNotEnabled(final String detailMessage) {
		super(detailMessage);
	}
}
