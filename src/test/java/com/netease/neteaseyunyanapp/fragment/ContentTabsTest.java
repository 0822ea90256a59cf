/*
 * Drives the menu screen under Robolectric against a local ApiServer and checks three tabs: the
 * home feed, the renderings tab and the learn tab. For each, it checks that the tab loads its
 * first page, pages on, filters or reloads, and opens the right screen on a click. Each test gets
 * a freshly started server, and the yunyan.api.base system property points requests at it. Waiting
 * goes through awaitCall, which first polls the server's log of GET calls for a path and then the
 * main looper until a view condition holds. The rows and scrollToEnd helpers build on awaitCall,
 * and opened reads the intent that the last click started.
 */
package com.netease.neteaseyunyanapp.fragment;

import static com.netease.neteaseyunyanapp.settings.login.LoginManagerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.neteaseyunyanapp.R;
import com.netease.neteaseyunyanapp.StartupDataManager;
import com.netease.neteaseyunyanapp.activity.MenuActivity;
import com.netease.neteaseyunyanapp.response.BaseData;
import com.netease.neteaseyunyanapp.setting.AppConfig;
import com.netease.neteaseyunyanapp.ui.MainPageRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ContentTabsTest {
    /**
     * Static so the static helpers can read its call log. startServer replaces it before every
     * test, and the retry test calls startServer itself to bring up a new one after stopping the
     * first.
     */
    private static ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer().start();
        // Set only after start, because the base URL with the server's port is known only once the
        // server is running.
        System.setProperty("yunyan.api.base", server.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so nothing after this test keeps aiming at a server that has stopped.
        System.clearProperty("yunyan.api.base");
    }

    /**
     * Waits, as a user would, until the stand-in has had more than the given requests on this path, then until the
     * answer shows.
     */
    private static void awaitCall(String path, int before, Callable<Boolean> shown) throws InterruptedException {
        // Runs at most 250 rounds of a 20 ms sleep plus 50 ms of looper time. The loop ends as
        // soon as this path's log holds more than before entries, so passing the count seen before
        // an action waits for the request that action sends. If no call comes, the loop simply
        // runs out and the caller's asserts catch it.
        for (int i = 0; i < 250 && server.calls("GET", path).size() <= before; i++) {
            Thread.sleep(20);
            // idleFor also advances the looper clock, so delayed posts such as scroll animations
            // get to run.
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
        waitFor(shown);
    }

    /** The list with this id holds this many rows. */
    private static Callable<Boolean> rows(final Activity activity, final int listId, final int count) {
        return () -> {
            RecyclerView list = (RecyclerView) activity.findViewById(listId);
            // Returns false rather than throwing while the list or its adapter is not there yet,
            // so the condition can be polled before the tab has inflated.
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == count;
        };
    }

    /** The screen that the last click started, with the extra that tells it what to show. */
    private static String opened(Activity activity, String extra) {
        // Each call consumes one started intent from the shadow. For example, ComboActivity
        // started with object_id 301 reads ".activity.ComboActivity 301".
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent().getShortClassName() + " " + intent.getExtras().get(extra);
    }

    private static void touch(RecyclerView list, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Both event times are now and x stays at 100, so a run of calls with changing y forms a
        // vertical drag.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
    }

    private static MenuActivity startMenu() {
        // currFragTag is static and would otherwise carry a value from an earlier test into this
        // activity.
        MenuActivity.currFragTag = "";
        // The feed's first request is asserted to carry this code, as /api/index?cityCode=110100.
        AppConfig.setCityCode("110100");
        AppConfig.setCityName("北京");
        return Robolectric.buildActivity(MenuActivity.class).setup().get();
    }

    /** Lets a list that was told to scroll to its end settle there and ask for the next page. */
    private static void scrollToEnd(final RecyclerView list, String path, int before) throws InterruptedException {
        // Taken before scrolling so the wait ends on any change in count, e.g. 13 rows growing to
        // 15 once page two arrives.
        final int shown = list.getAdapter().getItemCount();
        list.smoothScrollToPosition(shown - 1);
        awaitCall(path, before, () -> list.getAdapter().getItemCount() != shown);
    }

    @Test
    public void feedShowsTheCitysContentOpensItsTargetsAndPages() throws Exception {
        MenuActivity menu = startMenu();
        // A count of zero waits for the first index call, then for the full first page to be
        // bound.
        awaitCall("/api/index", 0, rows(menu, R.id.recyclerview, 13));
        RecyclerView list = (RecyclerView) menu.findViewById(R.id.recyclerview);
        // refresh header, banner row, the first ten recommends, load-more footer
        assertEquals(13, list.getAdapter().getItemCount());
        assertEquals("免费设计", ((TextView) menu.findViewById(R.id.recycle_iemt_a_tv)).getText().toString());
        // The first index call carries the city code that startMenu set.
        assertEquals("/api/index?cityCode=110100", server.calls("GET", "/api/index").get(0).uri);

        // The banner view wraps a ViewPager as its first child; clicking that pager's first page
        // must open ComboActivity with object id 301.
        ViewPager banner = (ViewPager) ((ViewGroup) menu.findViewById(R.id.banner)).getChildAt(0);
        banner.getChildAt(0).performClick();
        assertEquals(".activity.ComboActivity 301", opened(menu, "object_id"));
        menu.findViewById(R.id.mainpage_freedisign_layout).performClick();
        assertEquals(".activity.BaseWebViewActivity 免费设计", opened(menu, "web_title"));
        // With the header at 0 and the banner at 1, position 2 is the first recommend row.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.free_design_item_btn).performClick();
        assertEquals(".activity.FreeServiceActivity RecommendViewBean", opened(menu, "Type"));
        // Rows 5 and 8 may lie off screen; scrolling and idling lays them out so
        // findViewHolderForAdapterPosition returns a holder.
        list.scrollToPosition(5);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(5).itemView.performClick();
        // The regex keeps only the SourceType value from the Bundle's string form, so the check
        // compares against ".activity.ImagePreviewActivity MainPagePhotoSet".
        assertEquals(".activity.ImagePreviewActivity MainPagePhotoSet",
                opened(menu, "BundleExtra").replaceAll("Bundle.*SourceType=(\\w+).*", "$1"));
        list.scrollToPosition(8);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(8).itemView.performClick();
        assertEquals(".activity.BaseWebViewActivity 正文", opened(menu, "web_title"));

        // scrolling to the end loads the second page of recommends
        scrollToEnd(list, "/api/recommends", 0);
        // The request asks for page 2 because page one's recommends came inside the index reply.
        assertTrue(server.calls("GET", "/api/recommends").get(0).uri.contains("pageNum=2&cityCode=110100"));
        assertEquals(15, list.getAdapter().getItemCount());

        // pulling down at the top reloads the first page
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // While at the top, a drag downward from y 100 to 400 in 50-pixel steps acts as the
        // pull-to-refresh gesture.
        touch(list, MotionEvent.ACTION_DOWN, 100);
        for (int y = 150; y <= 400; y += 50) {
            touch(list, MotionEvent.ACTION_MOVE, y);
        }
        touch(list, MotionEvent.ACTION_UP, 400);
        // Passing 1 waits for the second index call, and the count falls back to 13 because the
        // reload drops the appended second page.
        awaitCall("/api/index", 1, rows(menu, R.id.recyclerview, 13));
        assertEquals(13, list.getAdapter().getItemCount());
        // After the reload, paging starts over, so this waits for the second recommends call,
        // which again asks for page two.
        scrollToEnd(list, "/api/recommends", 1);

        // another city picked in the city screen reloads the feed for it
        menu.findViewById(R.id.location_layout).performClick();
        // The city screen is started for a result, so its intent is needed to send the answer
        // back.
        Intent pick = shadowOf(menu).getNextStartedActivityForResult().intent;
        // The picked result carries only the city name, yet the next index call is asserted to
        // carry 330100, which only this line supplies.
        AppConfig.setCityCode("330100");
        shadowOf(menu).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("cityName", "杭州"));
        // The condition finds the list anew each time because the feed may be rebuilt for the new
        // city, and it scrolls to row 3 and idles so that holder exists.
        awaitCall("/api/index", 2, () -> {
            RecyclerView feed = (RecyclerView) menu.findViewById(R.id.recyclerview);
            feed.scrollToPosition(3);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder row = feed.findViewHolderForAdapterPosition(3);
            return row != null && "北欧原木套餐".equals(((TextView) row.itemView.findViewById(R.id.free_design_item_tv)).getText().toString());
        });
        assertEquals("/api/index?cityCode=330100", server.calls("GET", "/api/index").get(2).uri);
        // Fetched again for the same reason before it is used further.
        list = (RecyclerView) menu.findViewById(R.id.recyclerview);
        list.scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("北欧原木套餐", ((TextView) list.findViewHolderForAdapterPosition(3).itemView
                .findViewById(R.id.free_design_item_tv)).getText().toString());
        // the new city's feed goes on with its own second page
        scrollToEnd(list, "/api/recommends", 2);
        // Index 2 is the third recommends call, one per feed load so far.
        assertTrue(server.calls("GET", "/api/recommends").get(2).uri.contains("pageNum=2&cityCode=330100"));

        // base data that comes once the home tab has left the menu is taken without failing
        final BaseData[] known = new BaseData[1];
        // Blocks until StartupDataManager has delivered base data, so loadBaseData below has data
        // to apply.
        StartupDataManager.getInstance().getBaseData(data -> known[0] = data);
        waitFor(() -> known[0] != null);
        MainPageFragment home = (MainPageFragment) menu.getFragmentManager().findFragmentByTag("云燕装修");
        // commitNow removes the fragment at once, so loadBaseData then runs on a fragment outside
        // the activity; the test passes as long as nothing throws.
        menu.getFragmentManager().beginTransaction().remove(home).commitNow();
        home.loadBaseData();
    }

    @Test
    public void aDragThatStartsOnARowScrollsTheMainPageList() {
        // A plain Activity hosts a bare MainPageRecyclerView, which keeps the gesture check apart
        // from the menu screen.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MainPageRecyclerView list = new MainPageRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(activity);
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                // Clickable rows are the point of the test, since a clickable row could claim the
                // touch stream for itself.
                row.setClickable(true);
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 50;
            }
        });
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        // The finger moves up from 300 to 50, so a scroll offset above zero shows that the list,
        // not the row, took the drag.
        touch(list, MotionEvent.ACTION_DOWN, 300);
        for (int y = 250; y >= 50; y -= 50) {
            touch(list, MotionEvent.ACTION_MOVE, y);
        }
        touch(list, MotionEvent.ACTION_UP, 50);
        assertTrue(list.computeVerticalScrollOffset() > 0);
    }

    @Test
    public void withoutTheServerTheFeedOffersARetryThatLoadsItOnceTheServerIsBack() throws Exception {
        // Stopped before the activity starts, so the first index request fails.
        server.stop();
        MenuActivity menu = startMenu();
        TextView retry = (TextView) menu.findViewById(R.id.default_button);
        // Polls the retry label for up to about 5 s; the request log cannot help here because the
        // server is down.
        for (int i = 0; i < 250 && !"重新尝试".equals(retry.getText().toString()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The content area is hidden while the error view shows.
        assertEquals(View.GONE, menu.findViewById(R.id.mainpage_content).getVisibility());

        // Starts a new server on a new port and resets the property, so the test passes only if
        // the retry builds its request from the current base URL.
        startServer();
        retry.performClick();
        // The count is 0 because the new server's log starts empty.
        awaitCall("/api/index", 0, rows(menu, R.id.recyclerview, 13));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.mainpage_content).getVisibility());
        assertEquals(13, ((RecyclerView) menu.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void renderingsPageAndFilterByTagsAndOpenThePhotoset() throws Exception {
        MenuActivity menu = startMenu();
        menu.findViewById(R.id.bottom_pic).performClick();
        // The first photos page fills 12 rows, and the second brings the total to 15.
        awaitCall("/api/photos", 0, rows(menu, R.id.result_recycler_view, 12));
        RecyclerView list = (RecyclerView) menu.findViewById(R.id.result_recycler_view);
        assertEquals(12, list.getAdapter().getItemCount());
        // Passing 1 counts the first page's call already made.
        scrollToEnd(list, "/api/photos", 1);
        assertEquals(15, list.getAdapter().getItemCount());

        // Tapping the first tag group opens a dialog that lists that group's four options.
        RecyclerView groups = (RecyclerView) menu.findViewById(R.id.result_select_title_recyclerview);
        groups.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("风格", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        RecyclerView options = (RecyclerView) dialog.findViewById(R.id.dialog_content);
        assertEquals(4, options.getAdapter().getItemCount());
        // Picking the second option closes the dialog and sends the third photos call with
        // tagIds=11. The group's label then shows the chosen option, and 7 rows come back.
        options.getChildAt(1).performClick();
        awaitCall("/api/photos", 2, rows(menu, R.id.result_recycler_view, 7));
        assertFalse(dialog.isShowing());
        assertTrue(server.calls("GET", "/api/photos").get(2).uri.startsWith("/api/photos?tagIds=11&"));
        assertEquals("现代", ((TextView) groups.getChildAt(0).findViewById(R.id.select_tv)).getText().toString());
        assertEquals(7, list.getAdapter().getItemCount());

        // Row 1 of the filtered list is photo set 401, which opens in the image preview with the
        // ResultPhotoSet source type.
        list.getChildAt(1).performClick();
        Bundle extra = shadowOf(menu).getNextStartedActivity().getBundleExtra("BundleExtra");
        assertEquals(401L, extra.getLong("ImagePreviewPhotosetId"));
        assertEquals("ResultPhotoSet", extra.getString("SourceType"));
    }

    @Test
    public void learnPagesArticlesByTopicAndOpensOneInTheWebView() throws Exception {
        MenuActivity menu = startMenu();
        menu.findViewById(R.id.bottom_study).performClick();
        // The first articles page fills 12 rows, and the second brings the total to 15.
        awaitCall("/api/articles", 0, rows(menu, R.id.learn_recycler_view, 12));
        RecyclerView list = (RecyclerView) menu.findViewById(R.id.learn_recycler_view);
        assertEquals(12, list.getAdapter().getItemCount());
        scrollToEnd(list, "/api/articles", 1);
        assertEquals(15, list.getAdapter().getItemCount());

        // right_title opens the topic dialog, which starts on the stage list.
        menu.findViewById(R.id.right_title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView topics = (RecyclerView) dialog.findViewById(R.id.dialog_page_content_recycler);
        // 装修流程: each stage, then its topics
        assertEquals(6, topics.getAdapter().getItemCount());
        // Switching to experience_rb replaces the list with three topics.
        dialog.findViewById(R.id.experience_rb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, topics.getAdapter().getItemCount());
        // Picking the first topic sends the third articles call, with topicId=201. It closes the
        // dialog, puts the topic name in midle_title and leaves four rows.
        topics.getChildAt(0).performClick();
        awaitCall("/api/articles", 2, rows(menu, R.id.learn_recycler_view, 4));
        assertFalse(dialog.isShowing());
        assertTrue(server.calls("GET", "/api/articles").get(2).uri.startsWith("/api/articles?topicId=201&"));
        assertEquals("选材", ((TextView) menu.findViewById(R.id.midle_title)).getText().toString());
        assertEquals(4, list.getAdapter().getItemCount());

        list.getChildAt(1).performClick();
        Intent article = shadowOf(menu).getNextStartedActivity();
        assertEquals("正文", article.getStringExtra("web_title"));
        // The article URL is built from the server's base URL, so it follows whatever host the
        // property names.
        assertEquals(server.getBaseUrl() + "/pages/article-505.html", article.getStringExtra("params_url"));

        // a topic without articles says so, under its own name
        menu.findViewById(R.id.right_title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.experience_rb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) dialog.findViewById(R.id.dialog_page_content_recycler)).getChildAt(2).performClick();
        // Looked up inside the learn fragment's own view, so the empty-state text checked is the
        // one in that tab.
        final TextView nothing = (TextView) menu.getFragmentManager().findFragmentByTag("学装修").getView().findViewById(R.id.default_text);
        awaitCall("/api/articles", 3, () -> "已经探索到了无人的荒野".equals(nothing.getText().toString()));
        assertEquals("已经探索到了无人的荒野", nothing.getText().toString());
        assertEquals("保修", ((TextView) menu.findViewById(R.id.midle_title)).getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
