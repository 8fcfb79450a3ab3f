package com.telmelio.android.core.exceptions;

/**
 * Unauthorized exception. Must be throw when the user is not authorized to do a
 * certain action. In HTTP protocol is equil to 401 status returned. Normally
 * happen when you try to do a POST or GET operation without a session or with a
 * invalid session
 */

public class UnauthorizedException extends Exception {

	public UnauthorizedException() {
		super();
	}

	public UnauthorizedException(final String detailMessage) {
		super(detailMessage);
	}

	/**
	 * Keeps the underlying failure as the cause, so it shows in stack traces.
	 */
	public UnauthorizedException(final String detailMessage,
			final Throwable throwable) {
		super(detailMessage, throwable);
	}

}
