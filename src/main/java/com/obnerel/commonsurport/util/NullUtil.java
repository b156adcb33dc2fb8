/*
 * Tells whether a string is null or empty. Whitespace counts as content.
 */
package com.obnerel.commonsurport.util;

public class NullUtil {
	public static boolean isNull(String str) {
		return str == null || str.length() == 0;
	}
}
