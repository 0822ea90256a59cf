package com.netease.neteaseyunyanapp.settings.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.neteaseyunyanapp.R;
import com.netease.neteaseyunyanapp.activity.LoginActivity;
import com.netease.neteaseyunyanapp.activity.MenuActivity;
import com.netease.neteaseyunyanapp.setting.AppConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.ApiServer;
import stub.UrsServer;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {
    private static ApiServer api;
    private static UrsServer urs;

    @BeforeClass
    public static void startServers() throws Exception {
        api = new ApiServer().start();
        urs = new UrsServer().start();
        System.setProperty("yunyan.api.base", api.getBaseUrl());
        System.setProperty("urs.base", urs.getBase());
        System.setProperty("urs.product", "yunyan");
        System.setProperty("urs.publicKey", urs.getServerPublicKey());
        System.setProperty("urs.privateKey", urs.getClientPrivateKey());
    }

    @AfterClass
    public static void stopServers() {
        api.stop();
        urs.stop();
        for (String key : new String[] {"yunyan.api.base", "urs.base", "urs.product", "urs.publicKey", "urs.privateKey"}) {
            System.clearProperty(key);
        }
    }

    private static LoginActivity login(String account, String password) throws InterruptedException {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_account)).setText(account);
        ((EditText) activity.findViewById(R.id.et_psd)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        for (int i = 0; i < 250 && !activity.isFinishing() && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void passwordLoginSignsInAtTheAppServerAndTheAccountTabShowsTheUser() throws Exception {
        MenuActivity.currFragTag = "";
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.bottom_people).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView user = (TextView) menu.findViewById(R.id.account_user_text);
        assertEquals("登录/注册", user.getText().toString());

        LoginActivity activity = login("tester@163.com", "secret123");
        assertTrue(activity.isFinishing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertFalse(AppConfig.getAuthorization().isEmpty());
        String body = api.calls("POST", "/api/session").get(0).body;
        assertTrue(body, body.contains("\"source\":\"URS\"") && body.contains("tester@163.com"));
        // the account tab heard the sign-in: a user without a bound mobile
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未绑定手机号", user.getText().toString());
    }

    @Test
    public void aWrongPasswordStaysOnTheLoginScreen() throws Exception {
        int sessions = api.calls("POST", "/api/session").size();
        LoginActivity activity = login("tester@163.com", "wrong");
        assertFalse(activity.isFinishing());
        assertEquals("登录失败，请检查账号和密码", ShadowToast.getTextOfLatestToast());
        assertTrue(AppConfig.getAuthorization().isEmpty());
        assertEquals(sessions, api.calls("POST", "/api/session").size());
    }
}
