/*
 * Runs MenuActivity under Robolectric against an ApiServer that serves a temporary copy of the
 * stub API data, with the server's base URL passed through the "yunyan.api.base" system property.
 * publishVersion rewrites app-versions.json between menu starts, so each new start's version check
 * gets a different answer. startMenu waits for that check to reach the server and then pumps the
 * main looper with settle until the answer, or an expected dialog, has arrived. assertTab reuses
 * settle after each tab click. Because MenuActivity.currFragTag is static, it is reset before
 * every test.
 */
package com.netease.neteaseyunyanapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.netease.neteaseyunyanapp.R;
import com.netease.neteaseyunyanapp.fragment.AccountFragment;
import com.netease.neteaseyunyanapp.fragment.LearnFragment;
import com.netease.neteaseyunyanapp.fragment.MainPageFragment;
import com.netease.neteaseyunyanapp.fragment.ResultFragment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
    /**
     * Shared by every test in the class and removed in stopServer; publishVersion overwrites one
     * file in it while the server is running.
     */
    private static File dataDir;
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // a copy of the data files, so that a test can publish a newer app version
        dataDir = Files.createTempDirectory("api").toFile();
        // The source path is relative, so it is resolved against the working directory the tests
        // run in.
        for (File file : new File("stubs/data/api").listFiles()) {
            Files.copy(file.toPath(), new File(dataDir, file.getName()).toPath());
        }
        server = new ApiServer(dataDir).start();
        // Set once before any test builds an activity, and cleared again in stopServer.
        System.setProperty("yunyan.api.base", server.getBaseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("yunyan.api.base");
        // File.delete removes a directory only when it is empty, so the copied files must go
        // first.
        for (File file : dataDir.listFiles()) {
            file.delete();
        }
        dataDir.delete();
    }

    @Before
    public void freshStart() {
        // a static of the menu, which a new process would start without
        MenuActivity.currFragTag = "";
    }

    /**
     * For example, publishVersion(2, true) writes {"ANDROID": {"versionNo": 2, "downloadUrl":
     * "{base}/download/yunyan.apk", "force": true}}. The download test expects the server's base
     * URL in place of the {base} token.
     */
    private static void publishVersion(int versionNo, boolean force) throws Exception {
        Files.write(new File(dataDir, "app-versions.json").toPath(), ("{\"ANDROID\": {\"versionNo\": " + versionNo
                + ", \"downloadUrl\": \"{base}/download/yunyan.apk\", \"force\": " + force + "}}")
                .getBytes(StandardCharsets.UTF_8));
    }

    /** Starts the menu and waits until its version check has been answered (with a dialog, when one is expected). */
    private static MenuActivity startMenu(boolean expectDialog) throws Exception {
        // Clearing the dialog record makes getLatestAlertDialog see only a dialog from this start,
        // not one left from an earlier start in the same test.
        ShadowAlertDialog.reset();
        // The count before the build lets the loop below notice the one new version request.
        int before = server.calls("GET", "/api/app-versions/newest").size();
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // Polls for up to 250 × 20 ms, about 5 s. A timeout does not fail here; the caller's
        // assertions report it.
        for (int i = 0; i < 250 && server.calls("GET", "/api/app-versions/newest").size() == before; i++) {
            Thread.sleep(20);
        }
        // Once the request is on the server, one settle lets its answer run on the main looper.
        settle();
        // Runs only when a dialog is expected, with up to 250 more settles of about 100 ms each.
        for (int i = 0; i < 250 && expectDialog && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            settle();
        }
        return menu;
    }

    /** Lets the requests that a screen fired come back, as a user would wait. */
    private static void settle() throws InterruptedException {
        // Each round sleeps so background requests can finish, then idles the main looper so the
        // callbacks they posted run. Five rounds come to about 100 ms.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The tag doubles as the screen title: after the click, the static tag, the fragment found
     * under that tag and the middle title must all agree, and the fragment must be visible.
     */
    private static void assertTab(MenuActivity menu, int tabId, String tag, Class<? extends Fragment> type)
            throws InterruptedException {
        menu.findViewById(tabId).performClick();
        settle();
        assertEquals(tag, MenuActivity.currFragTag);
        Fragment fragment = menu.getFragmentManager().findFragmentByTag(tag);
        assertTrue(type.isInstance(fragment));
        assertTrue(fragment.isVisible());
        assertEquals(tag, ((TextView) menu.findViewById(R.id.midle_title)).getText().toString());
    }

    @Test
    public void eachTabShowsItsFragmentAndTitleAndAFirstBackAsksForASecond() throws Exception {
        publishVersion(1, false);
        MenuActivity menu = startMenu(false);
        // The home fragment is already added at start, before any tab is clicked.
        assertTrue(menu.getFragmentManager().findFragmentByTag("云燕装修") instanceof MainPageFragment);
        assertTab(menu, R.id.bottom_pic, "效果图", ResultFragment.class);
        assertTab(menu, R.id.bottom_study, "学装修", LearnFragment.class);
        // the articles' answer (rows between the list's header and footer) retitles the header: wait for it
        RecyclerView articles = (RecyclerView) menu.findViewById(R.id.learn_recycler_view);
        // Bounded at 250 settles; the list starts with only its header and footer rows.
        for (int i = 0; i < 250 && articles.getAdapter().getItemCount() < 3; i++) {
            settle();
        }
        assertEquals(View.VISIBLE, menu.findViewById(R.id.right_title).getVisibility());
        assertTab(menu, R.id.bottom_people, "账号", AccountFragment.class);
        assertEquals("登录/注册", ((TextView) menu.findViewById(R.id.account_user_text)).getText().toString());
        assertTab(menu, R.id.bottom_home, "云燕装修", MainPageFragment.class);
        // After switching back, the account fragment is still in the fragment manager but hidden,
        // so tab switches hide fragments rather than remove them.
        assertFalse(menu.getFragmentManager().findFragmentByTag("账号").isVisible());

        // onKeyUp is called directly. A true result means the first back press was handled by
        // showing the toast, not by finishing.
        assertTrue(menu.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(menu.isFinishing());
    }

    @Test
    public void versionCheckOffersANewerVersionAndAForcedOneClosesTheAppOnClose() throws Exception {
        // the same version as the app's: nothing is offered
        publishVersion(1, false);
        // With no dialog expected, startMenu returns once the request is answered and settled, so
        // a null here means no dialog was shown for version 1.
        startMenu(false);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        publishVersion(2, false);
        // Version 2 is newer, so startMenu keeps settling until the update dialog appears.
        MenuActivity menu = startMenu(true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本，是否更新？", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click handler posts its work, and idling runs it before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.getBaseUrl() + "/download/yunyan.apk", download.getDataString());

        // The same version with force set changes the negative button. Pressing it must finish the
        // menu rather than only dismiss the dialog.
        publishVersion(2, true);
        menu = startMenu(true);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("关闭", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.isFinishing());
    }
}
