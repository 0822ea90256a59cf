/*
 * Runnable base for galaxy event tasks. run() calls onPrepare; an end event then calls onFinish
 * only when a session id exists and stops, while any other event calls execute only when the
 * session id is empty and always finishes with restoreCache. Session event objects live as JSON
 * under their session ids in the galaxy_event preferences until flush moves them into a
 * newline-joined pending text in GalaxyUtil's preferences.
 */
package com.netease.galaxy;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件任务的基类：执行顺序、会话事件的存储（每个会话一个对象）和待发送缓冲，以及JSON读写的帮助方法
 */
abstract class BaseEventTask implements Runnable {

    /**
     * One lock for all tasks, so flushes from different tasks don't interleave their
     * read-modify-write of the pending text.
     */
    protected static final Object lock = new Object();

    private static final String EVENT_PREFS = "galaxy_event";
    private static final String PENDING = "galaxy_pending";

    protected abstract String getSessionId();

    protected abstract void execute();

    protected abstract boolean isSessionIdEmpty();

    protected abstract boolean isStartEvent();

    protected abstract boolean isEndEvent();

    protected abstract void onFinish();

    protected abstract void restoreCache();

    protected void onPrepare() {
    }

    protected Context getContext() {
        return Tracker.getContext();
    }

    @Override
    public void run() {
        onPrepare();

        if (isEndEvent()) {
            if (!isSessionIdEmpty()) {
                onFinish();
            }
            return;
        }

        if (isSessionIdEmpty()) {
            execute();
        }

        restoreCache();
    }

    // 把会话对象(sessionId为空时是全部)移入待发送缓冲，一行一个
    protected void flush(String sessionId) {
        synchronized (lock) {
            final SharedPreferences store = getContext().getSharedPreferences(EVENT_PREFS, Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = store.edit();
            // Starts from the text already pending, so each flush appends to what an earlier one
            // left.
            final StringBuilder pending = new StringBuilder(readPending(getContext()));
            for (Map.Entry<String, ?> entry : store.getAll().entrySet()) {
                // An empty or null sessionId matches every stored session; the empty check comes
                // first, so equals never runs on null.
                if (TextUtils.isEmpty(sessionId) || sessionId.equals(entry.getKey())) {
                    // No newline goes before the first entry; e.g. pending "A" and session s1
                    // holding "B" become "A" and "B" on two lines.
                    if (pending.length() > 0) {
                        pending.append('\n');
                    }
                    pending.append(entry.getValue());
                    editor.remove(entry.getKey());
                }
            }
            editor.commit();
            // Rewrites the whole pending text; with an empty sessionId the order of lines follows
            // getAll(), which has no set order.
            GalaxyUtil.getPrefs(getContext()).edit().putString(PENDING, pending.toString()).commit();
        }
    }

    static String readPending(Context context) {
        return GalaxyUtil.getPrefs(context).getString(PENDING, "");
    }

    static void clearPending(Context context) {
        GalaxyUtil.getPrefs(context).edit().remove(PENDING).commit();
    }

    static JSONObject loadEvent(Context context, String sessionId) {
        // null for an empty id, an absent entry or JSON that doesn't parse.
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }
        final String json = context.getSharedPreferences(EVENT_PREFS, Context.MODE_PRIVATE).getString(sessionId, null);
        try {
            return json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    static void saveEvent(Context context, String sessionId, JSONObject eventObj) {
        // Overwrites the whole stored object for the session; commit() blocks until it is written.
        if (!TextUtils.isEmpty(sessionId) && eventObj != null) {
            context.getSharedPreferences(EVENT_PREFS, Context.MODE_PRIVATE).edit().putString(sessionId, eventObj.toString()).commit();
        }
    }

    static void put(JSONObject obj, Object value, String key) {
        // A null value is ignored, so put cannot clear a key; a JSONException, e.g. for a NaN
        // number, becomes a RuntimeException.
        if (obj != null && value != null && !TextUtils.isEmpty(key)) {
            try {
                obj.put(key, value);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }

    // keys是路径：前面的键是子对象，最后一个键放值
    static void putValue(JSONObject obj, Object value, String... keys) {
        // Needs at least one key; intermediate objects are not created, so putValue(o, 5, "a",
        // "b") sets o.a.b only when o.a is already an object.
        put(find(obj, keys), value, keys[keys.length - 1]);
    }

    static String getString(JSONObject obj, String... keys) {
        obj = find(obj, keys);
        // A missing path or key gives ""; getInt and getLong give 0 the same way.
        return obj == null ? "" : obj.optString(keys[keys.length - 1]);
    }

    static int getInt(JSONObject obj, String... keys) {
        obj = find(obj, keys);
        return obj == null ? 0 : obj.optInt(keys[keys.length - 1]);
    }

    static long getLong(JSONObject obj, String... keys) {
        obj = find(obj, keys);
        return obj == null ? 0 : obj.optLong(keys[keys.length - 1]);
    }

    static JSONObject getChild(JSONObject obj, String key) {
        final Object child = obj == null ? null : obj.opt(key);
        return child instanceof JSONObject ? (JSONObject) child : null;
    }

    static JSONArray getArray(JSONObject obj, String key) {
        final Object child = obj == null ? null : obj.opt(key);
        return child instanceof JSONArray ? (JSONArray) child : null;
    }

    static void mergeInto(JSONObject target, JSONObject source) {
        if (target != null && source != null) {
            // Shallow copy: each top-level key of source replaces the target's value, and nested
            // objects are not merged.
            final Iterator<String> keys = source.keys();
            while (keys.hasNext()) {
                final String key = keys.next();
                put(target, source.opt(key), key);
            }
        }
    }

    // 路径上最后一个键所在的对象
    private static JSONObject find(JSONObject obj, String[] keys) {
        // Stops early at a missing or non-object node and returns null.
        for (int i = 0; obj != null && i < keys.length - 1; i++) {
            obj = getChild(obj, keys[i]);
        }
        return obj;
    }
}
