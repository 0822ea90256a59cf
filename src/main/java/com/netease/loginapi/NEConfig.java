/*
 * The SDK's state. The product and the two RSA keys come from URSdk.createAPI and live for the
 * process; the sdk id and key, the signed-in user, token and the init flags are kept in
 * SharedPreferences, so they survive a restart.
 */
package com.netease.loginapi;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.loginapi.expose.vo.LoginOptions;

public final class NEConfig {

	/**
	 * Public and mutable, so any caller can switch it while running.
	 */
	public static boolean SDK_DEBUG = false;

	private static final String PREFS = "urs_sdk_config";
	/**
	 * INIT_OLD and INIT_NEW become the keys "init1" and "init2" in checkIfInit and the two done
	 * methods.
	 */
	public static final int INIT_OLD = 1;
	public static final int INIT_NEW = 2;

	/**
	 * Set only from this package, through the package-private setters below.
	 */
	private static String product;
	private static String serverPublicKey;
	private static String clientPrivateKey;
	private static Double longitude;
	private static Double latitude;

	private NEConfig() {
	}

	/**
	 * Looked up on every call through URSdk's context, so URSdk must hold a context before any
	 * stored value is read or written.
	 */
	private static SharedPreferences prefs() {
		return URSdk.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * null when the key is absent.
	 */
	private static String get(String name) {
		return prefs().getString(name, null);
	}

	private static void set(String name, String value) {
		// apply() writes in the background; putString with null removes the key, so
		// setAccountType(null) clears it.
		prefs().edit().putString(name, value).apply();
	}

	static void setProduct(String value) {
		product = value;
	}

	static void setURSServerPublicKey(String value) {
		serverPublicKey = value;
	}

	static void setURSClientPrivateKey(String value) {
		clientPrivateKey = value;
	}

	public static String getProduct() {
		return product;
	}

	public static String getURSServerPublicKey() {
		return serverPublicKey;
	}

	public static String getURSClientPrivateKey() {
		return clientPrivateKey;
	}

	public static Double getLongitude() {
		return longitude;
	}

	public static Double getLatitude() {
		return latitude;
	}

	public static String getUserName() {
		return get("username");
	}

	public static void setUserName(String value) {
		set("username", value);
	}

	public static String getToken() {
		return get("token");
	}

	public static void setToken(String value) {
		set("token", value);
	}

	public static String getId() {
		return get("id");
	}

	public static void setId(String value) {
		set("id", value);
	}

	public static String getKey() {
		return get("key");
	}

	public static void setKey(String value) {
		set("key", value);
	}

	public static void setSSN(String value) {
		set("ssn", value);
	}

	public static void setFlagPass(String value) {
		set("flagPass", value);
	}

	public static LoginOptions.AccountType getAccountType() {
		String type = get("accountType");
		// valueOf throws IllegalArgumentException if the stored name matches no AccountType
		// constant.
		return type == null ? null : LoginOptions.AccountType.valueOf(type);
	}

	public static void setAccountType(LoginOptions.AccountType type) {
		set("accountType", type == null ? null : type.name());
	}

	public static void oldInitDone() {
		prefs().edit().putBoolean("init" + INIT_OLD, true).apply();
	}

	public static void newInitDone() {
		prefs().edit().putBoolean("init" + INIT_NEW, true).apply();
	}

	/**
	 * 1 asks for the old init, 2 for the new one.
	 */
	public static boolean checkIfInit(int type) {
		// E.g. checkIfInit(INIT_NEW) reads "init2"; any other number reads a key that no method
		// here writes, giving false.
		return prefs().getBoolean("init" + type, false);
	}
}
