package com.netease.loginapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSAPIBuilder;
import com.netease.loginapi.expose.URSAPICallback;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.library.vo.LoginResultResponse;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stub.UrsServer;

@RunWith(RobolectricTestRunner.class)
public class UrsSdkImplTest {
    private static UrsServer server;
    private Context context;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new UrsServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        System.setProperty("urs.base", server.getBase());
        server.forgeInitSign = false;
        server.configUpdated = false;
        context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        URSdk.createAPI(context, "yunyan", server.getServerPublicKey(), server.getClientPrivateKey());
    }

    @After
    public void tearDown() {
        System.clearProperty("urs.base");
    }

    static class Outcome implements URSAPICallback {
        URSAPI api;
        Object response;
        int errorType;
        int errorCode;
        boolean done;
        boolean failed;

        @Override
        public void onSuccess(URSAPI api, Object response, Object tag) {
            this.api = api;
            this.response = response;
            done = true;
        }

        @Override
        public void onError(URSAPI api, int type, int code, Object error, Object tag) {
            this.api = api;
            errorType = type;
            errorCode = code;
            failed = true;
            done = true;
        }
    }

    /** the SDK with a fresh callback; the call's result is awaited on the main looper */
    private Outcome call(Request request) throws InterruptedException {
        Outcome outcome = new Outcome();
        request.run(new UrsSdkImpl(context, new URSAPIBuilder(outcome)));
        for (int i = 0; i < 1000 && !outcome.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no result", outcome.done);
        return outcome;
    }

    interface Request {
        void run(UrsSdkApi api);
    }

    private Outcome login(final String user, final String password) throws InterruptedException {
        return call(new Request() {
            @Override
            public void run(UrsSdkApi api) {
                api.requestURSLogin(user, password);
            }
        });
    }

    @Test
    public void initStoresIdAndKeyAndRefusesABadSign() throws Exception {
        Outcome ok = call(new Request() {
            @Override
            public void run(UrsSdkApi api) {
                api.requestInitMobApp();
            }
        });
        assertEquals(URSAPI.SDK_INIT, ok.api);
        assertNotNull(NEConfig.getId());
        assertEquals(server.getSdkKey(NEConfig.getId()), NEConfig.getKey());
        assertTrue(NEConfig.checkIfInit(2));

        Outcome old = call(new Request() {
            @Override
            public void run(UrsSdkApi api) {
                api.requestInitMobAppOld();
            }
        });
        assertEquals(URSAPI.SDK_OLD_INIT, old.api);
        assertEquals(server.getSdkKey(NEConfig.getId()), NEConfig.getKey());
        assertTrue(NEConfig.checkIfInit(1));
    }

    @Test
    public void initWithAForgedSignIsRefused() throws Exception {
        server.forgeInitSign = true;
        Outcome forged = call(new Request() {
            @Override
            public void run(UrsSdkApi api) {
                api.requestInitMobApp();
            }
        });
        assertTrue(forged.failed);
        assertEquals(444, forged.errorCode);
        assertNull(NEConfig.getKey());
    }

    @Test
    public void passwordLoginInitsFirstAndStoresTheToken() throws Exception {
        Outcome outcome = login("tester@163.com", "secret123");
        assertEquals(URSAPI.LOGIN, outcome.api);
        assertTrue(outcome.response instanceof LoginResultResponse);
        assertTrue(NEConfig.checkIfInit(2));
        assertEquals("tester@163.com", NEConfig.getUserName());
        assertEquals("tester@163.com", server.getUserOfToken(NEConfig.getToken()));

        Outcome wrong = login("tester@163.com", "wrong");
        assertTrue(wrong.failed);
        assertEquals(URSException.BUSINESS, wrong.errorType);
        assertEquals(460, wrong.errorCode);
    }

    @Test
    public void checkTokenFetchesAnUpdatedConfigAndUpdateTokenRenewsIt() throws Exception {
        login("tester@163.com", "secret123");
        server.configUpdated = true;
        Outcome check = call(new Request() {
            @Override
            public void run(UrsSdkApi api) {
                api.requestCheckToken();
            }
        });
        assertEquals(URSAPI.CHECK_TOKEN, check.api);
        File saved = new File(context.getFilesDir(), "local_config");
        for (int i = 0; i < 500 && !saved.exists(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(saved.exists());

        final String id = NEConfig.getId();
        final String key = NEConfig.getKey();
        final String token = NEConfig.getToken();
        Outcome update = call(new Request() {
            @Override
            public void run(UrsSdkApi api) {
                api.requestUpdateToken(id, key, token);
            }
        });
        assertEquals(URSAPI.UPDATE_TOKEN, update.api);
        assertNotEquals(id, NEConfig.getId());
        assertEquals(server.getSdkKey(NEConfig.getId()), NEConfig.getKey());
        assertEquals("tester@163.com", server.getUserOfToken(NEConfig.getToken()));
    }

    @Test
    public void logoutClearsTheToken() throws Exception {
        login("yunyan@163.com", "yunyan-pass");
        final String token = NEConfig.getToken();
        Outcome outcome = call(new Request() {
            @Override
            public void run(UrsSdkApi api) {
                api.requestLogout();
            }
        });
        assertEquals(URSAPI.URS_LOGOUT, outcome.api);
        assertNull(NEConfig.getToken());
        assertNull(server.getUserOfToken(token));
    }
}
