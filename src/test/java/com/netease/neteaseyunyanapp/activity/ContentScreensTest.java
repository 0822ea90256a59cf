/*
 * Tests four content screens against a shared ApiServer: a combo's detail list, a photoset
 * preview, the web page screen and the about screen, and it also checks that LearnSelectActivity
 * opens. Each test builds its activity from an Intent carrying the extras the screen reads, and it
 * waits with the imported waitFor where data comes from the server. It then checks texts, the
 * Intent a click starts, and that back finishes the activity. tap sends a raw down-and-up touch
 * pair for the photo view.
 */
package com.netease.neteaseyunyanapp.activity;

import static com.netease.neteaseyunyanapp.settings.login.LoginManagerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.netease.neteaseyunyanapp.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest {
    /**
     * Started once and shared by every test; the base URL property is cleared afterward so later
     * classes do not inherit it.
     */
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

    private static void tap(View view) {
        // Both events share the same down time, and the up comes 50 ms later in event time, well
        // short of a long press.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, 240, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 160, 240, 0));
        // One second of looper time runs whatever the tap posted with a delay, so the bars'
        // visibility has settled before the check.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    private static String text(View parent, int id) {
        // Fails with a ClassCastException if the view is not a TextView, and with a
        // NullPointerException if the id is absent.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void comboShowsItsPicturesPriceCitiesAndIntroAndAppliesForItsDesign() throws Exception {
        // object_id selects the combo whose data the screen loads.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ComboActivity.class).putExtra("object_id", "301");
        ComboActivity combo = Robolectric.buildActivity(ComboActivity.class, start).setup().get();
        final RecyclerView list = (RecyclerView) combo.findViewById(R.id.combo_recyclerview);
        // waitFor polls until the adapter holds all three rows loaded from the server.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // the banner row, then the 750 x 1200 intro cut into a square and the rest
        assertEquals(3, list.getAdapter().getItemCount());
        View head = list.getChildAt(0);
        assertEquals("简约现代整装 北京 上海  698 元/平米 云燕装饰", text(head, R.id.combo_name) + " " + text(head, R.id.combo_city)
                + " " + text(head, R.id.combo_price) + " " + text(head, R.id.combo_priceUnit) + " " + text(head, R.id.combo_source));
        // The banner's first child is its ViewPager.
        ViewPager pictures = (ViewPager) ((ViewGroup) head.findViewById(R.id.combo_banner)).getChildAt(0);
        assertEquals(3, pictures.getAdapter().getCount());
        pictures.getChildAt(0).performClick();
        Intent preview = shadowOf(combo).getNextStartedActivity();
        // Clicking the first picture opens a preview whose index, 0, travels in the BundleExtra
        // bundle.
        assertEquals(0, preview.getBundleExtra("BundleExtra").getInt("index"));

        combo.findViewById(R.id.combo_bottom_layout).performClick();
        Intent apply = shadowOf(combo).getNextStartedActivity();
        assertEquals(FreeServiceActivity.class.getName(), apply.getComponent().getClassName());
        // The Type extra carries the source kind: Combos here, and ResultPhotoSet from the preview
        // below.
        assertEquals("Combos", apply.getStringExtra("Type"));
        combo.findViewById(R.id.back).performClick();
        assertTrue(combo.isFinishing());
    }

    @Test
    public void previewSwipesThroughAPhotosetATapTogglesTheBarsAndBackLeaves() throws Exception {
        Bundle extra = new Bundle();
        // These keys sit inside the BundleExtra bundle, not on the Intent itself, and the photoset
        // id is put as a long.
        extra.putLong("ImagePreviewPhotosetId", 401);
        extra.putString("SourceType", "ResultPhotoSet");
        Intent start = new Intent().putExtra("BundleExtra", extra);
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, start).setup().get();
        // The counter reads 1/5 once the photoset's five pictures have loaded.
        waitFor(() -> "1/5".equals(text(preview.getWindow().getDecorView(), R.id.image_sum)));
        assertEquals("1/5 现代风格客厅", text(preview.getWindow().getDecorView(), R.id.image_sum) + " "
                + text(preview.getWindow().getDecorView(), R.id.image_name));
        ViewPager pager = (ViewPager) preview.findViewById(R.id.vp_image_preview);
        // After idle, the counter and name follow the pager to the second picture.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2/5 现代风格卧室", text(preview.getWindow().getDecorView(), R.id.image_sum) + " "
                + text(preview.getWindow().getDecorView(), R.id.image_name));

        // The pager keeps neighbouring pages attached, so child 0 still exists after the move.
        View photo = pager.getChildAt(0).findViewById(R.id.photo_view);
        // The first tap hides the title bar and the second shows it again.
        tap(photo);
        assertEquals(View.GONE, preview.findViewById(R.id.image_title_bar).getVisibility());
        tap(photo);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.image_title_bar).getVisibility());

        preview.findViewById(R.id.image_preview_applyfreedesign_layout).performClick();
        Intent apply = shadowOf(preview).getNextStartedActivity();
        assertEquals("ResultPhotoSet", apply.getStringExtra("Type"));
        preview.findViewById(R.id.bt_back).performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void webViewShowsItsTitleAndPageAndBackWalksItsHistoryThenLeaves() {
        String page = server.getBaseUrl() + "/pages/article-501.html";
        Intent start = new Intent().putExtra("web_title", "正文").putExtra("params_url", page);
        BaseWebViewActivity web = Robolectric.buildActivity(BaseWebViewActivity.class, start).setup().get();
        WebView webView = (WebView) web.findViewById(R.id.webView);
        assertEquals("正文", text(web.getWindow().getDecorView(), R.id.title));
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.findViewById(R.id.content_process_layout).getVisibility());
        // ShadowWebView does not load pages, so onPageFinished is called by hand; the screen then
        // shows the WebView and hides the progress layout.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, page);
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, web.findViewById(R.id.content_process_layout).getVisibility());

        // a link followed in the page
        shadowOf(webView).pushEntryToHistory(page);
        shadowOf(webView).pushEntryToHistory(server.getBaseUrl() + "/pages/article-502.html");
        web.findViewById(R.id.back).performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(web.isFinishing());
        web.findViewById(R.id.back).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionNameAndLearnSelectItsLayout() {
        AboutYunyanActivity about = Robolectric.buildActivity(AboutYunyanActivity.class).setup().get();
        // Expects the version name v1.0 after the fixed label.
        assertEquals("版本号v1.0", text(about.getWindow().getDecorView(), R.id.app_version_textview));
        about.findViewById(R.id.yinsizhengce).performClick();
        // The yinsizhengce item starts the web screen with 隐私政策 as its web_title extra.
        assertEquals("隐私政策", shadowOf(about).getNextStartedActivity().getStringExtra("web_title"));
        about.findViewById(R.id.back).performClick();
        assertTrue(about.isFinishing());

        LearnSelectActivity select = Robolectric.buildActivity(LearnSelectActivity.class).setup().get();
        // isShown is true only for an attached, visible window, so this confirms setup completed.
        assertTrue(select.getWindow().getDecorView().isShown());
    }
}
