/*
 * Sends one IndexRequest against a local ApiServer and checks both ends: the parsed YunYanResponse
 * handed to the success listener, and the query and headers the server logged. setUp starts the
 * server, points yunyan.api.base at it, and initializes AppConfig and ContextHolder with the
 * Robolectric application before any request is built. Both listeners write into the one-slot
 * result array, which awaitResult polls.
 */
package com.netease.neteaseyunyanapp.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.netease.framework.app.ContextHolder;
import com.netease.neteaseyunyanapp.response.Index;
import com.netease.neteaseyunyanapp.response.YunYanResponse;
import com.netease.neteaseyunyanapp.setting.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class YunYanGsonRequestTest {

    private ApiServer server;
    /**
     * Holds whichever arrives first, the response or the VolleyError. It is an array so the
     * anonymous listeners can assign to it.
     */
    private final Object[] result = new Object[1];

    @Before
    public void setUp() throws Exception {
        server = new ApiServer().start();
        System.setProperty("yunyan.api.base", server.getBaseUrl());
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.init(app);
        ContextHolder.init(app);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("yunyan.api.base");
    }

    private void awaitResult() throws Exception {
        // Runs up to 500 rounds of idle plus a 20 ms sleep, about 10 s. Volley delivers responses
        // on the main looper, so idling it is what lets a listener run.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(result[0] != null);
    }

    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // An error also ends the wait, so the test then fails on its cast instead of timing
            // out.
            result[0] = volleyError;
        }
    };

    @Test
    public void replyReachesListenerParsedWithTheHeadersTheAppSets() throws Exception {
        // Both values are read back below from the logged query and headers.
        AppConfig.setCityCode("330100");
        AppConfig.setAuthorization("token-1");
        new IndexRequest(new Response.Listener<YunYanResponse<Index>>() {
            @Override
            public void onResponse(YunYanResponse<Index> response) {
                result[0] = response;
            }
        }, errorListener).start();
        awaitResult();

        // If an error arrived instead, this unchecked cast fails with ClassCastException.
        YunYanResponse<Index> response = (YunYanResponse<Index>) result[0];
        assertEquals(0, response.getErrorCode());
        assertEquals("免费设计", response.getResponseParams().getFreeDesigns().get(0).getName());
        assertEquals("COMBO", response.getResponseParams().getRecommends().getData().get(0).getType());
        ApiServer.Call call = server.calls("GET", "/api/index").get(0);
        assertEquals("/api/index?cityCode=330100", call.uri);
        assertEquals("API_KEY_PLACEHOLDER_2", call.headers.get("key"));
        assertEquals("1", call.headers.get("api-version"));
        assertEquals("token-1", call.headers.get("authorization"));
        // Only the prefix of the user agent is fixed, so only that is compared.
        assertTrue(call.headers.get("user-agent").startsWith("NetEaseYunyanApp/"));
    }
}
