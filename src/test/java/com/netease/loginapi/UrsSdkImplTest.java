/*
 * Runs UrsSdkImpl against one local UrsServer started for the whole class. It checks SDK init,
 * password, mobile, SMS, OAuth and SSO login, token check, update and logout, web tickets and QR
 * codes by what ends up in NEConfig and on the server. Each request goes through call(), which
 * builds a new UrsSdkImpl around an Outcome callback and idles the main looper until a result
 * arrives. setUp resets the server's two flags, points urs.base at it and recreates the API with
 * the server's keys. The last two tests check parameter serialization and BackgroundTask's FIFO
 * executor directly.
 */
package com.netease.loginapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSAPIBuilder;
import com.netease.loginapi.expose.URSAPICallback;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.expose.OauthToken;
import com.netease.loginapi.expose.vo.AuthAccessToken;
import com.netease.loginapi.expose.vo.LoginOptions;
import com.netease.loginapi.expose.vo.SSOToken;
import com.netease.loginapi.expose.vo.SmsUnlockCode;
import com.netease.loginapi.library.BaseParam;
import com.netease.loginapi.library.vo.AuthorizedUrlResult;
import com.netease.loginapi.library.vo.LoginResultResponse;
import com.netease.loginapi.library.vo.SsoTicketsResult;
import com.netease.loginapi.library.vo.export.QrcodeVerifyResponse;
import com.netease.loginapi.util.BackgroundTask;

import org.json.JSONObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stub.UrsServer;

@RunWith(RobolectricTestRunner.class)
public class UrsSdkImplTest {
    /**
     * Shared by all tests and started once; tests only change its forgeInitSign and configUpdated
     * flags, which setUp turns off again.
     */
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
        // Fixes ANDROID_ID before the API is created, so every test sees the same value.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        URSdk.createAPI(context, "yunyan", server.getServerPublicKey(), server.getClientPrivateKey());
    }

    @After
    public void tearDown() {
        System.clearProperty("urs.base");
    }

    /**
     * Records whichever callback fires. done is set last in both callbacks and failed only on
     * error, so a test can read the response or error fields once done is true.
     */
    static class Outcome implements URSAPICallback {
        URSAPI api;
        Object response;
        int errorType;
        int errorCode;
        Object error;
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
            this.error = error;
            failed = true;
            done = true;
        }
    }

    /** the SDK with a fresh callback; the call's result is awaited on the main looper */
    private Outcome call(Request request) throws InterruptedException {
        Outcome outcome = new Outcome();
        request.run(new UrsSdkImpl(context, new URSAPIBuilder(outcome)));
        // Polls up to 1000 times, idling the main looper and sleeping 10 ms so work on other
        // threads can finish; if no result arrives by then, the test fails.
        for (int i = 0; i < 1000 && !outcome.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no result", outcome.done);
        return outcome;
    }

    /**
     * Lets each test hand call() the one SDK method it invokes.
     */
    interface Request {
        void run(UrsSdkApi api);
    }

    /**
     * Logs in with requestURSLogin and the default options; tests that need a token call this
     * first.
     */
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
        // The result is tagged SDK_INIT, a new id is stored, its key matches the server's key for
        // that id, and checkIfInit(2) then holds.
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
        // The old init is tagged SDK_OLD_INIT and leaves checkIfInit(1) true.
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
        // With a forged sign, the init fails with error code 444 and no key is stored.
        assertTrue(forged.failed);
        assertEquals(444, forged.errorCode);
        assertNull(NEConfig.getKey());
    }

    @Test
    public void passwordLoginInitsFirstAndStoresTheToken() throws Exception {
        // The password holds &, =, % and a non-ASCII character, so the login succeeds only if the
        // request carries it unchanged.
        Outcome outcome = login("yanzi@163.com", "p&ss=9%燕");
        assertEquals(URSAPI.LOGIN, outcome.api);
        assertTrue(outcome.response instanceof LoginResultResponse);
        // The login ran the init first, so checkIfInit(2) holds and the stored token maps to this
        // user on the server.
        assertTrue(NEConfig.checkIfInit(2));
        assertEquals("yanzi@163.com", NEConfig.getUserName());
        assertEquals("yanzi@163.com", server.getUserOfToken(NEConfig.getToken()));

        // A wrong password ends in a BUSINESS error with code 460.
        Outcome wrong = login("yanzi@163.com", "wrong");
        assertTrue(wrong.failed);
        assertEquals(URSException.BUSINESS, wrong.errorType);
        assertEquals(460, wrong.errorCode);
    }

    @Test
    public void checkTokenFetchesAnUpdatedConfigAndUpdateTokenRenewsIt() throws Exception {
        login("tester@163.com", "secret123");
        // configUpdated makes the server report a newer config, so a local_config file should
        // appear in the files dir after the token check; it is polled up to 500 times at 10 ms
        // because it may be written after the callback.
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

        // Updating with the current id, key and token gives a new id whose key matches the
        // server's, and a token still bound to the same user.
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
        // Logout clears the local token, and the server no longer maps the old one to a user.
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

    @Test
    public void mobilePasswordLoginStoresTheMobileAccountAndChecksItsToken() throws Exception {
        // With the MOBILE account type, the request goes out as MOBILE_LOGIN and the stored user
        // name is the number plus the mobile account suffix.
        final LoginOptions options = new LoginOptions();
        options.accuntType = LoginOptions.AccountType.MOBILE;
        Outcome outcome = call(new Request() {
            @Override
            public void run(UrsSdkApi api) {
                api.requestURSLogin("13800138000", "mobile-pass", options);
            }
        });
        assertEquals(URSAPI.MOBILE_LOGIN, outcome.api);
        assertEquals("13800138000@mobile.163.com", NEConfig.getUserName());
        assertEquals(LoginOptions.AccountType.MOBILE, NEConfig.getAccountType());
        assertEquals("13800138000@mobile.163.com", server.getUserOfToken(NEConfig.getToken()));

        // A later token check for a mobile account is tagged CHECK_MOBILE_TOKEN and succeeds.
        Outcome check = call(new Request() {
            @Override
            public void run(UrsSdkApi api) {
                api.requestCheckToken();
            }
        });
        assertEquals(URSAPI.CHECK_MOBILE_TOKEN, check.api);
        assertTrue(!check.failed);
    }

    @Test
    public void smsLoginSendsAndVerifiesTheCodeAndGivesTheUnlockCodeOn411() throws Exception {
        Outcome sent = call(new Request() {
            @Override
            public void run(UrsSdkApi api) {
                api.aquireSmsCode("13800138000");
            }
        });
        assertEquals(URSAPI.AQUIRE_SMS_CODE, sent.api);
        // The code is read from the server's record of what it sent to that number, then verified
        // to get a token for the mobile account.
        final String code = server.getSentSmsCode("13800138000");
        Outcome verified = call(new Request() {
            @Override
            public void run(UrsSdkApi api) {
                api.vertifySmsCode("13800138000", code, null);
            }
        });
        assertEquals(URSAPI.VERTIFY_SMS_CODE, verified.api);
        assertEquals("13800138000@mobile.163.com", server.getUserOfToken(NEConfig.getToken()));

        // The server answers this second number with 411, and the error object is an SmsUnlockCode
        // carrying the number the server gave.
        Outcome locked = call(new Request() {
            @Override
            public void run(UrsSdkApi api) {
                api.aquireSmsCode("13900139000");
            }
        });
        assertEquals(411, locked.errorCode);
        assertEquals("1069016300", ((SmsUnlockCode) locked.error).getNumber());
    }

    @Test
    public void oauthTokensAreExchangedAndAnUnknownTypeEndsInTheErrorCallback() throws Exception {
        final Object wechatToken = new Object();
        // Type 13 goes out as AUTH_WX; the user name is built from the open id, and the caller's
        // token object comes back unchanged in the OauthToken.
        Outcome wx = call(new Request() {
            @Override
            public void run(UrsSdkApi api) {
                api.exchangeOAuthToken(13, new AuthAccessToken("wx-access", "open1", wechatToken));
            }
        });
        assertEquals(URSAPI.AUTH_WX, wx.api);
        assertEquals("open1@wx.163.com", ((OauthToken) wx.response).getUsername());
        assertEquals(wechatToken, ((OauthToken) wx.response).getOauthTokenObject());
        assertEquals("open1@wx.163.com", server.getUserOfToken(NEConfig.getToken()));

        // requestExchangeMobToken with the same type stores the second open id's user, and
        // requestExAlipayForMobToken builds the user name from the code.
        Outcome mob = call(new Request() {
            @Override
            public void run(UrsSdkApi api) {
                api.requestExchangeMobToken(13, "wx-access", "open2");
            }
        });
        assertEquals("open2@wx.163.com", NEConfig.getUserName());
        Outcome alipay = call(new Request() {
            @Override
            public void run(UrsSdkApi api) {
                api.requestExAlipayForMobToken(0, "ali-code");
            }
        });
        assertEquals(URSAPI.EXCHANGE_ALIPAY_TOKEN, alipay.api);
        assertEquals("ali-code@alipay.163.com", NEConfig.getUserName());

        // A type of -1 matches no exchange and reaches onError rather than throwing.
        Outcome unknown = call(new Request() {
            @Override
            public void run(UrsSdkApi api) {
                api.exchangeOAuthToken(-1, new AuthAccessToken("x", "y", null));
            }
        });
        assertTrue(unknown.failed);
    }

    @Test
    public void ssoTicketsOfThisDeviceExchangeForATokenOfTheirUser() throws Exception {
        login("tester@163.com", "secret123");
        // The tickets for this device come back as JSON text; the first one is exchanged for an
        // SSOToken of the logged-in user, whose token is then stored.
        Outcome query = call(new Request() {
            @Override
            public void run(UrsSdkApi api) {
                api.requestGetTickets();
            }
        });
        assertEquals(URSAPI.GET_TICKETS, query.api);
        final String ticket = new JSONObject(((SsoTicketsResult) query.response).getResultText())
                .getJSONArray("tickets").getJSONObject(0).getString("ticket");
        Outcome exchanged = call(new Request() {
            @Override
            public void run(UrsSdkApi api) {
                api.requestExchangeToken(ticket);
            }
        });
        assertEquals(URSAPI.EXCHANGE_TOKEN, exchanged.api);
        assertEquals("tester@163.com", ((SSOToken) exchanged.response).getUsername());
        assertEquals("tester@163.com", server.getUserOfToken(NEConfig.getToken()));
    }

    @Test
    public void webTicketBuildsTheSignInUrl() throws Exception {
        login("tester@163.com", "secret123");
        Outcome outcome = call(new Request() {
            @Override
            public void run(UrsSdkApi api) {
                api.aquireWebTicket("client1", "client-secret", "yunyan");
            }
        });
        assertEquals(URSAPI.AQUIRE_WEB_TICKET, outcome.api);
        // The web ticket result's URL is the sign-in page with the ticket appended as a query
        // parameter.
        assertTrue(((AuthorizedUrlResult) outcome.response).getWebTicketUrl().startsWith("http://reg.163.com/Main.jsp?ticket="));
    }

    @Test
    public void qrAuthScansAndConfirmsAndQrVerifyCancels() throws Exception {
        login("tester@163.com", "secret123");
        // newQrCode returns a code and a second value; QR_AUTH with both confirms the code for the
        // logged-in user and answers 200.
        final String[] code = server.newQrCode();
        Outcome auth = call(new Request() {
            @Override
            public void run(UrsSdkApi api) {
                api.ursComms(URSAPI.QR_AUTH, code[0], code[1]);
            }
        });
        assertEquals(200, ((QrcodeVerifyResponse) auth.response).getCode());
        assertEquals("confirmed:tester@163.com", server.getQrState(code[0]));

        // QR_VERIFY on another code cancels it, and repeating it with a wrong second value gets
        // 404.
        final String[] other = server.newQrCode();
        call(new Request() {
            @Override
            public void run(UrsSdkApi api) {
                api.ursComms(URSAPI.QR_VERIFY, other[0], other[1]);
            }
        });
        assertEquals("cancelled", server.getQrState(other[0]));

        Outcome wrong = call(new Request() {
            @Override
            public void run(UrsSdkApi api) {
                api.ursComms(URSAPI.QR_VERIFY, other[0], "wrong");
            }
        });
        assertEquals(404, wrong.errorCode);
    }

    @Test
    public void anEmptyIdIsRefusedWithoutTheKeyInTheMessage() {
        // An empty id fails with code 1006, and the message must not contain the key set just
        // before.
        NEConfig.setKey("secret-key-0123");
        try {
            new BaseParam(false).serializeField(null, "id", "");
            fail();
        } catch (URSException e) {
            assertEquals(1006, e.getCode());
            assertFalse(e.getMessage().contains("secret-key-0123"));
        }
    }

    @Test
    public void fifoExecutorCancelsTheDroppedTaskAndKeepsPlainRunnables() throws Exception {
        // release holds the first runnable so the later tasks stay pending, and ran waits for all
        // 51 counted runnables.
        final CountDownLatch release = new CountDownLatch(1);
        final CountDownLatch ran = new CountDownLatch(51);
        Runnable counted = new Runnable() {
            @Override
            public void run() {
                ran.countDown();
            }
        };
        BackgroundTask.FIFO_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    release.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        // An array so the anonymous task can set the flag from inside onCancelled.
        final boolean[] cancelled = new boolean[1];
        BackgroundTask<Void, Void, String> dropped = new BackgroundTask<Void, Void, String>() {
            @Override
            public String doInBackground(Void... params) {
                return "ran";
            }

            @Override
            public void onCancelled() {
                cancelled[0] = true;
            }
        };
        // Queued behind the blocker; it is expected to be dropped, cancelled and finished without
        // its result being delivered.
        dropped.executeOnExecutor(BackgroundTask.FIFO_EXECUTOR);
        // the 49th pending drops the task; the two after it find plain runnables at the head
        for (int i = 0; i < 51; i++) {
            BackgroundTask.FIFO_EXECUTOR.execute(counted);
        }
        // Releasing lets the queue drain: every counted runnable must run, the dropped task is
        // cancelled, and its onCancelled is delivered once the main looper is idled, leaving it
        // FINISHED.
        release.countDown();
        assertTrue(ran.await(10, TimeUnit.SECONDS));
        assertTrue(dropped.isCancelled());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled[0]);
        assertEquals(BackgroundTask.Status.FINISHED, dropped.getStatus());
    }
}
