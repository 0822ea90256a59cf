/*
 * Static logcat helpers, and a converter that turns a throwable's printed stack trace, causes
 * included, into a string.
 */
package com.netease.loginapi;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The SDK's logcat output.
 */
public class NELog {

	public static void e(String tag, String msg) {
		// String.valueOf turns a null message into the text "null" before it reaches Log.
		Log.e(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static String stackWriter(Throwable e) {
		StringWriter writer = new StringWriter();
		e.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
