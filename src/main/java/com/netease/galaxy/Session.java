/*
 * Holds the current session id and start time in memory and mirrors them, together with the last
 * pause time, in preferences. The visible-screen counter decides when Tracker starts or schedules
 * the end of a session. startSession and endSession rewrite all three stored values, and
 * updateSessionTime changes only the last time. The read methods return the stored values, which
 * can differ from the in-memory ones.
 */
package com.netease.galaxy;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Random;

class Session {

    /**
     * Number of currently resumed activities, as counted by Tracker.
     */
    private Integer counter = new Integer(0);
    private String sessionId;
    private long sessionTime;

    public Session() {
    }

    public synchronized boolean isSessionIdEmpty() {
        return TextUtils.isEmpty(this.sessionId);
    }

    /**
     * Never goes below zero, so an extra pause when the count is already 0 still returns 0.
     */
    public int decrementCounter() {
        synchronized (counter) {
            if (counter > 0) {
                counter--;
            }
            return counter;
        }
    }

    public int incrementCounter() {
        synchronized (counter) {
            counter++;
            return counter;
        }
    }

    public synchronized String getSessionId() {
        return sessionId;
    }

    public synchronized long getSessionTime() {
        return sessionTime;
    }

    /**
     * Creates a new id, sets the start time to now, and persists both while zeroing the stored
     * last time.
     */
    public synchronized String startSession(final Context context) {
        this.sessionId = generateSessionId();
        this.sessionTime = GalaxyUtil.getTimeMillis();
        saveSession(context, this.sessionId, this.sessionTime);
        return this.sessionId;
    }

    /**
     * Persists the pause time only; the in-memory start time and id are unchanged.
     */
    public synchronized void updateSessionTime(final Context context, final long lastTime) {
        saveLastTime(context, lastTime);
    }

    public synchronized String readSessionId(final Context context) {
        return loadSessionId(context);
    }

    public synchronized long readSessionTime(final Context context) {
        return loadSessionTime(context);
    }

    public synchronized long readLastTime(final Context context) {
        return loadLastTime(context);
    }

    /**
     * Clears the in-memory id, and stores "" and 0 so that a later duration report finds nothing
     * to send.
     */
    public synchronized void endSession(final Context context) {
        this.sessionId = null;
        saveSession(context, "", 0);
    }

    /**
     * Every save also resets the last time to 0, so a stale pause time never outlives its session.
     */
    private static void saveSession(final Context context, final String sessionId, final long sessionTime) {
        final SharedPreferences pref = GalaxyUtil.getPrefs(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PrefKeys.SESSION_ID, sessionId);
        editor.putLong(PrefKeys.SESSION_TIME, sessionTime);
        editor.putLong(PrefKeys.LAST_TIME, 0);
        editor.commit();
    }

    private static void saveLastTime(final Context context, final long lastTime) {
        final SharedPreferences pref = GalaxyUtil.getPrefs(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(PrefKeys.LAST_TIME, lastTime);
        editor.commit();
    }

    private static String loadSessionId(final Context context) {
        final SharedPreferences pref = GalaxyUtil.getPrefs(context);
        return pref.getString(PrefKeys.SESSION_ID, "");
    }

    private static long loadSessionTime(final Context context) {
        final SharedPreferences pref = GalaxyUtil.getPrefs(context);
        return pref.getLong(PrefKeys.SESSION_TIME, 0);
    }

    private static long loadLastTime(final Context context) {
        final SharedPreferences pref = GalaxyUtil.getPrefs(context);
        return pref.getLong(PrefKeys.LAST_TIME, 0);
    }

    /**
     * The id is six random letters from 'a' to 'z' followed by the decimal millisecond clock.
     */
    private static String generateSessionId() {
        final long currentTime = System.currentTimeMillis();
        return randomLetters(6) + String.valueOf(currentTime);
    }

    private static String randomLetters(final int len) {
        char[] letters = new char[len];
        Random r = new Random();
        for (int i = 0; i < len; i++) {
            letters[i] = (char) (r.nextInt(26) + 'a');
        }
        return new String(letters);
    }
}
