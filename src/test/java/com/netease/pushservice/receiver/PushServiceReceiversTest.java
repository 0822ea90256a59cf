/*
 * Tests the broadcast receivers around the push service and the service's handling of what they
 * start. Boot starts the service, and package add and remove broadcasts update uninstall.dat and
 * start the service with an uninstall extra. That start sends an uninstall request to the stub,
 * whose ack deletes the file. A reconnect built from saved timestamps sends reconnect2 and later
 * bind timestamps. Started-service intents are read from Robolectric's queue, and setUp points the
 * service at a fresh stub.
 */
package com.netease.pushservice.receiver;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.netease.pushservice.PushTestSupport;
import com.netease.pushservice.PushTestSupport.Recorder;
import com.netease.pushservice.core.IMessageService;
import com.netease.pushservice.core.NetEasePushMessageService_V1;
import com.netease.pushservice.message.ConfigLoader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import stub.PushServer;

import static com.netease.pushservice.PushTestSupport.DOMAIN;
import static com.netease.pushservice.PushTestSupport.SYSTEM_ACTION;
import static com.netease.pushservice.PushTestSupport.context;
import static com.netease.pushservice.PushTestSupport.idleUntil;
import static com.netease.pushservice.PushTestSupport.startService;
import static com.netease.pushservice.PushTestSupport.usePushServer;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushServiceReceiversTest {

    /**
     * The action every service intent started by the receivers carries.
     */
    private static final String SERVICE_ACTION = "netease.pomelo.push.dl.new.messageservice_V1";

    private PushServer server;
    private ServiceController<NetEasePushMessageService_V1> controller;

    @Before
    public void setUp() throws Exception {
        server = new PushServer();
        // The prefs are written before any test sends a broadcast or starts the service.
        usePushServer(server.getPort());
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.destroy();
        }
        server.close();
    }

    @Test
    public void bootStartsTheService() throws Exception {
        // The boot broadcast has no data scheme, so a plain sendBroadcast reaches the manifest
        // receiver; the service intent it starts must be explicit to this package.
        context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = awaitStartedService();
        assertEquals(SERVICE_ACTION, started.getAction());
        assertEquals(context().getPackageName(), started.getPackage());
    }

    @Test
    public void packageAddedClearsUninstallAndPackageRemovedReportsUninstall() throws Exception {
        // Two package-to-domain entries go into register_domain.dat and both domains into
        // uninstall.dat. Adding com.example.shop takes its domain, DOMAIN, out of uninstall.dat
        // and leaves only other.example.
        ConfigLoader.writeProperty("register_domain.dat", "com.example.other", "other.example");
        ConfigLoader.writeProperty("register_domain.dat", "com.example.shop", DOMAIN);
        ConfigLoader.writeValue("uninstall.dat", DOMAIN);
        ConfigLoader.writeValue("uninstall.dat", "other.example");
        deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.shop")));
        assertEquals(Collections.singleton("other.example"), ConfigLoader.getValues("uninstall.dat"));

        // The removal is delivered while ActivityManager reports one running task whose top and
        // base activity belong to this app.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(context(), "Main");
        task.baseActivity = task.topActivity;
        shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        deliver(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.shop")));
        Intent started = awaitStartedService();
        // The started service carries the removed package's domain in the pomelo_uninstall extra.
        assertEquals(DOMAIN, started.getStringExtra("pomelo_uninstall"));

        controller = startService(started);
        // The request's domains field joins both domains with ";". It is split and compared as
        // sets because the order is not fixed by the test.
        JSONObject uninstall = new JSONObject(server.await("uninstall", 1, 10000).get(0));
        assertEquals(new HashSet<String>(Arrays.asList(DOMAIN, "other.example")),
                new HashSet<String>(Arrays.asList(uninstall.getString("domains").split(";"))));
        // The file's removal after the request marks that the uninstall was acknowledged.
        idleUntil("uninstallack", new PushTestSupport.Condition() {
            public boolean holds() {
                return !ConfigLoader.dataFileExists("uninstall.dat");
            }
        });
    }

    @Test
    public void reconnectReceiverRebuildsReconnect2FromSavedState() throws Exception {
        // Saved before the service starts: a per-user timestamp of 3000 for u1 and a broadcast
        // timestamp of 2000.
        context().getSharedPreferences("NetEasePushService", Context.MODE_PRIVATE).edit()
                .putString("com.netase.pomelo.timestamp_G7" + DOMAIN + ":u1", "3000")
                .putString("LAST_RECEIVED_MESSAGE_TIMESTAMP", "2000")
                .commit();
        Recorder system = Recorder.register(SYSTEM_ACTION);
        controller = startService();
        system.await("service_connect");

        // After connecting, the service has started a service intent with SERVICE_ACTION; passing
        // it in with start id 2 makes the service send reconnect2.
        Intent reconnect = awaitStartedService();
        assertEquals(SERVICE_ACTION, reconnect.getAction());
        controller.get().onStartCommand(reconnect, 0, 2);
        JSONObject sent = new JSONObject(server.await("reconnect2", 1, 10000).get(0));
        // broadcast is "domain:timestamp" and users is "domain:user:timestamp:", here
        // "app.example:2000" and "app.example:u1:3000:" with a trailing colon.
        assertEquals(DOMAIN + ":2000", sent.getString("broadcast"));
        assertEquals(DOMAIN + ":u1:3000:", sent.getString("users"));

        ((IMessageService) controller.get().onBind(null)).bindAccount("m1", "u1", DOMAIN, "product-key", "1.0",
                "signature", "nonce", "0", false, null);
        JSONObject bind = new JSONObject(server.await(DOMAIN + "/bind", 1, 10000).get(0));
        // The later bind for u1 carries the saved 3000 as its timestamp.
        assertEquals("3000", bind.getString("timestamp"));
    }

    /**
     * hands a package broadcast to the receiver registered from the manifest (Robolectric registers
     * manifest receivers without their data scheme, so a "package:" intent would match none)
     */
    private void deliver(Intent intent) {
        // Calls onReceive directly on the test thread for each registered receiver whose filter
        // has the action, without the ordering or permission checks of a real broadcast.
        for (ShadowApplication.Wrapper wrapper : shadowOf((Application) context()).getRegisteredReceivers()) {
            if (wrapper.intentFilter.hasAction(intent.getAction())) {
                wrapper.broadcastReceiver.onReceive(context(), intent);
            }
        }
    }

    /**
     * getNextStartedService removes what it returns, so each call yields the next queued intent;
     * the array carries it out of the anonymous condition.
     */
    private Intent awaitStartedService() throws Exception {
        final Intent[] started = new Intent[1];
        idleUntil("a started service", new PushTestSupport.Condition() {
            public boolean holds() {
                started[0] = shadowOf((Application) context()).getNextStartedService();
                return started[0] != null;
            }
        });
        return started[0];
    }
}
