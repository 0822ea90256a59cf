/*
 * Singleton whose getContext reads URSdk's context on each call rather than keeping its own copy.
 */
package com.netease.loginapi;

import android.content.Context;

/**
 * Gives the context that URSdk.createAPI kept.
 */
public class AppContextHolder {
	private static final AppContextHolder INSTANCE = new AppContextHolder();

	public static AppContextHolder getInstance() {
		return INSTANCE;
	}

	public Context getContext() {
		return URSdk.getContext();
	}
}
