/*
 * Runs the app's screens one after another under Robolectric from a main method, with local HTTP
 * servers for each remote service the app calls. startServers points system properties at those
 * servers before any activity exists. launch then builds each next screen from the Intent its
 * predecessor recorded, walking from the splash through the guide and the menu tabs to the city
 * screen. show prints each screen's visible texts and saves a PNG. stopServers shuts every server
 * after the run.
 */
package com.netease.neteaseyunyanapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.neteaseyunyanapp.activity.LocationActivity;
import com.netease.neteaseyunyanapp.activity.MainActivity;
import com.netease.neteaseyunyanapp.activity.MenuActivity;
import com.netease.neteaseyunyanapp.activity.YYUserGuideActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stub.ApiServer;
import stub.GalaxyReceiver;
import stub.HttpDnsResolver;
import stub.UrsServer;
import stub.WxServer;

/**
 * Starts the app outside the test suite: the stand-in servers on this machine, the settings pointed at
 * them, then the real YunYan and MainActivity under Robolectric with native graphics. It follows the
 * splash and the guide into the menu, opens each tab and the city screen, prints each screen's visible texts and writes
 * target/screens/*.png. Exits non-zero if the app throws. Surefire skips it (no *Test name).
 *
 *   mvn -q test-compile exec:exec@launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    private static ApiServer api;
    private static GalaxyReceiver galaxy;
    private static HttpDnsResolver httpDns;
    private static UrsServer urs;
    private static WxServer wx;

    public static void main(String[] args) {
        // JUnitCore runs the class with its Robolectric runner, so the class-level setup and
        // teardown apply even when started from main.
        Result result = JUnitCore.runClasses(AppLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "app ran, screens in target/screens" : "app failed");
        // Exits with 1 on any failure, including one thrown in startServers.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @BeforeClass
    public static void startServers() throws Exception {
        // start() returns the server itself, so each one is created and started in one line;
        // GalaxyReceiver and HttpDnsResolver are used without a start call.
        api = new ApiServer().start();
        galaxy = new GalaxyReceiver();
        httpDns = new HttpDnsResolver();
        urs = new UrsServer().start();
        wx = new WxServer("launcher-wx-app", "launcher-wx-secret").start();
        // Every property is set here, before launch builds its first activity, so code that reads
        // them during start-up sees the local addresses.
        System.setProperty("yunyan.api.base", api.getBaseUrl());
        System.setProperty("galaxy.base", galaxy.getBase());
        System.setProperty("galaxy.appKey", "launcher-app-key");
        System.setProperty("httpdns.server", httpDns.address());
        System.setProperty("urs.base", urs.getBase());
        System.setProperty("urs.product", "yunyan");
        System.setProperty("urs.publicKey", urs.getServerPublicKey());
        System.setProperty("urs.privateKey", urs.getClientPrivateKey());
        System.setProperty("wx.base", wx.getBase());
        // The wx app id and secret match the ones WxServer was built with above, so the two sides
        // agree.
        System.setProperty("wx.appId", "launcher-wx-app");
        System.setProperty("wx.appSecret", "launcher-wx-secret");
        // Filled only when unset, so a city can still be chosen from the command line.
        if (System.getProperty("amap.city") == null) {
            System.setProperty("amap.city", "杭州市");
        }
    }

    @AfterClass
    public static void stopServers() {
        api.stop();
        galaxy.stop();
        httpDns.stop();
        urs.stop();
        wx.stop();
    }

    @Test
    public void launch() throws Exception {
        // The screens.dir property overrides the output folder; mkdirs creates it and does nothing
        // if it already exists.
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();

        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        show(splash, new File(dir, "1-splash.png"));
        // Advancing the main looper by one second runs whatever the splash posted within that
        // time; the Intent it started is then read back, or null if none was started.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        Intent toGuide = shadowOf(splash).getNextStartedActivity();

        // Robolectric does not start the next activity itself, so each screen is built by hand
        // from the Intent its predecessor recorded.
        YYUserGuideActivity guide = Robolectric.buildActivity(YYUserGuideActivity.class, toGuide).setup().get();
        show(guide, new File(dir, "2-guide.png"));
        guide.findViewById(R.id.skipBtn).performClick();
        Intent toMenu = shadowOf(guide).getNextStartedActivity();

        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, toMenu).setup().get();
        settle();
        show(menu, new File(dir, "3-menu-home.png"));
        // tabs and names are parallel arrays: round i clicks tabs[i] and saves names[i].
        int[] tabs = {R.id.bottom_pic, R.id.bottom_study, R.id.bottom_people};
        String[] names = {"4-menu-pictures.png", "5-menu-learn.png", "6-menu-account.png"};
        for (int i = 0; i < tabs.length; i++) {
            menu.findViewById(tabs[i]).performClick();
            settle();
            show(menu, new File(dir, names[i]));
        }

        menu.findViewById(R.id.location_layout).performClick();
        // The menu opens the city screen for a result, so its Intent is in the for-result record,
        // not the plain started-activity one.
        Intent toCity = shadowOf(menu).getNextStartedActivityForResult().intent;
        LocationActivity city = Robolectric.buildActivity(LocationActivity.class, toCity).setup().get();
        settle();
        show(city, new File(dir, "7-city.png"));
    }

    /** Lets the requests that the screen fired come back and be shown. */
    private static void settle() throws InterruptedException {
        // Forty rounds of 100 ms looper time plus a 25 ms real sleep give about 4 s of looper
        // time; the real sleeps let network threads deliver replies, which the next idle then
        // dispatches.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
    }

    private static void show(Activity activity, File file) throws IOException {
        // Running pending main-thread work first lets layout and UI updates finish, so the decor
        // view has its size before it is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + texts);
        // createBitmap needs a width and height above zero, so a root that was never laid out
        // would throw here.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Filling with white first makes transparent window areas come out white in the PNG.
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        OutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless; the quality argument of 100 is ignored for it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        System.out.println("wrote " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown is false when the view or any ancestor is not visible, so hidden subtrees are
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Only non-empty text is kept; TextView subclasses such as Button count too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
