/*
 * Stand-in for the login SDK's native library (JNI), which is not here: no constants, and the
 * device is never taken for an emulator.
 */
package com.netease.loginapi.util;

import android.content.Context;

public class NELoginJni {
	public static String getConsts(int index) {
		return null;
	}

	public static boolean isEmulator(Context context) {
		return false;
	}
}
