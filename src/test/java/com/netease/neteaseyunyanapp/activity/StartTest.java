/*
 * Walks the start-up path: the splash screen starts the three-page guide, the guide starts
 * MenuActivity on its home tab, and the menu's start-up sync calls the ApiServer, whose base URL
 * reaches the app through the "yunyan.api.base" property. The guide can be left by its skip
 * button, by the enter button on the last page, or by swiping past the last page. Each exit must
 * start MenuActivity and finish the guide, which startedBy checks. A later start of the guide
 * skips its pages.
 */
package com.netease.neteaseyunyanapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.netease.neteaseyunyanapp.R;
import com.netease.neteaseyunyanapp.setting.AppConfig;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Built without a data directory, unlike in MenuActivityTest, so the tests here never
        // change the served data.
        server = new ApiServer().start();
        System.setProperty("yunyan.api.base", server.getBaseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("yunyan.api.base");
    }

    @Before
    public void freshStart() {
        // a static of the menu, which a new process would start without
        MenuActivity.currFragTag = "";
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the guide up to the point where it leaves, and returns the activity it starts. */
    private static Intent startedBy(YYUserGuideActivity guide) {
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
        return next;
    }

    @Test
    public void splashLeadsToTheGuideWhoseSkipOpensTheMenuOnItsHomeTabAndShowsOnlyOnce() throws Exception {
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The splash starts the guide on a delay; one second of looper time lets that delay run.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        Intent toGuide = shadowOf(splash).getNextStartedActivity();
        assertEquals(YYUserGuideActivity.class.getName(), toGuide.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        YYUserGuideActivity guide = Robolectric.buildActivity(YYUserGuideActivity.class, toGuide).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_userGuide);
        assertEquals(3, pager.getAdapter().getCount());
        // The skip button sits inside a page, so it is looked up through the pager.
        pager.findViewById(R.id.skipBtn).performClick();
        Intent toMenu = startedBy(guide);

        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, toMenu).setup().get();
        idle();
        assertEquals("云燕装修", MenuActivity.currFragTag);
        assertEquals("云燕装修", ((TextView) menu.findViewById(R.id.midle_title)).getText().toString());

        // the start-up sync ran against the stand-in: a terminal serial and the base data
        for (int i = 0; i < 250
                && (AppConfig.getTerminalSn().isEmpty() || server.calls("GET", "/api/base-data2").isEmpty()); i++) {
            idle();
            Thread.sleep(20);
        }
        assertFalse(AppConfig.getTerminalSn().isEmpty());
        assertFalse(server.calls("GET", "/api/base-data2").isEmpty());

        // the guide shows once: the next start goes straight on
        YYUserGuideActivity again = Robolectric.buildActivity(YYUserGuideActivity.class).setup().get();
        startedBy(again);
        assertEquals(null, again.findViewById(R.id.vp_userGuide));
    }

    @Test
    public void enterOnTheLastPageOpensTheMenu() {
        YYUserGuideActivity guide = Robolectric.buildActivity(YYUserGuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_userGuide);
        // Page index 2 is the last of the three. A smooth scroll needs the idle below before the
        // page's button is usable.
        pager.setCurrentItem(2);
        idle();
        pager.findViewById(R.id.threeEnterBtn).performClick();
        startedBy(guide);
    }

    @Test
    public void swipingPastTheLastPageOpensTheMenu() {
        YYUserGuideActivity guide = Robolectric.buildActivity(YYUserGuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_userGuide);
        // The jump has no animation. Checking that nothing has started yet shows that reaching the
        // last page alone does not open the menu.
        pager.setCurrentItem(2, false);
        idle();
        assertEquals(null, shadowOf(guide).getNextStartedActivity());
        pager.beginFakeDrag();
        // A negative offset drags the content left, toward a page beyond the last one.
        pager.fakeDragBy(-200);
        pager.endFakeDrag();
        idle();
        startedBy(guide);
    }
}
