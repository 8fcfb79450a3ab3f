/*
 * List of strings whose contains treats each entry as a prefix. For example, ["ab"] contains "abc"
 * but not "a".
 */
package com.telmelio.android.core.util;

import java.util.ArrayList;
import java.util.Iterator;

public class StringListStartWithComparator extends ArrayList<String> {
	
	@Override
	public boolean contains(Object s) {
		// A non-String argument throws UnsupportedOperationException, and a null argument throws
		// NullPointerException from getClass.
		if (! s.getClass().equals(String.class)) {
			throw new UnsupportedOperationException("No string classes are not permitted in this class implementation."); 
		}
		String candidate = (String) s;
		Iterator<String> iterator = iterator();
		while (iterator.hasNext()) {
			if (candidate.startsWith(iterator.next())) {
				return true;
			}
		}
		return false;
	}
}
