package com.telmelio.android.core.exceptions;

/**
 * Exception that must implements any developer when they want to valid any
 * object (Model, JSON request, etc) before do any task.
 */
public class ValidateException extends RuntimeException {

	/**
	 * Unchecked, so validation failures need no throws clause.
	 */
	public ValidateException() {
		super();
	}

	public ValidateException(final String detailMessage) {
		super(detailMessage);
	}
}
