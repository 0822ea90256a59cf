/*
 * Writes debug and info messages to the Android log under one fixed tag, only while the static
 * enabled flag set through Tracker.setLogEnabled is true.
 */
package com.netease.galaxy;

import android.util.Log;

class Logger {
    static boolean enabled = false;

    public static void debug(final String msg) {
        if (enabled) {
            Log.d("NETEASE GALAXY", msg);
        }
    }

    public static void info(final String msg) {
        if (enabled) {
            Log.i("NETEASE GALAXY", msg);
        }
    }
}
