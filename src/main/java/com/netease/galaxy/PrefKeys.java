/*
 * Fixed preference key strings used by the galaxy classes; they hold no logic.
 */
package com.netease.galaxy;

/**
 * galaxy_pref中用到的键
 */
class PrefKeys {
    static final String SESSION_ID = "galaxy_session_id";
    static final String SESSION_TIME = "galaxy_session_time";
    static final String LAST_TIME = "galaxy_last_time";
    static final String LAST_SEND_TIME = "galaxy_last_send_time";
    static final String KEY_REPORTED = "galaxy_key_reported";
}
