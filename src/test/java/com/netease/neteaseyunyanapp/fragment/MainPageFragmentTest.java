package com.netease.neteaseyunyanapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.neteaseyunyanapp.R;
import com.netease.neteaseyunyanapp.activity.MenuActivity;
import com.netease.neteaseyunyanapp.setting.AppConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainPageFragmentTest {
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer().start();
        System.setProperty("yunyan.api.base", server.getBaseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("yunyan.api.base");
    }

    /** Waits until the stand-in has had one more request on this path, then lets its answer show. */
    private static void awaitCall(String path, int before) throws InterruptedException {
        for (int i = 0; i < 250 && server.calls("GET", path).size() <= before; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < 15; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The screen that the last click started, with the extra that tells it what to show. */
    private static String opened(Activity activity, String extra) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent().getShortClassName() + " " + intent.getExtras().get(extra);
    }

    private static void touch(RecyclerView list, int action, float y) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
    }

    @Test
    public void feedShowsTheCitysContentOpensItsTargetsAndPages() throws Exception {
        MenuActivity.currFragTag = "";
        AppConfig.setCityCode("110100");
        AppConfig.setCityName("北京");
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        awaitCall("/api/index", 0);
        RecyclerView list = (RecyclerView) menu.findViewById(R.id.recyclerview);
        // refresh header, banner row, the first ten recommends, load-more footer
        assertEquals(13, list.getAdapter().getItemCount());
        assertEquals("免费设计", ((TextView) menu.findViewById(R.id.recycle_iemt_a_tv)).getText().toString());
        assertEquals("/api/index?cityCode=110100", server.calls("GET", "/api/index").get(0).uri);

        ViewPager banner = (ViewPager) ((ViewGroup) menu.findViewById(R.id.banner)).getChildAt(0);
        banner.getChildAt(0).performClick();
        assertEquals(".activity.ComboActivity 301", opened(menu, "object_id"));
        menu.findViewById(R.id.mainpage_freedisign_layout).performClick();
        assertEquals(".activity.BaseWebViewActivity 免费设计", opened(menu, "web_title"));
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.free_design_item_btn).performClick();
        assertEquals(".activity.FreeServiceActivity RecommendViewBean", opened(menu, "Type"));
        list.scrollToPosition(5);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(5).itemView.performClick();
        assertEquals(".activity.ImagePreviewActivity MainPagePhotoSet",
                opened(menu, "BundleExtra").replaceAll("Bundle.*SourceType=(\\w+).*", "$1"));
        list.scrollToPosition(8);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(8).itemView.performClick();
        assertEquals(".activity.BaseWebViewActivity 正文", opened(menu, "web_title"));

        // scrolling to the end loads the second page of recommends
        list.smoothScrollToPosition(12);
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        awaitCall("/api/recommends", 0);
        assertTrue(server.calls("GET", "/api/recommends").get(0).uri.contains("pageNum=2&cityCode=110100"));
        assertEquals(15, list.getAdapter().getItemCount());

        // pulling down at the top reloads the first page
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        touch(list, MotionEvent.ACTION_DOWN, 100);
        for (int y = 150; y <= 400; y += 50) {
            touch(list, MotionEvent.ACTION_MOVE, y);
        }
        touch(list, MotionEvent.ACTION_UP, 400);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        awaitCall("/api/index", 1);
        assertEquals(13, list.getAdapter().getItemCount());

        // another city picked in the city screen reloads the feed for it
        menu.findViewById(R.id.location_layout).performClick();
        Intent pick = shadowOf(menu).getNextStartedActivityForResult().intent;
        AppConfig.setCityCode("330100");
        shadowOf(menu).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("cityName", "杭州"));
        awaitCall("/api/index", 2);
        assertEquals("/api/index?cityCode=330100", server.calls("GET", "/api/index").get(2).uri);
        list = (RecyclerView) menu.findViewById(R.id.recyclerview);
        list.scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("北欧原木套餐", ((TextView) list.findViewHolderForAdapterPosition(3).itemView
                .findViewById(R.id.free_design_item_tv)).getText().toString());
    }
}
