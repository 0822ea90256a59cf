/*
 * Provides two device values: the secure ANDROID_ID setting, and the first non-loopback IPv4
 * address found on any network interface.
 */
package com.netease.pushservice.message;

import android.content.Context;
import android.provider.Settings;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class DeviceIdProvider {

	private static final String TAG = Logger.buildTag(DeviceIdProvider.class);

	/**
	 * 设备标识（ANDROID_ID）
	 */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 设备当前的IP地址，没有时为空串
	 */
	public static String getDeviceToken(Context context) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					// A 4-byte address is IPv4, so IPv6 addresses are skipped. Interfaces are
					// walked in the order the system lists them, and the first match wins.
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// Any exception is logged, and the method falls through to the empty string.
			Logger.error(TAG, "get ip address failed", e);
		}
		return "";
	}
}
