/*
 * Checks the JSON that the wxop stat event classes produce: each test builds an event on the
 * Robolectric application context and parses its toJsonString() output. Reported info passed to a
 * page view replaces key, channel and version and sets the importance flag. An account event built
 * without reported info has no such flag. Custom events take common key-values from the static
 * StatServiceImpl map unless they carry arguments, and error events add the thread name only when
 * built from a Throwable.
 */
package com.tencent.wxop.stat.event;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.tencent.wxop.stat.StatAccount;
import com.tencent.wxop.stat.StatServiceImpl;
import com.tencent.wxop.stat.StatSpecifyReportedInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WxEventTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // The map is static, so the "buy" entry set in one test would otherwise leak into the
        // others.
        StatServiceImpl.COMMON_KEY_VALUES.clear();
    }

    @Test
    public void reportedInfoOverridesKeyChannelAndVersion() throws Exception {
        StatSpecifyReportedInfo info = new StatSpecifyReportedInfo("key-1", "store", "2.0", true);
        JSONObject json = new JSONObject(new WxPageViewEvent(context, "a", "b", 4, null, info).toJsonString());
        assertEquals("key-1", json.getString("ky"));
        assertEquals("store", json.getString("ch"));
        assertEquals("2.0", json.getString("av"));
        assertEquals(1, json.getInt("impt"));
        // The test prefs hold no mid, and the event is expected to report "0" for it.
        assertEquals("0", json.getString("mid"));
        assertEquals("b", json.getString("pi"));
        assertFalse(json.has("du"));

        // Built with null reported info, so no importance flag is expected; the account string
        // appears both as "qq" and inside the nested "acc" JSON.
        JSONObject account = new JSONObject(new AccountEvent(context, 1, new StatAccount("12345"), null).toJsonString());
        assertEquals("12345", account.getString("qq"));
        assertEquals("12345", new JSONObject(account.getString("acc")).getString("a"));
        assertFalse(account.has("impt"));
    }

    @Test
    public void customEventMergesCommonKeyValuesUnlessItHasArguments() throws Exception {
        Properties common = new Properties();
        common.setProperty("ver", "7");
        StatServiceImpl.COMMON_KEY_VALUES.put("buy", common);

        WxCustomEvent plain = new WxCustomEvent(context, 1, "buy", null);
        assertEquals("7", new JSONObject(plain.toJsonString()).getJSONObject("kv").getString("ver"));

        Properties own = new Properties();
        own.setProperty("item", "sofa");
        // Own properties are merged with the common ones, so both "item" and "ver" end up in "kv".
        WxCustomEvent withProperties = new WxCustomEvent(context, 1, "buy", null);
        withProperties.payload = new EventPayload("buy", null, own);
        JSONObject kv = new JSONObject(withProperties.toJsonString()).getJSONObject("kv");
        assertEquals("sofa", kv.getString("item"));
        assertEquals("7", kv.getString("ver"));

        // Arguments take precedence: they go to "ar", and no "kv" object, common or own, is
        // written.
        WxCustomEvent withArguments = new WxCustomEvent(context, 1, "buy", null);
        withArguments.payload = new EventPayload("buy", new String[]{"x"}, null);
        JSONObject json = new JSONObject(withArguments.toJsonString());
        assertEquals("x", json.getJSONArray("ar").getString(0));
        assertFalse(json.has("kv"));
    }

    @Test
    public void errorEventAddsTheEnvironmentForCrashes() throws Exception {
        Thread thread = new Thread("worker-1");
        // Built from a Throwable, "er" holds its text (class name and message) and "thn" holds the
        // thread's name.
        JSONObject crash = new JSONObject(new WxErrorEvent(context, 1, 2, new RuntimeException("bad"), thread, null).toJsonString());
        assertTrue(crash.getString("er").contains("RuntimeException: bad"));
        assertEquals("worker-1", crash.getString("thn"));

        // Built from a message, "er" is that text and no thread name is written, even though a
        // thread is passed.
        JSONObject plain = new JSONObject(new WxErrorEvent(context, 1, "message", 1, 0, thread, null).toJsonString());
        assertEquals("message", plain.getString("er"));
        assertFalse(plain.has("thn"));
    }
}
