/*
 * Keeps app settings in one private SharedPreferences file through static methods. init must run
 * before any other method, because every read and write goes through the stored context; without
 * it they throw NullPointerException. String settings read back as an empty string when unset, and
 * each write is committed synchronously.
 */
package com.netease.neteaseyunyanapp.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

/**
 * 应用配置，保存在SharedPreferences里：终端编号、登录凭证、城市、测试环境开关
 */
public class AppConfig {

    private static final String PREFERENCES_NAME = "AppConfig";
    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_CITY_NAME = "cityName";
    private static final String KEY_CITY_CODE = "cityCode";
    private static final String KEY_TERMINAL_SN = "terminalSn";
    private static final String KEY_AUTHORIZATION = "authorization";

    private static Context sContext;

    public static void init(Context context) {
        // The application context is kept instead of the given one, so the static field does not
        // keep an Activity alive.
        sContext = context.getApplicationContext();
    }

    private static SharedPreferences getPreferences() {
        return sContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private static String getString(String key) {
        // An absent key yields an empty string rather than null, so callers test for emptiness.
        return getPreferences().getString(key, "");
    }

    private static void putString(String key, String value) {
        // commit writes synchronously, and its boolean result is discarded.
        getPreferences().edit().putString(key, value).commit();
    }

    /**
     * 是否使用测试环境
     */
    public static boolean isEnabled() {
        // Returns false when the setting was never set.
        return getPreferences().getBoolean(KEY_ENABLED, false);
    }

    public static void setEnabled(boolean enabled) {
        getPreferences().edit().putBoolean(KEY_ENABLED, enabled).commit();
    }

    public static String getCityName() {
        return getString(KEY_CITY_NAME);
    }

    public static void setCityName(String cityName) {
        putString(KEY_CITY_NAME, cityName);
    }

    public static String getCityCode() {
        return getString(KEY_CITY_CODE);
    }

    public static void setCityCode(String cityCode) {
        putString(KEY_CITY_CODE, cityCode);
    }

    public static String getTerminalSn() {
        return getString(KEY_TERMINAL_SN);
    }

    public static void setTerminalSn(String terminalSn) {
        putString(KEY_TERMINAL_SN, terminalSn);
    }

    public static String getAuthorization() {
        return getString(KEY_AUTHORIZATION);
    }

    public static void setAuthorization(String authorization) {
        putString(KEY_AUTHORIZATION, authorization);
    }

    public static String getDeviceId() {
        String deviceId = Settings.Secure.getString(sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can come back null. It is turned into an empty string so callers get the same
        // default as the stored settings.
        return deviceId == null ? "" : deviceId;
    }
}
