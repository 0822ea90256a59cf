/*
 * Exercises NetEasePushMessageService_V1 against stub.PushServer. Each test points the service at
 * the stub and starts it through Robolectric. It then drives the service through its
 * IMessageService binder, direct onStartCommand calls, or by firing alarms the service scheduled.
 * Outcomes are checked in the system and app broadcasts, the shared prefs, and what the stub
 * recorded. Acks are read by wrapping a MessageHandler in a SystemMessageReceiver registered for
 * the ack action. tearDown destroys any started service and closes the stub after every test.
 */
package com.netease.pushservice.core;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.netease.pushservice.PushTestSupport;
import com.netease.pushservice.PushTestSupport.Recorder;
import com.netease.pushservice.message.MessageData;
import com.netease.pushservice.message.MessageHandler;
import com.netease.pushservice.message.PushEventType;
import com.netease.pushservice.receiver.SystemMessageReceiver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import stub.PushServer;

import static com.netease.pushservice.PushTestSupport.DOMAIN;
import static com.netease.pushservice.PushTestSupport.SYSTEM_ACTION;
import static com.netease.pushservice.PushTestSupport.context;
import static com.netease.pushservice.PushTestSupport.idleUntil;
import static com.netease.pushservice.PushTestSupport.startService;
import static com.netease.pushservice.PushTestSupport.usePushServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetEasePushMessageService_V1Test {

    /**
     * A fresh stub per test, created in setUp and closed in tearDown.
     */
    private PushServer server;
    /**
     * A field rather than a local because one test assigns it inside a Runnable; it stays null in
     * tests that never start the service, and tearDown checks for that.
     */
    private ServiceController<NetEasePushMessageService_V1> controller;

    @Before
    public void setUp() throws Exception {
        server = new PushServer();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.destroy();
        }
        server.close();
    }

    @Test
    public void startConnectsAndBroadcastsCode200() throws Exception {
        usePushServer(server.getPort());
        Recorder system = Recorder.register(SYSTEM_ACTION);
        controller = startService();

        // Code "200" marks a successful connect, and getConnects shows exactly one socket
        // connection reached the stub.
        String message = system.await(MessageType.service_connect.toString());
        assertEquals("200", new JSONObject(message).getString("code"));
        assertEquals(1, server.getConnects());
    }

    @Test
    public void startWithServerDownBroadcastsConnectFailed() throws Exception {
        // Binding port 0 picks a free port, and closing it at once leaves a port nothing listens
        // on, so the service's connect attempt fails and it reports code 520.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        usePushServer(closed.getLocalPort());
        Recorder system = Recorder.register(SYSTEM_ACTION);
        controller = startService();

        String message = system.await(MessageType.service_connect_failed.toString());
        assertEquals("520", new JSONObject(message).getString("code"));
    }

    @Test
    public void binderRequestsComeBackToTheMessageHandler() throws Exception {
        usePushServer(server.getPort());
        // handle registers its receiver before running the Runnable, so the connect message sent
        // while the service starts cannot be missed; this is why the service is started inside the
        // Runnable.
        MessageData connected = handle(SYSTEM_ACTION, null, "service_connect", new Runnable() {
            public void run() {
                controller = startService();
            }
        });
        assertEquals(PushEventType.SERVICE_CONNECT, connected.getEventType());
        // onBind is called with a null intent, and the returned binder is used in-process as
        // IMessageService.
        final IMessageService binder = (IMessageService) controller.get().onBind(null);

        // Each request uses its own message id and ack filters on that id, so one request's ack is
        // never taken for another's.
        MessageData register = ack("m1", new Runnable() {
            public void run() {
                binder.register("m1", DOMAIN, "product-key", "1.0", null);
            }
        });
        assertEquals(PushEventType.REGISTER, register.getEventType());
        assertTrue(register.isSuccess());
        assertTrue(binder.isRegistered(DOMAIN));

        MessageData bind = ack("m2", new Runnable() {
            public void run() {
                binder.bindAccount("m2", "u1", DOMAIN, "product-key", "1.0", "signature", "nonce", "0", false, null);
            }
        });
        assertEquals(PushEventType.BIND_ACCOUNT, bind.getEventType());
        // isBound reads the stub's own state, so the bind is confirmed both by the ack and on the
        // server side.
        assertTrue(server.isBound(DOMAIN, "u1"));

        MessageData cancel = ack("m3", new Runnable() {
            public void run() {
                binder.cancelBind("m3", DOMAIN, "u1");
            }
        });
        assertEquals(PushEventType.CANCEL_BIND_ACCOUNT, cancel.getEventType());
        assertFalse(server.isBound(DOMAIN, "u1"));

        MessageData report = ack("m4", new Runnable() {
            public void run() {
                binder.reportInfo("m4", DOMAIN, Collections.singletonMap("city", "hz"));
            }
        });
        assertEquals(PushEventType.REPORT_INFORMATION, report.getEventType());
        // The reported map reaches the stub as JSON on the route DOMAIN + "/reportInfo", e.g.
        // {"city":"hz"} on app.example/reportInfo.
        assertEquals("hz", new JSONObject(server.received(DOMAIN + "/reportInfo").get(0)).getString("city"));

        MessageData ordinary = ack("m5", new Runnable() {
            public void run() {
                binder.sendMessage("m5", DOMAIN, null);
            }
        });
        assertEquals(PushEventType.SEND_MESSAGE, ordinary.getEventType());
        // A send with a null payload is still acked as a success while connected.
        assertTrue(ordinary.isSuccess());
    }

    @Test
    public void requestWhileNotConnectedComesBackAs530() throws Exception {
        // The stub is closed before the service starts, so no connection exists. The request is
        // still answered with success false and code 530 rather than dropped.
        server.close();
        usePushServer(server.getPort());
        controller = startService();
        final IMessageService binder = (IMessageService) controller.get().onBind(null);

        MessageData ordinary = ack("m6", new Runnable() {
            public void run() {
                binder.sendMessage("m6", DOMAIN, null);
            }
        });
        assertEquals(PushEventType.SEND_MESSAGE, ordinary.getEventType());
        assertFalse(ordinary.isSuccess());
        assertEquals(530, ordinary.getJson().getInt("code"));
    }

    /** sends a request and returns the ack that SystemMessageReceiver hands to its MessageHandler */
    private MessageData ack(String msgId, Runnable request) throws Exception {
        // Acks come under the action DOMAIN + "/sys_G7" and are matched by message id with no
        // topic; for "m1" the action is "app.example/sys_G7".
        return handle(DOMAIN + "/sys_G7", msgId, null, request);
    }

    /**
     * In each call here exactly one of msgId and topic is null; the SystemMessageReceiver is built
     * with both and applies its own matching.
     */
    private MessageData handle(String action, String msgId, String topic, Runnable request) throws Exception {
        final List<MessageData> handled = new ArrayList<MessageData>();
        SystemMessageReceiver receiver = new SystemMessageReceiver(new MessageHandler() {
            public void onMessage(MessageData message) {
                handled.add(message);
            }
        }, msgId, topic);
        context().registerReceiver(receiver, new IntentFilter(action));
        // The request runs only after registration, and the receiver is unregistered once a
        // message was handled so it does not catch later traffic; the first handled message is
        // returned.
        request.run();
        idleUntil("message " + msgId + " " + topic, new PushTestSupport.Condition() {
            public boolean holds() {
                return !handled.isEmpty();
            }
        });
        context().unregisterReceiver(receiver);
        return handled.get(0);
    }

    @Test
    public void pushedMessagesReachTheAppOnceAndAreAcked() throws Exception {
        usePushServer(server.getPort());
        Recorder system = Recorder.register(SYSTEM_ACTION);
        Recorder app = Recorder.register(DOMAIN + "_G7");
        controller = startService();
        system.await("service_connect");
        // The same prefs file that usePushServer writes; the service records the newest broadcast
        // timestamp there.
        final SharedPreferences prefs = context().getSharedPreferences("NetEasePushService", Context.MODE_PRIVATE);

        // b1 arrives twice and b2 once. After waiting for b2's timestamp "2000", exactly two
        // broadcasts must have reached the app, the repeat of b1 being dropped, with b2 second.
        server.deliver(DOMAIN + "/broadcast", "[{\"msgId\":\"b1\",\"user\":\"\",\"timestamp\":1000}]");
        server.deliver(DOMAIN + "/broadcast", "[{\"msgId\":\"b1\",\"user\":\"\",\"timestamp\":1000}]");
        server.deliver(DOMAIN + "/broadcast", "[{\"msgId\":\"b2\",\"user\":\"\",\"timestamp\":2000}]");
        idleUntil("broadcast timestamp", new PushTestSupport.Condition() {
            public boolean holds() {
                return "2000".equals(prefs.getString("LAST_RECEIVED_MESSAGE_TIMESTAMP", null));
            }
        });
        List<String> broadcasts = app.messages(DOMAIN + "/broadcast");
        assertEquals(2, broadcasts.size());
        assertEquals("b2", new JSONArray(broadcasts.get(1)).getJSONObject(0).getString("msgId"));
        // the keys of one message are one key in a hash set too
        assertEquals(1, new HashSet<MessageKey>(Arrays.asList(new MessageKey("t", new JSONObject("{\"msgId\":\"b1\",\"user\":\"\"}")),
                new MessageKey("t", new JSONObject("{\"msgId\":\"b1\",\"user\":\"\"}")))).size());

        ((IMessageService) controller.get().onBind(null)).bindAccount("m1", "u1", DOMAIN, "product-key", "1.0",
                "signature", "nonce", "0", false, null);
        // The bind must reach the stub before the specify for u1 is delivered; the next test shows
        // a specify sent before any bind is dropped.
        server.await(DOMAIN + "/bind", 1, 10000);
        server.deliver(DOMAIN + "/specify", "[{\"msgId\":\"s1\",\"user\":\"u1\",\"timestamp\":3000,\"type\":\"t1\"}]");
        String specify = app.await(DOMAIN + "/specify");

        // Hands the received specify message back with the ack extras under start id 2, and the
        // stub must then get an ack naming user u1 and msgIds "s1".
        Intent ack = new Intent().putExtra("pomelo_ack_domain", DOMAIN).putExtra("pomelo_ack_message", specify);
        controller.get().onStartCommand(ack, 0, 2);
        JSONObject acked = new JSONObject(server.await(DOMAIN + "/ack", 1, 10000).get(0));
        assertEquals("u1", acked.getString("user"));
        assertEquals("s1", acked.getString("msgIds"));
        // The per-user timestamp key is the prefix plus domain plus ":" plus user, here
        // "com.netase.pomelo.timestamp_G7app.example:u1".
        idleUntil("specify timestamp", new PushTestSupport.Condition() {
            public boolean holds() {
                return "3000".equals(prefs.getString("com.netase.pomelo.timestamp_G7" + DOMAIN + ":u1", null));
            }
        });

        // an app that does not hold the push permission gets no message
        PackageInfo self = shadowOf(context().getPackageManager()).getInternalMutablePackageInfo(context().getPackageName());
        // Nulls the slot holding RECEIVE_PERMISSION in the package's requested permissions so the
        // app no longer appears to request it; if the manifest lacked it, indexOf would give -1
        // and this line would throw.
        self.requestedPermissions[Arrays.asList(self.requestedPermissions).indexOf(NetEasePushMessageService_V1.RECEIVE_PERMISSION)] = null;
        server.deliver(DOMAIN + "/broadcast", "[{\"msgId\":\"b3\",\"user\":\"\",\"timestamp\":4000}]");
        // Waits until the b3 broadcast appears among all intents the application sent, whether or
        // not the recorder received it. The list is copied before iterating, and String.valueOf
        // turns a missing extra into "null".
        idleUntil("b3 sent", new PushTestSupport.Condition() {
            public boolean holds() {
                for (Intent sent : new ArrayList<>(shadowOf((Application) context()).getBroadcastIntents())) {
                    if (String.valueOf(sent.getStringExtra("message")).contains("b3")) {
                        return true;
                    }
                }
                return false;
            }
        });
        // A short sleep and one more idle give any delivery to the recorder a chance to happen
        // before checking that the count is still two.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, app.messages(DOMAIN + "/broadcast").size());
    }

    @Test
    public void specifyBeforeAnyBindIsDroppedAndTheConnectionStays() throws Exception {
        usePushServer(server.getPort());
        Recorder system = Recorder.register(SYSTEM_ACTION);
        Recorder app = Recorder.register(DOMAIN + "_G7");
        controller = startService();
        system.await("service_connect");

        // The specify for u1 comes before any bind and the broadcast after it. Receiving the
        // broadcast shows the connection still delivers, and no service_disconnect was sent.
        server.deliver(DOMAIN + "/specify", "[{\"msgId\":\"s1\",\"user\":\"u1\",\"timestamp\":3000}]");
        server.deliver(DOMAIN + "/broadcast", "[{\"msgId\":\"b1\",\"user\":\"\",\"timestamp\":1000}]");
        app.await(DOMAIN + "/broadcast");
        assertTrue(app.messages(DOMAIN + "/specify").isEmpty());
        assertTrue(system.messages("service_disconnect").isEmpty());
    }

    @Test
    public void heartbeatPingIsAnsweredAndNoPongLeadsToReconnect() throws Exception {
        usePushServer(server.getPort());
        Recorder system = Recorder.register(SYSTEM_ACTION);
        controller = startService();
        system.await("service_connect");

        // Firing the heartbeat alarm sends a ping. Once the stub answers, the timeout alarm must
        // be gone and a new heartbeat alarm must be set.
        fireAlarm("com.netease.pomelo.heartbeat_G7");
        server.await("ping", 1, 10000);
        idleUntil("pong and the next heartbeat", new PushTestSupport.Condition() {
            public boolean holds() {
                return findAlarm("com.netease.pomelo.heartbeat.timeout_G7") == null
                        && findAlarm("com.netease.pomelo.heartbeat_G7") != null;
            }
        });

        // With pings unanswered, the stub sees a second ping; firing the timeout alarm then drops
        // the connection, shown by isConnected turning false.
        server.setAnswerPing(false);
        fireAlarm("com.netease.pomelo.heartbeat_G7");
        server.await("ping", 2, 10000);
        fireAlarm("com.netease.pomelo.heartbeat.timeout_G7");
        final IMessageService binder = (IMessageService) controller.get().onBind(null);
        idleUntil("disconnect", new PushTestSupport.Condition() {
            public boolean holds() {
                return !binder.isConnected();
            }
        });
        // getConnects of 2 counts the first connection plus the one made after the reconnect
        // alarm.
        fireAlarm("com.netease.pomelo.reconnect_G7");
        idleUntil("reconnect", new PushTestSupport.Condition() {
            public boolean holds() {
                return binder.isConnected() && server.getConnects() == 2;
            }
        });
    }

    /**
     * Returns the first scheduled alarm whose PendingIntent's saved intent carries the given
     * extra, or null when none does.
     */
    private ShadowAlarmManager.ScheduledAlarm findAlarm(String extra) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().hasExtra(extra)) {
                return alarm;
            }
        }
        return null;
    }

    /** fires the service's alarm and hands the intent that it starts to the running service */
    private void fireAlarm(String extra) {
        // Started services are cleared first so getNextStartedService returns the intent this
        // alarm started, which is then passed to onStartCommand with start id 3.
        ShadowAlarmManager.ScheduledAlarm alarm = findAlarm(extra);
        if (alarm == null) {
            fail("no alarm " + extra);
        }
        Application app = (Application) context();
        shadowOf(app).clearStartedServices();
        shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm);
        controller.get().onStartCommand(shadowOf(app).getNextStartedService(), 0, 3);
    }
}
