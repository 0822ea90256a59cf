/*
 * Drives the Galaxy entry points under Robolectric and checks what reaches a local GalaxyReceiver:
 * stored session events, uploaded session batches, activation reports and app-key resets. Each
 * test starts from Galaxy.reset() and an init with the listener below, with the receiver's base
 * address in the galaxy.base system property. Work queued on the dispatcher's worker looper only
 * runs when idleWorker() drains it. Uploads and activation reports finish on other threads, so the
 * tests poll for them with waitFor. Session ids are read from the shared preferences, and received
 * sessions are read back from the receiver's batches.
 */
package com.netease.galaxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stub.GalaxyReceiver;

@RunWith(RobolectricTestRunner.class)
public class GalaxyTest {

    private Context app;
    private GalaxyReceiver receiver;
    /**
     * Counts onSessionEnd callbacks from the listener; it starts at zero in each test because
     * JUnit makes a new instance per test.
     */
    private int sessionEnds;

    /**
     * The property is set before reset() and init(). reset() comes first so a Galaxy left from an
     * earlier test cannot keep its app key, since a second init keeps the first key, as the last
     * test shows.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        receiver = new GalaxyReceiver();
        System.setProperty("galaxy.base", receiver.getBase());
        Galaxy.reset();
        Galaxy.init(app, listener("test-key"));
    }

    /**
     * Drains the worker first so queued tasks run while the receiver is still up, then stops it
     * and clears the static state for the next test.
     */
    @After
    public void tearDown() {
        idleWorker();
        receiver.stop();
        System.clearProperty("galaxy.base");
        Galaxy.reset();
    }

    /**
     * Answers the APPKEY metadata lookup with appKey and every other key with "test-channel",
     * which the tests then find as the device "mid" and the activation "c". The extras callback
     * adds uid user-1, which comes back under the session's "ui".
     */
    private Listener listener(final String appKey) {
        return new Listener() {
            @Override
            public String getMetaData(Context context, String keyName) {
                return "APPKEY".equals(keyName) ? appKey : "test-channel";
            }

            @Override
            public long getAppId() {
                return 0;
            }

            @Override
            public void onExtrasReport(Context context, Map<String, Object> extras) {
                extras.put("uid", "user-1");
            }

            @Override
            public void onSessionEnd(Context context) {
                sessionEnds++;
            }
        };
    }

    /**
     * Runs the tasks already due on the event dispatcher's worker looper, on the test thread;
     * tasks posted with a delay stay queued until the looper's clock is advanced.
     */
    private static void idleWorker() {
        shadowOf(EventDispatcher.getWorker().getHandler().getLooper()).idle();
    }

    /**
     * Polls up to 100 times with 50 ms sleeps, about 5 s, then asserts the condition once more, so
     * a timeout fails the test rather than passing silently.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    /**
     * Flattens every batch the receiver got into one list of sessions, keeping batch order and the
     * order inside each batch.
     */
    private List<JSONObject> received() throws Exception {
        List<JSONObject> sessions = new ArrayList<JSONObject>();
        for (JSONArray batch : receiver.getBatches()) {
            for (int i = 0; i < batch.length(); i++) {
                sessions.add(batch.getJSONObject(i));
            }
        }
        return sessions;
    }

    /**
     * Waits for exactly this many sessions; receiving more than expected also fails once waitFor
     * gives up.
     */
    private void awaitReceived(final int sessions) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return received().size() == sessions;
            }
        });
    }

    /**
     * Returns "" when no session is open, as after the last screen pauses and the session ends.
     */
    private String currentSessionId() {
        return GalaxyUtil.getPrefs(app).getString(PrefKeys.SESSION_ID, "");
    }

    @Test
    public void sessionStartIsRecordedAndUploadedInABatch() throws Exception {
        Galaxy.onAppStart();
        idleWorker();
        final String sessionId = currentSessionId();
        JSONObject stored = BaseEventTask.loadEvent(app, sessionId);
        assertEquals("test-key", stored.optString("id"));
        assertEquals("^", stored.getJSONArray("e").getJSONObject(0).optString("n"));

        // After a stop and a fresh start, the first session arrives as exactly one uploaded
        // session carrying the device info and extras.
        Galaxy.onAppStop();
        Galaxy.onAppStart();
        idleWorker();
        awaitReceived(1);
        JSONObject session = received().get(0);
        assertEquals(sessionId, session.getString("s"));
        assertEquals(GalaxyUtil.getDeviceId(app), session.getString("u"));
        JSONObject device = session.getJSONObject("i");
        assertEquals("a", device.getString("os"));
        assertEquals("test-channel", device.getString("mid"));
        assertEquals("1.1.5", device.getString("sv"));
        assertEquals("user-1", session.getJSONObject("ui").getString("uid"));
        JSONArray events = session.getJSONArray("e");
        assertEquals("^", events.getJSONObject(0).getString("n"));
        assertEquals("$", events.getJSONObject(events.length() - 1).getString("n"));
    }

    @Test
    public void lastScreenPausedEndsTheSessionWithItsDuration() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        Galaxy.onActivityResumed(activity);
        idleWorker();
        final String sessionId = currentSessionId();

        Galaxy.onActivityPaused(activity);
        // Advances the worker looper's clock by 30 s, so any task the pause posted with a delay of
        // up to 30 s runs; the session then ends once, the listener is told, and the stored id is
        // cleared.
        shadowOf(EventDispatcher.getWorker().getHandler().getLooper()).idleFor(Duration.ofSeconds(30));
        idleWorker();
        assertEquals(1, sessionEnds);
        assertEquals("", currentSessionId());

        // Resuming starts a new session, and the ended one is uploaded with a duration "du" on its
        // last event.
        Galaxy.onActivityResumed(activity);
        idleWorker();
        awaitReceived(1);
        JSONObject session = received().get(0);
        assertEquals(sessionId, session.getString("s"));
        JSONArray events = session.getJSONArray("e");
        JSONObject end = events.getJSONObject(events.length() - 1);
        assertEquals("$", end.getString("n"));
        assertTrue(end.has("du"));
    }

    @Test
    public void eventsStayCachedWhileTheReceiverIsDownAndGoOutLater() throws Exception {
        Galaxy.onAppStart();
        idleWorker();
        final String firstSession = currentSessionId();
        Galaxy.onAppStop();
        idleWorker();
        // With the receiver down the next start cannot upload, so LAST_SEND_TIME stays 0 after a 1
        // s grace period and the sessions stay cached.
        receiver.stop();

        Galaxy.onAppStart();
        idleWorker();
        Thread.sleep(1000);
        assertEquals(0, GalaxyUtil.getPrefs(app).getLong(PrefKeys.LAST_SEND_TIME, 0));

        // The new receiver has its own address and batch list, so received() now counts only what
        // it got: both cached sessions in one batch, oldest first.
        receiver = new GalaxyReceiver();
        System.setProperty("galaxy.base", receiver.getBase());
        final String secondSession = currentSessionId();
        Galaxy.onAppStop();
        Galaxy.onAppStart();
        idleWorker();
        awaitReceived(2);
        assertEquals(1, receiver.getBatches().size());
        assertEquals(firstSession, received().get(0).getString("s"));
        assertEquals(secondSession, received().get(1).getString("s"));
    }

    @Test
    public void activationIsReportedOncePerInstall() throws Exception {
        Galaxy.onAppStart();
        // KEY_REPORTED turns true once the activation has been sent; it is polled because the
        // report does not run on the worker looper.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return GalaxyUtil.getPrefs(app).getBoolean(PrefKeys.KEY_REPORTED, false);
            }
        });
        JSONObject activation = receiver.getActivations().get(0);
        assertEquals("test-key", activation.getString("a"));
        assertEquals(GalaxyUtil.getDeviceId(app), activation.getString("u"));
        assertEquals("test-channel", activation.getString("c"));

        Galaxy.onAppStart();
        idleWorker();
        // A second start must not report again. Waiting until no GalaxyUtil$Reporter thread is
        // alive ensures that any second report would already have reached the receiver before the
        // count.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Thread thread : Thread.getAllStackTraces().keySet()) {
                    if (thread.getClass().getName().endsWith("GalaxyUtil$Reporter")) {
                        return false;
                    }
                }
                return true;
            }
        });
        assertEquals(1, receiver.getActivations().size());
    }

    @Test
    public void resetLetsTheNextInitSetANewAppKey() {
        // init on an already initialised Galaxy keeps the first key; only reset() lets a later
        // init take a new one. setDebug(true) turns Logger.enabled on.
        Galaxy.init(app, listener("other-key"));
        assertEquals("test-key", Galaxy.getAppKey());
        Galaxy.reset();
        assertNull(Galaxy.getAppKey());
        Galaxy.init(app, listener("other-key"));
        assertEquals("other-key", Galaxy.getAppKey());
        Galaxy.setDebug(true);
        assertTrue(Logger.enabled);
    }
}
