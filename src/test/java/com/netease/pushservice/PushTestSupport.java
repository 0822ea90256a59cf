/*
 * Shared helpers for the push service tests. usePushServer writes an Android ID and the host, port
 * and key prefs. startService builds the service through Robolectric and delivers one start
 * command. idleUntil polls a condition while running the main looper. Recorder keeps every intent
 * it receives for its actions, lets a test pick out messages by their topic extra, and uses
 * idleUntil in await to wait for the first one.
 */
package com.netease.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.netease.pushservice.core.NetEasePushMessageService_V1;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the push tests: the service's prefs, starting it, and waiting for broadcasts. */
public final class PushTestSupport {

    /**
     * DOMAIN is the app domain used across the push tests; SYSTEM_ACTION is the action tests
     * register for to see status messages such as service_connect.
     */
    public static final String DOMAIN = "app.example";
    public static final String SYSTEM_ACTION = "com.netease.pushservice.core.NetEasePushMessageService_V_G7";

    /**
     * Private so the helper class is never instantiated.
     */
    private PushTestSupport() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** points the push client at the stand-in server, as the app's prefs do */
    public static void usePushServer(int port) {
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6");
        // commit writes synchronously, so the host, port and key are stored before the call
        // returns and a service started right after can read them.
        context().getSharedPreferences("NetEasePushService", Context.MODE_PRIVATE).edit()
                .putString("NETEASE_POMELO_HOST", "127.0.0.1")
                .putInt("NETEASE_POMELO_PORT", port)
                .putString("NETEASE_SDK_KEY", "test-key")
                .commit();
    }

    public static ServiceController<NetEasePushMessageService_V1> startService(Intent intent) {
        // Passes flags 0 and start id 1; tests that later hand intents straight to onStartCommand
        // use ids 2 and 3.
        return Robolectric.buildService(NetEasePushMessageService_V1.class, intent).create().startCommand(0, 1);
    }

    public static ServiceController<NetEasePushMessageService_V1> startService() {
        return startService(NetEasePushMessageService_V1.createServiceIntent());
    }

    /** runs the main looper until the condition holds, or fails after ten seconds */
    public static void idleUntil(String what, Condition condition) throws Exception {
        // 500 rounds with a 20 ms sleep make the ten seconds. The condition is checked after each
        // idle so main-looper work runs first, and the sleep gives other threads, such as socket
        // I/O, time to progress.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return;
            }
            Thread.sleep(20);
        }
        // The description passed in names what was awaited in the failure message.
        throw new AssertionError("timed out waiting for " + what);
    }

    /**
     * holds may throw, so a condition can parse JSON or read prefs without catching exceptions.
     */
    public interface Condition {
        boolean holds() throws Exception;
    }

    /** records the broadcasts of some actions, as the app's own receiver would get them */
    public static class Recorder extends BroadcastReceiver {
        /**
         * Intents are kept in arrival order, so messages lists them oldest first.
         */
        public final List<Intent> intents = new ArrayList<Intent>();

        public static Recorder register(String... actions) {
            Recorder recorder = new Recorder();
            IntentFilter filter = new IntentFilter();
            for (String action : actions) {
                filter.addAction(action);
            }
            // Registered on the application context and never unregistered, so it records for the
            // rest of the test.
            context().registerReceiver(recorder, filter);
            return recorder;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            intents.add(intent);
        }

        /** the messages of the recorded broadcasts with this topic */
        public List<String> messages(String topic) {
            List<String> messages = new ArrayList<String>();
            for (Intent intent : intents) {
                // Comparing from the topic side means an intent with no topic extra, where
                // getStringExtra gives null, simply does not match.
                if (topic.equals(intent.getStringExtra("topic"))) {
                    messages.add(intent.getStringExtra("message"));
                }
            }
            return messages;
        }

        /**
         * Returns the first recorded message for the topic, not the newest, and fails after ten
         * seconds if none arrives.
         */
        public String await(final String topic) throws Exception {
            idleUntil(topic, new Condition() {
                public boolean holds() {
                    return !messages(topic).isEmpty();
                }
            });
            return messages(topic).get(0);
        }
    }
}
