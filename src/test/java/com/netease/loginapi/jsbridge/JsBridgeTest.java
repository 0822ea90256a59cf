/*
 * Drives JsBridge through one round trip, using a WebView whose loadUrl only records URLs and a
 * main-looper Handler that collects the ResultWrapper each message carries. Injection must load
 * the bridge script and then its ready() call. A dispatch URL carrying a Base64 JSON-RPC request
 * must reach the handler and be acknowledged to the page. respond then pushes a JSON message with
 * the same id back through loadUrl.
 */
package com.netease.loginapi.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    @Test
    public void injectsDispatchesAPageCallAndResponds() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> loaded = new ArrayList<String>();
        // Overriding loadUrl keeps every script the bridge sends, in order, so the indexes 0 to 3
        // below follow the sequence of calls.
        WebView webView = new WebView(context) {
            @Override
            public void loadUrl(String url) {
                loaded.add(url);
            }
        };
        final List<ResultWrapper> calls = new ArrayList<ResultWrapper>();
        Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                calls.add((ResultWrapper) msg.obj);
                return true;
            }
        });
        JsBridge bridge = JsBridge.create();
        // The handler receives dispatched calls and the WebView receives every script the bridge
        // emits.
        bridge.bind(handler, webView);

        bridge.inject(context);
        assertTrue(loaded.get(0).startsWith("javascript:") && loaded.get(0).contains("window.jsonRPC = {"));
        assertEquals("javascript:window.jsonRPC.ready();", loaded.get(1));

        String call = "{\"jsonrpc\":\"2.0\",\"id\":7,\"method\":\"getToken\",\"params\":\"{}\"}";
        // URL_SAFE with NO_WRAP gives a single-line payload without + or /, so it fits in the path
        // after the dispatch prefix; tryDispatch returns true for a URL it handled.
        assertTrue(bridge.tryDispatch("yixinjsbridge://dispatch/"
                + Base64.encodeToString(call.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP)));
        // The handler message is posted, not delivered inline, so the looper must run before calls
        // holds anything.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, calls.get(0).id);
        assertEquals("getToken", calls.get(0).method);
        assertEquals("javascript:window.jsonRPC.invokeFinish()", loaded.get(2));

        // The id given to respond is the request's id, 7, which the assertion below finds in the
        // message the page receives.
        bridge.respond(new JSONObject().put("token", "T"), 7);
        assertTrue(loaded.get(3).startsWith("javascript:window.jsonRPC.onMessage({"));
        assertTrue(loaded.get(3).contains("\"id\":7"));
    }
}
