/*
 * Gathers the device facts that requests send. Each getter passes to DeviceUtil, except the system
 * version, which is read straight from Build.VERSION.RELEASE.
 */
package com.netease.loginapi.util;

import android.content.Context;
import android.os.Build;

/**
 * The device facts that requests send, as DeviceUtil reads them.
 */
public class DeviceInfo {
	/**
	 * The class keeps no state, so each call asks DeviceUtil again.
	 */
	public static String getAppVersion(Context context) {
		return DeviceUtil.getAppVersion(context);
	}

	public static String getMac(Context context) {
		return DeviceUtil.getMacAddress(context);
	}

	public static String getDeviceType() {
		return DeviceUtil.getModelNoSpaces();
	}

	public static String getSystemName() {
		return DeviceUtil.getPlatform();
	}

	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getResolution(Context context) {
		return DeviceUtil.getScreenSize(context);
	}

	public static String getUniqueId(Context context) {
		return DeviceUtil.getDeviceUniqueId(context);
	}
}
