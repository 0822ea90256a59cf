/*
 * Entry point of the login SDK. createAPI keeps the application context and the product's keys
 * in NEConfig and hands back the request surface. Global error handlers are kept by error type;
 * the one under 7 sees every error first (see ApiResultDispatcher).
 */
package com.netease.loginapi;

import android.content.Context;
import android.util.SparseArray;

import com.netease.loginapi.expose.URSErrorHandler;

public final class URSdk {

	private static Context sContext;
	private static SparseArray<URSErrorHandler> sErrorHandlers = new SparseArray<URSErrorHandler>();

	private URSdk() {
	}

	public static UrsSdkApi createAPI(Context context, String product, String serverPublicKey, String clientPrivateKey) {
		sContext = context.getApplicationContext();
		NEConfig.setProduct(product);
		NEConfig.setURSServerPublicKey(serverPublicKey);
		NEConfig.setURSClientPrivateKey(clientPrivateKey);
		return new UrsSdkImpl(sContext);
	}

	public static Context getContext() {
		return sContext;
	}

	public static void setGlobalErrorHandler(int type, URSErrorHandler handler) {
		sErrorHandlers.put(type, handler);
	}

	public static URSErrorHandler getGlobalErrorHandler(int type) {
		return sErrorHandlers.get(type);
	}
}
