/*
 * Singleton that owns the application context, the metadata read once from the Listener, and one
 * Session. Lifecycle callbacks are turned into tasks for EventDispatcher: the first resumed
 * activity or onAppStart dispatches a "^" task with flushNow set, and the last pause schedules
 * stopTask after 30,000 ms. stopTask and onAppStop first dispatch any pending passive launch
 * record and then a "$" task. Every public entry returns early, or returns null or 0, before init.
 */
package com.netease.galaxy;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 跟踪器
 */
class Tracker {

    /**
     * flushPendingEvent reads "event_id" and "event_tag" from this map and clears it after each
     * call.
     */
    private static final Map<String, String> pendingParams = new HashMap<String, String>();

    private static Tracker instance;

    private final Context appContext;
    private final String channel;
    private final String appKey;
    private final long appId;
    private final Session session;
    private final Listener listener;

    /**
     * Uses the application context. Without a listener, channel and app key are "" and the app id
     * is 0.
     */
    private Tracker(final Context context, final Listener listener) {
        this.appContext = context.getApplicationContext();
        this.session = new Session();
        this.listener = listener;
        if (this.listener != null) {
            this.channel = listener.getMetaData(context, "Channel");
            this.appKey = listener.getMetaData(context, "APPKEY");
            this.appId = listener.getAppId();
        } else {
            this.channel = "";
            this.appKey = "";
            this.appId = 0;
        }
    }

    public static void init(final Context context, final Listener listener) {
        if (instance == null) {
            instance = new Tracker(context, listener);
        }
    }

    static void reset() {
        if (instance != null) {
            instance = null;
        }
    }

    static Session getSession() {
        return !isInitialized() ? null : instance.session;
    }

    static Context getContext() {
        return !isInitialized() ? null : instance.appContext;
    }

    static String getChannel() {
        return !isInitialized() ? null : instance.channel;
    }

    static String getAppKey() {
        return !isInitialized() ? null : instance.appKey;
    }

    static long getAppId() {
        return !isInitialized() ? 0 : instance.appId;
    }

    static void reportExtras(Map<String, Object> extras) {
        if (isInitialized() && instance.listener != null) {
            instance.listener.onExtrasReport(instance.appContext, extras);
        }
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public static void setLogEnabled(final boolean enabled) {
        Logger.enabled = enabled;
    }

    /**
     * Only the transition to one resumed activity counts as a start. It first cancels a scheduled
     * stopTask so that the delayed "$" is not sent.
     */
    public static void onActivityResumed(final Activity activity) {
        if (!isInitialized()) {
            return;
        }
        if (instance.session.incrementCounter() == 1) {
            EventDispatcher.getWorker().getHandler().removeCallbacks(instance.stopTask);
            EventDispatcher.dispatch(new EventTask("^").setFlushNow(true));
            GalaxyUtil.startReport(instance.appContext);
        }
    }

    /**
     * When the last activity pauses, any earlier stopTask is replaced by one 30,000 ms later. The
     * pause time is saved so that the next start can report the previous session's duration.
     */
    public static void onActivityPaused(Activity activity) {
        if (!isInitialized()) {
            return;
        }
        if (instance.session.decrementCounter() == 0) {
            EventDispatcher.getWorker().getHandler().removeCallbacks(instance.stopTask);
            EventDispatcher.getWorker().getHandler().postDelayed(instance.stopTask, 30000);

            instance.session.updateSessionTime(instance.appContext, GalaxyUtil.getTimeMillis());
        }
    }

    /**
     * Unlike onActivityResumed, this does not touch the counter or cancel stopTask.
     */
    public static void onAppStart() {
        if (!isInitialized()) {
            return;
        }
        EventDispatcher.dispatch(new EventTask("^").setFlushNow(true));
        GalaxyUtil.startReport(instance.appContext);
    }

    /**
     * The pending passive record is dispatched before the "$" task, without the 30,000 ms
     * adjustment.
     */
    public static void onAppStop() {
        if (!isInitialized()) {
            return;
        }

        flushPendingEvent(false);
        EventDispatcher.dispatch(new EventTask("$").setFlushNow(true));
    }

    /**
     * Runs on the dispatcher worker's handler 30,000 ms after the last pause. The "$" timestamp is
     * moved back by that delay, so the session ends near the moment of the pause.
     */
    private Runnable stopTask = new Runnable() {
        @Override
        public void run() {
            if (instance != null) {
                if (instance.listener != null) {
                    instance.listener.onSessionEnd(instance.appContext);
                }

                flushPendingEvent(true);
                EventDispatcher.dispatch(new EventTask("$", GalaxyUtil.getTimeMillis() - 30000).setFlushNow(true));
            }
        }
    };

    /**
     * Dispatches a passive launch task only when both an id and a tag are present; it pairs with
     * the record cached earlier under the same name and page. With extra, a duration of -30,000
     * removes the stop delay. The map is cleared in every case.
     */
    private static void flushPendingEvent(final boolean extra) {
        if (pendingParams != null) {
            final String event_id = pendingParams.containsKey("event_id") ? pendingParams.get("event_id") : ("");
            final String event_tag = pendingParams.containsKey("event_tag") ? pendingParams.get("event_tag") : ("");
            if (!TextUtils.isEmpty(event_id) && !TextUtils.isEmpty(event_tag)) {
                if (extra) {
                    EventDispatcher.dispatch(new EventTask(event_id).setPageName(event_tag).setLaunch(true).setPassive(true).setDuration(-30000));
                } else {
                    EventDispatcher.dispatch(new EventTask(event_id).setPageName(event_tag).setLaunch(true).setPassive(true));
                }
            }
        }
        pendingParams.clear();
    }
}
