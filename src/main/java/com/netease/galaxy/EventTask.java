/*
 * Builds JSON analytics records for one session and merges them into a per-session event object
 * holding the session id 's', device 'u', app key 'id' and a record array 'e'. The key "^" marks a
 * session start and "$" a session end. execute closes the previous stored session with a "$"
 * record, starts a new session and saves a fresh header, while onFinish writes this task's record,
 * ends the session and calls flush. Ordinary keys either add to the count 't' of a matching record
 * in 'e' or append a new record. Launch-mode records wait in a static per-session cache until a
 * passive record with the same identity supplies the real duration.
 */
package com.netease.galaxy;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class EventTask extends BaseEventTask {

    /**
     * Launch records waiting for their passive partner, grouped by session id. Every access in
     * these methods is synchronized on the base class's lock.
     */
    private final static Map<String, List<JSONObject>> eventCache = new HashMap<String, List<JSONObject>>();

    /**
     * Defaults to 1 for ordinary events; setLaunch resets it to 0.
     */
    private int count = 1;
    /**
     * Added to the measured elapsed time of a passive launch record; Tracker passes -30000 to take
     * off the stop delay.
     */
    private long duration = 0;
    private String key;
    private String pageName;
    private long timestamp;
    private boolean launch;
    private boolean passive;
    private boolean skipFlush;
    private boolean flushNow;
    private Session session;
    private Map<String, Object> extras;
    private String parentKey;

    public EventTask(String key) {
        this(key, 0);
    }

    public EventTask() {
        this(null);
    }

    /**
     * A null key becomes "" and a timestamp of zero or less becomes the current time. The session
     * is captured here, so it is null if Tracker was not initialized.
     */
    public EventTask(String key, long timestamp) {
        this.key = key;
        if (this.key == null) {
            this.key = "";
        }
        if (timestamp <= 0) {
            timestamp = GalaxyUtil.getTimeMillis();
        }
        this.timestamp = timestamp;
        session = Tracker.getSession();
    }

    public String getKey() {
        return key;
    }

    public String getPageName() {
        return pageName;
    }

    public int getCount() {
        return count;
    }

    public boolean isLaunch() {
        return launch;
    }

    public boolean isPassive() {
        return passive;
    }

    public long getDuration() {
        return duration;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public EventTask setSkipFlush(boolean skipFlush) {
        this.skipFlush = skipFlush;
        return this;
    }
    
    public boolean isFlushNow() {
        return flushNow;
    }
    
    public EventTask setFlushNow(boolean flushNow) {
        this.flushNow = flushNow;
        return this;
    }

    /**
     * A non-empty page name discards any extras, so such a record gets a 'g' but no 'kv'.
     */
    public EventTask setPageName(String pageName) {
        this.pageName = pageName;

        if (!TextUtils.isEmpty(pageName)) {
            extras = null;
        }
        return this;
    }

    /**
     * Either argument zeroes count. In the non-launch path a new record then gets 't' 0, while a
     * merge still adds at least 1 through Math.max.
     */
    public EventTask setLaunch(boolean launch) {
        this.launch = launch;
        this.count = 0;
        return this;
    }

    public EventTask setPassive(boolean passive) {
        this.passive = passive;
        return this;
    }

    public EventTask setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public String getParentKey() {
        return parentKey;
    }

    public final Session getSession() {
        return session;
    }

    @Override
    protected String getSessionId() {
        return getSession().getSessionId();
    }

    /**
     * Turns the persisted time of the last pause into a "$" record for the stored session. It
     * returns early when any persisted value is missing: endSession stores "" and 0, and
     * saveSession resets the last time to 0, so only a pause recorded since the last start
     * produces a record.
     */
    private void reportDuration() {
        final long lastTime = getSession().readLastTime(getContext());
        final String sessionId = getSession().readSessionId(getContext());
        final long sessionTime = getSession().readSessionTime(getContext());
        if (TextUtils.isEmpty(sessionId) || lastTime <= 0 || sessionTime <= 0) {
            return;
        }

        JSONObject cacheObj = loadEvent(getContext(), sessionId);
        if (cacheObj == null) {
            cacheObj = buildEvent(getContext(), sessionId, false);
        }
        // The object from loadEvent, or the fresh header from buildEvent, must belong to the
        // stored session id, or nothing is written.
        if (!sessionId.equals(getString(cacheObj, "s"))) {
            return;
        }

        final JSONObject tempObj = new JSONObject();
        putValue(tempObj, lastTime, "ts");
        putValue(tempObj, "$", "n");
        // Example: session started at 1,000,000 and last paused at 1,090,000, so 'du' is 90,000; a
        // pause time before the start gives 0.
        putValue(tempObj, Math.max(lastTime - sessionTime, 0), "du");

        appendEvent(cacheObj, tempObj);

        saveEvent(getContext(), sessionId, cacheObj);
    }

    /**
     * The order matters: reportDuration must read the old id and times before startSession
     * overwrites them and zeroes the last time. The new header is built with isLaunch true, so it
     * carries 'i' and 'ui' when their builders return data.
     */
    @Override
    protected void execute() {
        reportDuration();

        flushStored();

        getSession().startSession(getContext());

        final String sessionId = getSessionId();
        final JSONObject cacheObj = buildEvent(getContext(), sessionId, true);

        saveEvent(getContext(), sessionId, cacheObj);

        // A task keyed "^" skips this, so the nested "^" task cannot start another one. skipFlush
        // stops its onPrepare from flushing again.
        if (!"^".equals(getKey())) {
            EventTask firstPageTask = new EventTask("^");
            firstPageTask.setSkipFlush(true);
            firstPageTask.run();
        }
    }

    @Override
    protected boolean isSessionIdEmpty() {
        return getSession().isSessionIdEmpty();
    }

    @Override
    protected boolean isStartEvent() {
        return "^".equals(getKey());
    }

    @Override
    protected boolean isEndEvent() {
        return "$".equals(getKey());
    }

    /**
     * After endSession the in-memory id is null, so getSessionId returns null; clearCache(null)
     * then empties every session's cached launch records and flush receives null.
     */
    @Override
    protected void onFinish() {
        restoreCache();

        getSession().endSession(getContext());

        clearCache(getSessionId());

        flush(getSessionId());
    }

    /**
     * Loads or builds the session object (without 'i' and 'ui') and runs prepareEvent. A null
     * result from prepareEvent means nothing to record, so the stored object is left unchanged.
     */
    @Override
    protected void restoreCache() {
        final String sessionId = getSessionId();

        JSONObject cacheObj = loadEvent(getContext(), sessionId);
        if (cacheObj == null) {
            cacheObj = buildEvent(getContext(), sessionId, false);
        }

        cacheObj = prepareEvent(cacheObj);

        if (cacheObj != null) {
            saveEvent(getContext(), sessionId, cacheObj);
        }
    }

    /**
     * Keeps only the current session's cached launch records; an empty id clears them all.
     */
    @Override
    protected void onPrepare() {
        super.onPrepare();

        final String sessionId = getSessionId();

        clearCache(sessionId);

        if (!skipFlush && isExpired()) {
            flushStored();
        }
    }

    /**
     * Returns true when flushNow is set, nothing was ever sent, the clock went backwards, or the
     * interval has passed. Example: a configured interval of 10,000 is raised to 60,000, so a send
     * 90,000 ms ago counts as expired.
     */
    protected boolean isExpired() {
        if (isFlushNow()) {
            return true;
        }

        final long lastSendTime = EventCache.getLastSendTime(getContext());
        if (lastSendTime == 0) { // NEVER SENT
            return true;
        }

        long sendInterval = EventCache.getSendInterval(getContext());
        // A missing or non-positive interval defaults to 300,000 ms, and anything below 60,000 ms
        // is raised to 60,000.
        if (sendInterval <= 0) {
            sendInterval = 300000;
        } else if (sendInterval < 60000) {
            sendInterval = 60000;
        }

        final long timeFrame = GalaxyUtil.getTimeMillis() - lastSendTime;
        return timeFrame < 0 || timeFrame > sendInterval;
    }

    /**
     * Does nothing when readPending yields empty text. Otherwise it hands the text to
     * EventCache.save before clearPending, then calls flush(null).
     */
    private void flushStored() {
        String events = readPending(getContext());
        if (!TextUtils.isEmpty(events)) {
            EventCache.save(getContext(), events);

            clearPending(getContext());

            flush(null);
        }
    }

    /**
     * Builds the header object. 'i' and 'ui' are added only for launch headers, and only when
     * their builders return non-null.
     */
    final static JSONObject buildEvent(Context context, String sessionId, final boolean isLaunch) {
        final JSONObject eventObj = new JSONObject();
        putValue(eventObj, sessionId, "s");
        putValue(eventObj, GalaxyUtil.getDeviceId(context), "u");
        putValue(eventObj, GalaxyUtil.getAppKey(context), "id");

        if (isLaunch) {
            JSONObject baseObj = GalaxyUtil.buildBaseParams(context, sessionId);
            if (baseObj != null) {
                putValue(eventObj, baseObj, "i");
            }

            JSONObject extraObj = GalaxyUtil.buildExtraParams(context);
            if (extraObj != null) {
                putValue(eventObj, extraObj, "ui");
            }
        }

        return eventObj;
    }

    /**
     * Adds chainObj to the end of 'e', creating the array first when it is absent.
     */
    final static void appendEvent(final JSONObject eventObj, final JSONObject chainObj) {
        if (eventObj != null && chainObj != null) {
            final JSONArray arrayObj = getEventArray(eventObj);
            if (arrayObj != null) {
                arrayObj.put(chainObj);
            }
        }
    }

    /**
     * Merges childObj into eventObj's child object under key, creating that child when it is
     * absent.
     */
    final static void attachChild(final JSONObject eventObj, final JSONObject childObj, final String key) {
        if (childObj != null && eventObj != null && !TextUtils.isEmpty(key)) {
            final JSONObject keyObj = getOrCreateChild(eventObj, key);
            if (childObj != null) {
                mergeInto(keyObj, childObj);
            }
        }
    }

    /**
     * Scans 'e' in order and returns the first record that isSameEvent treats as chainObj. Through
     * getEventArray, a missing 'e' is added as a side effect.
     */
    final static JSONObject findMatchingEvent(final JSONObject mainObj, final JSONObject chainObj) {
        if (mainObj != null && chainObj != null) {
            JSONArray arrayObj = getEventArray(mainObj);
            if (arrayObj != null) {
                final int len = arrayObj.length();
                for (int i = 0; i < len; i++) {
                    final JSONObject existing = arrayObj.optJSONObject(i);
                    if (isSameEvent(chainObj, existing)) {
                        return existing;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Returns the first record cached for the session that isSameEvent matches against eventObj.
     */
    final static JSONObject findCached(final String sessionId, final JSONObject eventObj) {
        synchronized (lock) {
            if (!TextUtils.isEmpty(sessionId) || eventObj != null) {
                final List<JSONObject> collect = eventCache.get(sessionId);
                if (collect != null) {
                    final int len = collect.size();
                    for (int i = 0; i < len; i++) {
                        JSONObject cacheObj = collect.get(i);
                        if (isSameEvent(eventObj, cacheObj)) {
                            return cacheObj;
                        }
                    }
                }
            }
            return null;
        }
    }

    /**
     * Adds the record only when no equal record is cached for the session, so the earliest
     * timestamp wins. Calling findCached inside works because Java's synchronized is reentrant.
     */
    final static void cacheEvent(final String sessionId, final JSONObject eventObj) {
        synchronized (lock) {
            if (eventObj != null && findCached(sessionId, eventObj) == null) {
                List<JSONObject> collect = eventCache.get(sessionId);
                if (collect == null) {
                    collect = new ArrayList<JSONObject>();
                    eventCache.put(sessionId, collect);
                }
                collect.add(eventObj);
            }
        }
    }

    /**
     * Removes the cached record that matches by isSameEvent, not by the argument's identity, and
     * drops the session's entry once its list is empty.
     */
    final static void uncacheEvent(final String sessionId, final JSONObject eventObj) {
        synchronized (lock) {
            if (eventObj != null) {
                JSONObject cacheObj = findCached(sessionId, eventObj);
                if (cacheObj != null) {
                    final List<JSONObject> collect = eventCache.get(sessionId);
                    if (collect != null) {
                        collect.remove(cacheObj);
                        if (collect.isEmpty()) {
                            eventCache.remove(sessionId);
                        }
                    }
                }
            }
        }
    }

    /**
     * With an id, drops every other session's entry through the iterator so that removal during
     * iteration is allowed; with an empty id, clears everything.
     */
    private final static void clearCache(final String sessionId) {
        synchronized (lock) {
            if (TextUtils.isEmpty(sessionId)) {
                eventCache.clear();
            } else {
                final Iterator<String> iterator = eventCache.keySet().iterator();
                while (iterator.hasNext()) {
                    final String key = iterator.next();
                    if (!sessionId.equals(key)) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    // cacheObj: {
    // 'n': 'name' || '^' || '$',
    // 'g': 'group', // page name
    // 'kv': {k: v,..}, // key-value, may hold 'event_tags_identify'
    // }
    static boolean isSameEvent(JSONObject compareObj, JSONObject cacheObj) {
        // 'n'
        final String name1 = getString(compareObj, "n");
        final String name2 = getString(cacheObj, "n");
        // Names must both be non-empty and equal; two records without 'n' never match.
        if (TextUtils.isEmpty(name1) || TextUtils.isEmpty(name2) || !name1.equals(name2)) {
            return false;
        }

        // 'g'
        final String group1 = getString(compareObj, "g");
        final String group2 = getString(cacheObj, "g");
        // TextUtils.equals treats two missing groups as equal.
        if (!TextUtils.equals(group1, group2)) {
            return false;
        }

        // 'kv'
        final JSONObject kv1 = getChild(compareObj, "kv");
        final JSONObject kv2 = getChild(cacheObj, "kv");
        // A missing 'kv' or a missing tag counts as "", so an untagged record matches only other
        // untagged ones.
        final String key1 = kv1 != null && kv1.has("event_tags_identify") ? kv1.optString("event_tags_identify") : "";
        final String key2 = kv2 != null && kv2.has("event_tags_identify") ? kv2.optString("event_tags_identify") : "";
        if (!TextUtils.equals(key1, key2)) {
            return false;
        }

        return true;
    }

    // eventObj : {
    // 's': 'id', // session id
    // 'e': [,..],
    // }
    private final static JSONArray getEventArray(final JSONObject eventObj) {
        if (eventObj == null) {
            return null;
        }

        // When 'e' is missing, an empty array is stored into eventObj, so even a lookup adds 'e'.
        JSONArray arrayObj = getArray(eventObj, "e");
        if (arrayObj == null) {
            arrayObj = new JSONArray();
            putValue(eventObj, arrayObj, "e");
        }
        return arrayObj;
    }

    /**
     * Returns the existing child object under key, or inserts and returns a new one; returns null
     * for a null parent or an empty key.
     */
    private final static JSONObject getOrCreateChild(final JSONObject parentObj, final String key) {
        if (parentObj == null || TextUtils.isEmpty(key)) {
            return null;
        }

        JSONObject keyObj = getChild(parentObj, key);
        if (keyObj == null) {
            keyObj = new JSONObject();
            putValue(parentObj, keyObj, key);
        }
        return keyObj;
    }

    // output: {
    // 's': 'id', // session id
    // 'e', [{
    // 'n': 'name', // event name
    // 'g' : 'name', // page name
    // 'kv': {k: v,..}, // key-value
    // 't': 1, // count
    // 'du':0, // duration
    // 'ts': timestamp, // timestamp
    // },{
    // 'n': 'name', // event name
    // 'ts': timestamp, // timestamp
    // },..]
    // }
    protected JSONObject prepareEvent(JSONObject eventObj) {
        // Returns eventObj with this task's record added, or null when there is nothing to save:
        // no object, no 's', an empty key, a launch record parked in the cache, a passive record
        // with no partner, or a non-"e" parent with no extras.
        if (eventObj == null) {
            return null;
        }

        final String sessionId = getString(eventObj, "s");
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }

        // An empty parent or "e" adds a record to the 'e' array; any other parent merges extras
        // into that child object instead.
        final String parent = getParentKey();
        if (TextUtils.isEmpty(parent) || "e".equals(parent)) {
            final String key = getKey();
            if (TextUtils.isEmpty(key)) {
                return null;
            }

            // A start record carries only the name and timestamp and is always appended, never
            // merged.
            if ("^".equals(key)) {
                final JSONObject chainObj = new JSONObject();
                putValue(chainObj, key, "n");
                putValue(chainObj, getTimestamp(), "ts");

                appendEvent(eventObj, chainObj);

                if (Logger.enabled) {
                    Logger.debug(chainObj.toString());
                }

                return eventObj;
            } else if ("$".equals(key)) {
                final JSONObject chainObj = new JSONObject();

                final long timestamp = getTimestamp();
                putValue(chainObj, timestamp, "ts");
                putValue(chainObj, key, "n");
                // Example: a session started at 1,000,000 with a "$" timestamp of 1,120,000 gives
                // 'du' 120,000. stopTask backdates its "$" by 30,000 ms so that the wait before
                // stopping is left out.
                putValue(chainObj, Math.max(timestamp - getSession().getSessionTime(), 0), "du");

                appendEvent(eventObj, chainObj);

                if (Logger.enabled) {
                    Logger.debug(chainObj.toString());
                }

                return eventObj;
            }

            final JSONObject chainObj = new JSONObject();
            putValue(chainObj, key, "n");

            final String group = getPageName();
            if (!TextUtils.isEmpty(group)) {
                putValue(chainObj, group, "g");
            }

            final Map<String, Object> extras = getExtras();
            if (extras != null) {
                // The extras map is copied into a new JSONObject that becomes 'kv'.
                final JSONObject kvObj = new JSONObject(extras);
                putValue(chainObj, kvObj, "kv");
            }

            boolean needAppend = true;

            final long timestamp = getTimestamp();
            putValue(chainObj, timestamp, "ts");

            // Launch records come in pairs. A non-passive one is cached with a placeholder
            // duration, and a later passive one with the same name, group and tag completes it.
            if (isLaunch()) {
                JSONObject cacheObj = findCached(sessionId, chainObj);
                if (isPassive()) {
                    // Example: cached 'ts' 100,000, passive timestamp 190,000 and duration -30,000
                    // give 'du' 60,000. The completed record keeps the passive timestamp and is
                    // appended below.
                    if (cacheObj != null) {
                        // update to real duration
                        putValue(chainObj, Math.max(0, timestamp - getLong(cacheObj, "ts") + getDuration()), "du");
                        // Removes the cached partner, since matching uses isSameEvent rather than
                        // identity.
                        uncacheEvent(sessionId, chainObj);

                        if (Logger.enabled) {
                            Logger.debug(chainObj.toString());
                        }
                    } else {
                        // With no cached partner, the passive record is dropped.
                        uncacheEvent(sessionId, chainObj);

                        return null; // discard
                    }
                } else {
                    putValue(chainObj, 0, "du"); // placeholder
                    cacheEvent(sessionId, chainObj);

                    return null; // wait next update
                }
            } else {
                // Non-launch records merge with an equal record already in 'e' by adding counts.
                // Each side counts as at least 1, so an existing 't' of 3 plus a new count of 1
                // gives 4. The merged record keeps its first timestamp.
                JSONObject cacheObj = findMatchingEvent(eventObj, chainObj);
                if (cacheObj != null) {
                    int count = Math.max(1, getCount()) + Math.max(1, getInt(cacheObj, "t"));
                    putValue(cacheObj, count, "t");

                    needAppend = false; // update count only

                    if (Logger.enabled) {
                        Logger.debug(cacheObj.toString());
                    }
                } else {
                    int count = getCount();
                    putValue(chainObj, count, "t");

                    if (Logger.enabled) {
                        Logger.debug(chainObj.toString());
                    }
                }
            }

            // The tag is stripped only after matching has used it. Records stored in 'e' lack it,
            // so a later tagged record does not match them and is appended.
            if (needAppend) {
                ensureTagsIdentify(chainObj);
                appendEvent(eventObj, chainObj);
            }

            return eventObj;
        } else {
            // A non-"e" parent needs non-empty extras; they are merged into the child object named
            // by the parent.
            final Map<String, Object> extras = getExtras();
            if (extras == null || extras.isEmpty()) {
                return null;
            }

            final JSONObject shareObj = new JSONObject(extras);
            attachChild(eventObj, shareObj, parent);

            if (Logger.enabled) {
                Logger.debug(shareObj.toString());
            }

            return eventObj;
        }
    }

    private void ensureTagsIdentify(JSONObject eventObj) {
        if (eventObj == null) {
            return;
        }

        // isNull is true both when 'kv' is absent and when it holds JSON null.
        if (eventObj.isNull("kv")) {
            return;
        }

        final JSONObject kvObj = getChild(eventObj, "kv");
        if (kvObj == null) {
            return;
        }

        if (kvObj.isNull("event_tags_identify")) {
            return;
        }

        kvObj.remove("event_tags_identify");
    }
}
