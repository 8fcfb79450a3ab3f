package com.telmelio.android.core.exceptions;

/**
 * Checked exception for a resource that cannot be had: a 404, an unreadable reply or a network
 * failure. The message tells them apart.
 */
public class ResourceNotFoundException extends Exception {

	public ResourceNotFoundException(final String detailMessage) {
		super(detailMessage);
	}

}
