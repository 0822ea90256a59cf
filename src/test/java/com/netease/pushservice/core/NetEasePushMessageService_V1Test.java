package com.netease.pushservice.core;

import com.netease.pushservice.PushTestSupport.Recorder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.net.ServerSocket;

import stub.PushServer;

import static com.netease.pushservice.PushTestSupport.SYSTEM_ACTION;
import static com.netease.pushservice.PushTestSupport.startService;
import static com.netease.pushservice.PushTestSupport.usePushServer;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NetEasePushMessageService_V1Test {

    private PushServer server;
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

        String message = system.await(MessageType.service_connect.toString());
        assertEquals("200", new JSONObject(message).getString("code"));
        assertEquals(1, server.getConnects());
    }

    @Test
    public void startWithServerDownBroadcastsConnectFailed() throws Exception {
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        usePushServer(closed.getLocalPort());
        Recorder system = Recorder.register(SYSTEM_ACTION);
        controller = startService();

        String message = system.await(MessageType.service_connect_failed.toString());
        assertEquals("520", new JSONObject(message).getString("code"));
    }
}
