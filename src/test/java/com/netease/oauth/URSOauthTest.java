/*
 * Tests the OAuth login flow in URSOauth for WeChat and QQ. The first test starts a stub WeChat
 * server and passes its base address through the wx.base system property. It then starts a WeChat
 * login from a Robolectric activity and feeds back an activity result carrying a code the stub
 * issued. Finally it idles the main looper until the callback has stored a token or an error. The
 * second test parses a QQ JSON reply directly, with no server.
 */
package com.netease.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.netease.oauth.expose.AuthConfig;
import com.netease.oauth.expose.WXAuthConfig;
import com.netease.oauth.tencent.QQOauthAccessToken;
import com.netease.oauth.tencent.WechatAccessToken;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.WxServer;

@RunWith(RobolectricTestRunner.class)
public class URSOauthTest {

    @Test
    public void wechatAuthCodeIsExchangedForAnAccessToken() throws Exception {
        WxServer wx = new WxServer("wx-app", "wx-secret").start();
        // The property is set before setup and login so the code exchange goes to the stub; the
        // finally block clears it again.
        System.setProperty("wx.base", wx.getBase());
        try {
            URSOauth.setup(new WXAuthConfig("wx-app", "wx-secret"));
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // A one-element array lets the anonymous callback hand its result to the test thread.
            // It ends up holding the token on success or the message string on error, so an error
            // surfaces as a ClassCastException at the cast below.
            final Object[] result = new Object[1];
            URSOauth.obtain().login(activity, AuthConfig.AuthChannel.WEIXIN, new URSOauth.OauthCallback() {
                @Override
                public void onSuccess(AuthConfig.AuthChannel channel, Object accessToken) {
                    result[0] = accessToken;
                }

                @Override
                public void onError(AuthConfig.AuthChannel channel, String message) {
                    result[0] = message;
                }
            });
            // Login must first start an activity for a result, and that request must carry the
            // configured app id.
            Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals("wx-app", asked.getStringExtra(URSOauth.EXTRA_APP_ID));

            // the activity forwards its result, as LoginActivity.onActivityResult does
            URSOauth.obtain().onActivityResult(URSOauth.REQUEST_CODE_WEIXIN, Activity.RESULT_OK,
                    new Intent().putExtra(URSOauth.EXTRA_CODE, wx.issueCode("open-a")));
            // Waits at most 500 rounds of 10 ms, about five seconds, idling the main looper each
            // round so callbacks posted to it run.
            for (int i = 0; i < 500 && result[0] == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            WechatAccessToken token = (WechatAccessToken) result[0];
            assertEquals("open-a", token.openId);
            assertEquals(7200, token.expiresIn);
            assertTrue(token.isAccessTokenValid());
        } finally {
            // Runs even when an assertion fails, so the stub stops and the property is gone for
            // later tests.
            wx.stop();
            System.clearProperty("wx.base");
        }
    }

    @Test
    public void qqReplyIsRead() throws Exception {
        QQOauthAccessToken token = QQOauthAccessToken.parseResponse(
                new JSONObject("{\"ret\":0,\"openid\":\"q1\",\"access_token\":\"qq-token\",\"expires_in\":7776000,\"pf\":\"desktop\"}"));
        assertEquals("q1", token.openId);
        assertEquals("desktop", token.pf);
        assertTrue(token.isAccessTokenValid());
        // The raw expires_in of 7776000 is far below the current time in milliseconds, so this
        // passes only if parsing turned it into an absolute expiry time.
        assertTrue(token.expiresIn > System.currentTimeMillis());
    }
}
