/*
 * Checks the JSON that the stat event classes write through toJsonString. setUp stores a custom
 * user id and a session index in CommonUtil's prefs, so the common fields cui and idx can be
 * checked on any event. Each test builds events directly and reads back their short keys,
 * including the optional fields that appear or stay absent depending on what was set.
 */
package com.tencent.stat.event;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.tencent.stat.StatAppMonitor;
import com.tencent.stat.StatGameUser;
import com.tencent.stat.common.CommonUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EventTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // These feed cui "user-7" and idx 3 into the events below.
        CommonUtil.getPrefs(context).edit().putString("custom_user_id", "user-7").putInt("session_index", 3).commit();
    }

    @Test
    public void eventsCarryCommonFieldsAndTheirOwn() throws Exception {
        // The arguments come back as rf "home", pi "detail", si 9 and du 1500.
        JSONObject page = new JSONObject(new PageViewEvent(context, "home", "detail", 9, 1500L).toJsonString());
        assertEquals(EventType.PAGE_VIEW.getValue(), page.getInt("et"));
        assertEquals("user-7", page.getString("cui"));
        assertEquals(3, page.getInt("idx"));
        assertEquals(9, page.getInt("si"));
        assertEquals("detail", page.getString("pi"));
        assertEquals("home", page.getString("rf"));
        assertEquals(1500L, page.getLong("du"));

        // The StatGameUser values map to wod, gid and lev in that order.
        JSONObject game = new JSONObject(new GameUserEvent(context, 1, new StatGameUser("w1", "acc", "12")).toJsonString());
        assertEquals("w1", game.getString("wod"));
        assertEquals("acc", game.getString("gid"));
        assertEquals("12", game.getString("lev"));

        // Of the numeric arguments, 300 comes back as tm and 2 as sp; the others are not checked.
        JSONObject monitor = new JSONObject(new MonitorEvent(context, 1, new StatAppMonitor("login", 10, 20, 1, 300, 0, 2)).toJsonString());
        assertEquals("login", monitor.getString("na"));
        assertEquals(300L, monitor.getLong("tm"));
        assertEquals(2, monitor.getInt("sp"));

        // With a null third argument the session event still carries md but no av.
        JSONObject env = new JSONObject(new SessionEnvEvent(context, 1, null).toJsonString());
        assertEquals(EventType.SESSION_ENV.getValue(), env.getInt("et"));
        assertTrue(env.has("md"));
        assertFalse("a session event has no app version", env.has("av"));

        // Map entries become top-level keys of the event JSON.
        JSONObject addition = new JSONObject(new AdditionEvent(context, 1, Collections.singletonMap("k", "v")).toJsonString());
        assertEquals("v", addition.getString("k"));
    }

    @Test
    public void customEventPutsArgumentsPropertiesOrAnEmptyMap() throws Exception {
        // With neither arguments nor properties, kv is an empty object and du is absent.
        CustomEvent plain = new CustomEvent(context, 1, "click");
        JSONObject json = new JSONObject(plain.toJsonString());
        assertEquals("click", json.getString("ei"));
        assertEquals(0, json.getJSONObject("kv").length());
        assertFalse(json.has("du"));

        // Setting arguments writes them as the ar array, leaves out kv, and a duration of 40
        // appears as du.
        CustomEvent withArguments = new CustomEvent(context, 1, "click");
        withArguments.setArguments(new String[]{"a", "b"});
        withArguments.setDuration(40);
        json = new JSONObject(withArguments.toJsonString());
        assertEquals("b", json.getJSONArray("ar").getString(1));
        assertFalse(json.has("kv"));
        assertEquals(40, json.getLong("du"));

        Properties properties = new Properties();
        properties.setProperty("page", "home");
        // Properties set on the event go into kv.
        CustomEvent withProperties = new CustomEvent(context, 1, "click");
        withProperties.setProperties(properties);
        json = new JSONObject(withProperties.toJsonString());
        assertEquals("home", json.getJSONObject("kv").getString("page"));
    }

    @Test
    public void errorEventKeepsTheStackTextOrACutMessage() throws Exception {
        // For a Throwable, er holds the stack text, with the exception line and a frame from this
        // test, and ea carries 2.
        JSONObject json = new JSONObject(new ErrorEvent(context, 1, 2, new IllegalStateException("boom")).toJsonString());
        assertTrue(json.getString("er").contains("IllegalStateException: boom"));
        assertTrue(json.getString("er").contains("at com.tencent.stat.event.EventTest"));
        assertEquals(2, json.getInt("ea"));

        // With a message string, er comes back cut to its first three characters: "abcdefgh"
        // becomes "abc".
        json = new JSONObject(new ErrorEvent(context, 1, "abcdefgh", 5, 3).toJsonString());
        assertEquals("abc", json.getString("er"));
    }
}
