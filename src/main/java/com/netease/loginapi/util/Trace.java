/*
 * Writes debug lines to logcat under the URSTrace tag, prefixed by a source tag or a class's
 * simple name, and formats stack traces through NELog.
 */
package com.netease.loginapi.util;

import android.util.Log;

import com.netease.loginapi.NELog;

/**
 * The SDK's trace lines, in logcat under "URSTrace".
 */
public class Trace {
	private static final String TAG = "URSTrace";

	public static void p(String tag, String msg) {
		Log.d(TAG, tag + ": " + msg);
	}

	public static void p(Class<?> source, String format, Object... args) {
		// With no args the text is logged unformatted, so a literal % cannot break String.format.
		p(source.getSimpleName(), args.length == 0 ? format : String.format(format, args));
	}

	public static void p(String format, Object... args) {
		Log.d(TAG, String.format(format, args));
	}

	public static String strackTrace(Throwable e) {
		return NELog.stackWriter(e);
	}
}
