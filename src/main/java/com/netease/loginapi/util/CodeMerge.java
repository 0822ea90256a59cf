package com.netease.loginapi.util;

/**
 * Two 16-bit codes packed in one int.
 */
public class CodeMerge {
	public static int getHighCode(int code) {
		return code >>> 16;
	}

	public static int getLowCode(int code) {
		return code & 0xFFFF;
	}
}
