/*
 * Checks password and WeChat sign-in through the login screen against three local servers: the app
 * API, URS and a WeChat server. All three are started once for the class, with system properties
 * pointing the app at each. login, waitForAnswer and waitFor drive the screen and poll the main
 * looper; waitFor is public static, and ContentTabsTest reuses it. The servers and their call logs
 * are shared by every test in the class, so tests count or pick calls relative to what earlier
 * tests left.
 */
package com.netease.neteaseyunyanapp.settings.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.InputType;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.neteaseyunyanapp.R;
import com.netease.neteaseyunyanapp.activity.BaseWebViewActivity;
import com.netease.neteaseyunyanapp.activity.LoginActivity;
import com.netease.neteaseyunyanapp.activity.MenuActivity;
import com.netease.neteaseyunyanapp.setting.AppConfig;
import com.netease.oauth.URSOauth;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import stub.ApiServer;
import stub.UrsServer;
import stub.WxServer;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {
    public static ApiServer api;
    private static UrsServer urs;
    private static WxServer wx;

    @BeforeClass
    public static void startServers() throws Exception {
        api = new ApiServer().start();
        urs = new UrsServer().start();
        // Built with the same app id and secret that are set as properties below; the WeChat test
        // checks that this app id travels in the auth intent.
        wx = new WxServer("wx-app", "wx-secret").start();
        System.setProperty("yunyan.api.base", api.getBaseUrl());
        System.setProperty("urs.base", urs.getBase());
        System.setProperty("urs.product", "yunyan");
        // URS exchanges need key material, so the server's public key and the client's private key
        // are passed in through properties.
        System.setProperty("urs.publicKey", urs.getServerPublicKey());
        System.setProperty("urs.privateKey", urs.getClientPrivateKey());
        System.setProperty("wx.base", wx.getBase());
        System.setProperty("wx.appId", "wx-app");
        System.setProperty("wx.appSecret", "wx-secret");
    }

    @AfterClass
    public static void stopServers() {
        api.stop();
        urs.stop();
        wx.stop();
        // Clears each property that startServers set.
        for (String key : new String[] {"yunyan.api.base", "urs.base", "urs.product", "urs.publicKey", "urs.privateKey",
                "wx.base", "wx.appId", "wx.appSecret"}) {
            System.clearProperty(key);
        }
    }

    /** Signs in through the login screen (servers from {@link #startServers}); also for the account screens' tests. */
    public static LoginActivity login(String account, String password) throws InterruptedException {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_account)).setText(account);
        ((EditText) activity.findViewById(R.id.et_psd)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        // Returns once the screen finishes or shows any toast, leaving the caller to check which
        // happened.
        return waitForAnswer(activity);
    }

    private static LoginActivity waitForAnswer(final LoginActivity activity) throws InterruptedException {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Either outcome ends the wait, because failure shows a toast without finishing.
                return activity.isFinishing() || ShadowToast.getTextOfLatestToast() != null;
            }
        });
        return activity;
    }

    /** Lets the main looper run until the condition holds (at most 5 s), as a user waits for the servers' answers. */
    public static void waitFor(Callable<Boolean> condition) throws InterruptedException {
        try {
            // Runs at most 250 rounds of a 20 ms sleep plus an idle, about 5 s. If the condition
            // never holds the loop just ends, and the caller's asserts report the failure.
            for (int i = 0; i < 250 && !condition.call(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (InterruptedException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // One more idle runs whatever was posted by the step that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String clickForToast(LoginActivity activity, int id) {
        // Reset so that a toast read afterwards can only come from this click.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static Intent webPage(LoginActivity activity, String title) {
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(title, page.getStringExtra(BaseWebViewActivity.EXTRA_TITLE));
        return page;
    }

    @Test
    public void passwordLoginSignsInAtTheAppServerAndTheAccountTabShowsTheUser() throws Exception {
        MenuActivity.currFragTag = "";
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // bottom_people opens the account tab, which shows the sign-in prompt while nobody is
        // logged in.
        menu.findViewById(R.id.bottom_people).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView user = (TextView) menu.findViewById(R.id.account_user_text);
        assertEquals("登录/注册", user.getText().toString());

        LoginActivity activity = login("tester@163.com", "secret123");
        assertTrue(activity.isFinishing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertFalse(AppConfig.getAuthorization().isEmpty());
        // The app server's session call must carry the URS source and the account name.
        String body = api.calls("POST", "/api/session").get(0).body;
        assertTrue(body, body.contains("\"source\":\"URS\"") && body.contains("tester@163.com"));
        // the account tab heard the sign-in: a user without a bound mobile
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未绑定手机号", user.getText().toString());
    }

    @Test
    public void aWrongPasswordStaysOnTheLoginScreen() throws Exception {
        // Counted first because the API log is shared by the class and earlier tests may have
        // posted sessions.
        int sessions = api.calls("POST", "/api/session").size();
        LoginActivity activity = login("tester@163.com", "wrong");
        assertFalse(activity.isFinishing());
        assertEquals("登录失败，请检查账号和密码", ShadowToast.getTextOfLatestToast());
        assertTrue(AppConfig.getAuthorization().isEmpty());
        // No new session call is made, so a rejected URS login never reaches the app server.
        assertEquals(sessions, api.calls("POST", "/api/session").size());
    }

    @Test
    public void theLoginScreenChecksItsFieldsAndTheNetworkTogglesThePasswordAndOpensItsWebPages() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText account = (EditText) activity.findViewById(R.id.et_account);
        EditText password = (EditText) activity.findViewById(R.id.et_psd);
        assertEquals("账号不能为空", clickForToast(activity, R.id.btn_login));
        account.setText("tester@163.com");
        assertEquals("密码不能为空", clickForToast(activity, R.id.btn_login));
        password.setText("secret123");
        // With no active network, the third check fails before any request is sent.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals("网络连接失败，请检查网络设置", clickForToast(activity, R.id.btn_login));

        // The toggle switches the input type to visible password and back to the original type,
        // whose variation is password.
        int hidden = password.getInputType();
        activity.findViewById(R.id.iv_psd_flag).performClick();
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        activity.findViewById(R.id.iv_psd_flag).performClick();
        assertEquals(hidden, password.getInputType());
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, hidden & InputType.TYPE_MASK_VARIATION);

        activity.findViewById(R.id.tv_forget).performClick();
        assertTrue(webPage(activity, "找回密码").getStringExtra(BaseWebViewActivity.EXTRA_URL).startsWith("https://account.example/getpasswd/RetakePassword"));
        TextView register = (TextView) activity.findViewById(R.id.tv_netease_email);
        Spanned text = (Spanned) register.getText();
        // The register link is a ClickableSpan inside the text rather than a view, so it is
        // clicked through its first span.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(register);
        assertTrue(webPage(activity, "邮箱注册").getStringExtra(BaseWebViewActivity.EXTRA_URL).startsWith("https://register.example/"));
    }

    @Test
    public void wechatLoginSignsInAtTheAppServerWithTheWechatToken() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.iv_login_wechat).performClick();
        // The WeChat button starts an activity for a result, carrying the configured app id.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("wx-app", asked.getStringExtra(URSOauth.EXTRA_APP_ID));
        // the WeChat app answers the login screen with an auth code
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK,
                new Intent().putExtra(URSOauth.EXTRA_CODE, wx.issueCode("open-a")));
        // The code was issued for open id open-a, so the session body must carry that id after the
        // exchange.
        waitForAnswer(activity);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertFalse(AppConfig.getAuthorization().isEmpty());
        List<ApiServer.Call> sessions = api.calls("POST", "/api/session");
        // The last session call is taken because earlier tests in the class may have posted their
        // own.
        String body = sessions.get(sessions.size() - 1).body;
        assertTrue(body, body.contains("\"source\":\"WEIXIN\"") && body.contains("open-a"));
    }
}
