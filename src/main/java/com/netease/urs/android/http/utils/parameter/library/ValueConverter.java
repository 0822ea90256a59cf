/*
 * Converts a source object into a String through one method.
 */
package com.netease.urs.android.http.utils.parameter.library;

public interface ValueConverter {
	String convert(Object source);
}
