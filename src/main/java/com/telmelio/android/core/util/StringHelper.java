package com.telmelio.android.core.util;

import java.net.MalformedURLException;
import java.net.URL;

public class StringHelper {

	/**
	 * Replaces every '/' with '_', so the text can name a preferences file. Applying it twice
	 * gives the same text as once.
	 */
	public static String escapeSlash(final String text) {
		return text.replace('/', '_');
	}

	/**
	 * True for an http or https URL with a host.
	 */
	public static boolean isUrl(final String text) {
		try {
			final URL url = new URL(text);
			return ("http".equals(url.getProtocol()) || "https".equals(url.getProtocol()))
					&& url.getHost().length() > 0;
		} catch (MalformedURLException e) {
			return false;
		}
	}

}
