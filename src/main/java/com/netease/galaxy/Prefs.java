/*
 * Small helpers that read and write string values in the app's SharedPreferences.
 */
package com.netease.galaxy;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class Prefs {

    public static String getString(final Context context, final String key, final String defaultValue) {
        final SharedPreferences pref = getDefaultPrefs(context);
        return pref.getString(key, defaultValue);
    }

    public static void putString(final Context context, final String key, final String value) {
        final SharedPreferences pref = getDefaultPrefs(context);
        // commit writes synchronously, and its boolean result is ignored here.
        pref.edit().putString(key, value).commit();
    }

    public static SharedPreferences getDefaultPrefs(final Context context) {
        return getPrefs(context, null);
    }

    public static SharedPreferences getPrefs(final Context context, final String name) {
        // An empty or null name selects the default preferences; any other name opens a private
        // file with that name.
        return TextUtils.isEmpty(name) ? PreferenceManager.getDefaultSharedPreferences(context) : context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
