/*
 * Tests the account tab of MenuActivity and SettingActivity against the servers LoginManagerTest
 * starts. Signed out, the tab's rows open the login screen. Signed in without a mobile, the orders
 * row asks for a binding first, and the head picture upload sends a picked image to the server.
 * The tab then shows the stored picture when it is opened again. Settings open other screens,
 * handle a missing app store, check the version and end the session on logout. accountTab builds a
 * fresh menu on the account tab, and opened reports which activity a row started.
 */
package com.netease.neteaseyunyanapp.fragment;

import static com.netease.neteaseyunyanapp.settings.login.LoginManagerTest.api;
import static com.netease.neteaseyunyanapp.settings.login.LoginManagerTest.login;
import static com.netease.neteaseyunyanapp.settings.login.LoginManagerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.netease.framework.cache.ObjectLoader;
import com.netease.neteaseyunyanapp.R;
import com.netease.neteaseyunyanapp.activity.AboutYunyanActivity;
import com.netease.neteaseyunyanapp.activity.BindMobileActivity;
import com.netease.neteaseyunyanapp.activity.ComplaintsActivity;
import com.netease.neteaseyunyanapp.activity.LoginActivity;
import com.netease.neteaseyunyanapp.activity.MenuActivity;
import com.netease.neteaseyunyanapp.activity.OrdersActivity;
import com.netease.neteaseyunyanapp.activity.SettingActivity;
import com.netease.neteaseyunyanapp.response.User;
import com.netease.neteaseyunyanapp.setting.AppConfig;
import com.netease.neteaseyunyanapp.settings.login.LoginManagerTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class AccountFragmentTest {

    @BeforeClass
    public static void startServers() throws Exception {
        LoginManagerTest.startServers();
    }

    @AfterClass
    public static void stopServers() {
        LoginManagerTest.stopServers();
    }

    /**
     * The static tag is cleared first so each call builds the menu as a fresh start would.
     */
    private static MenuActivity accountTab() {
        MenuActivity.currFragTag = "";
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.bottom_people).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    private static String opened(MenuActivity menu, int row) {
        menu.findViewById(row).performClick();
        // Reading the next started activity removes it, so each click is checked once.
        return shadowOf(menu).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theAccountTabOffersLoginThenShowsTheProfileUploadsAHeadPictureAndOpensOrdersAndSettings() throws Exception {
        final MenuActivity menu = accountTab();
        assertEquals(LoginActivity.class.getName(), opened(menu, R.id.account_user_layout));
        assertEquals(LoginActivity.class.getName(), opened(menu, R.id.account_orders_layout));

        login("tester@163.com", "secret123");
        // The profile request after login is what refreshes the tab, so the test waits for it
        // before reading the user text.
        waitFor(() -> !api.calls("GET", "/api/profile?").isEmpty());
        assertEquals("未绑定手机号", ((TextView) menu.findViewById(R.id.account_user_text)).getText().toString());
        // without a bound mobile the orders row asks for one first
        menu.findViewById(R.id.account_orders_layout).performClick();
        Intent bind = shadowOf(menu).getNextStartedActivity();
        assertEquals(BindMobileActivity.class.getName(), bind.getComponent().getClassName());
        // getIntExtra returns the default 0 when the extra is missing, so the value 1 shows the
        // extra was set.
        assertEquals(1, bind.getIntExtra("toActivityType", 0));
        // after binding the number the server texted, the tab shows it and the orders row opens the orders
        BindMobileActivity binding = Robolectric.buildActivity(BindMobileActivity.class, bind).setup().get();
        ((TextView) binding.findViewById(R.id.bind_mobile_phone)).setText("13800000011");
        binding.findViewById(R.id.bind_mobile_get_yanzhengma).performClick();
        waitFor(() -> api.sentCode("13800000011") != null);
        ((TextView) binding.findViewById(R.id.bind_mobile_yanzhengma)).setText(api.sentCode("13800000011"));
        binding.findViewById(R.id.bind_mobile_order).performClick();
        waitFor(() -> "13800000011".equals(((TextView) menu.findViewById(R.id.account_user_text)).getText().toString()));
        assertEquals("13800000011", ((TextView) menu.findViewById(R.id.account_user_text)).getText().toString());
        assertEquals(OrdersActivity.class.getName(), opened(menu, R.id.account_orders_layout));
        assertEquals(SettingActivity.class.getName(), opened(menu, R.id.account_setting_layout));

        // the head picture: a picked image is uploaded
        menu.findViewById(R.id.account_user_layout).performClick();
        // The pick intent is captured for result, and receiveResult feeds back an 8×8 PNG written
        // to a temporary file.
        ShadowActivity.IntentForResult pick = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picture = File.createTempFile("head", ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(menu).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor(() -> !api.calls("POST", "/api/profile/head-pic").isEmpty());
        // The image is posted as a base64 PNG data URI in the picText field.
        assertTrue(api.calls("POST", "/api/profile/head-pic").get(0).body.startsWith("{\"picText\":\"data:image/png;base64,"));
        // the head picture shows the uploaded one
        waitFor(() -> !api.calls("GET", "/images/head-1.png").isEmpty());
        // Exactly one request for the uploaded image's URL was made.
        assertEquals(1, api.calls("GET", "/images/head-1.png").size());
        // a new account tab shows the uploaded head picture from the profile
        final ImageView head = (ImageView) accountTab().findViewById(R.id.account_head_image);
        // A GlideDrawable shows that the head picture was loaded by Glide from the profile.
        waitFor(() -> head.getDrawable() instanceof GlideDrawable);
        assertTrue(head.getDrawable() instanceof GlideDrawable);
        picture.delete();
    }

    @Test
    public void settingsOpenComplaintsAndAboutCheckTheVersionAndLogoutEndsTheSession() throws Exception {
        final MenuActivity menu = accountTab();
        login("yunyan@163.com", "yunyan-pass");
        final TextView user = (TextView) menu.findViewById(R.id.account_user_text);
        waitFor(() -> "未绑定手机号".equals(user.getText().toString()));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        settings.findViewById(R.id.complaints_linearlayout).performClick();
        assertEquals(ComplaintsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.about_yunyan_linearlayout).performClick();
        assertEquals(AboutYunyanActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // with no app store the rating row says so instead of failing
        shadowOf(settings.getApplication()).checkActivities(true);
        ShadowToast.reset();
        settings.findViewById(R.id.setting_assess_linearlayout).performClick();
        assertEquals("未找到应用市场", ShadowToast.getTextOfLatestToast());
        shadowOf(settings.getApplication()).checkActivities(false);
        ShadowToast.reset();
        // The default data reports no newer version, so the check ends in the up-to-date toast.
        settings.findViewById(R.id.check_app_versions).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("当前版本已是最新版本！", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.logout_linearlayout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出当前账号？", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming logout finishes settings and clears the stored authorization.
        assertTrue(settings.isFinishing());
        assertEquals("", AppConfig.getAuthorization());
        // The slot starts non-null, so assertNull passes only if load has already called back with
        // null, which means no saved user remains.
        final User[] saved = {new User()};
        new ObjectLoader<User>(settings, "User", User.class).load(data -> saved[0] = data);
        assertNull(saved[0]);
        assertEquals("登录/注册", user.getText().toString());
        waitFor(() -> !api.calls("DELETE", "/api/session").isEmpty());
        // The session delete carries the terminal serial as its query.
        assertEquals("/api/session?terminalSn=" + AppConfig.getTerminalSn(), api.calls("DELETE", "/api/session").get(0).uri);
    }
}
