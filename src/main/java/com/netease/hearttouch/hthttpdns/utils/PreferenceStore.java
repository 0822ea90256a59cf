/*
 * Singleton over the hthttpdns preferences file: init creates or replaces it, and getInstance
 * returns null until init has run. Writes use apply(), so a value can be read back at once while
 * the disk write finishes in the background; getString returns null for an absent key.
 */
package com.netease.hearttouch.hthttpdns.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    private static final String PREFS_NAME = "hthttpdns";
    private static PreferenceStore instance;
    private final SharedPreferences preferences;

    private PreferenceStore(Context context) {
        this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        instance = new PreferenceStore(context);
    }

    public static PreferenceStore getInstance() {
        return instance;
    }

    public String getString(String key) {
        return this.preferences.getString(key, null);
    }

    /** A null value removes the key. */
    public void putString(String key, String value) {
        if (value == null) {
            this.preferences.edit().remove(key).apply();
        } else {
            this.preferences.edit().putString(key, value).apply();
        }
    }
}
