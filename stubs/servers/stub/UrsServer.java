/*
 * Stand-in for the URS sign-in server that the login SDK (com.netease.loginapi) posts to: a plain
 * local stand-in, not a rebuild. It holds a test RSA key pair of its own and the client's, a few
 * test accounts, and in memory the sdk ids and keys it hands out and the tokens it issues. It
 * does the protocol's crypto for real: pinfo is RSA under its key and carries the AES key of the
 * init params, the init sign is checked with the client's key, the id and key it hands out are
 * signed with its own, and every later request's params and the login result are AES under the
 * sdk key (AES/ECB/PKCS5Padding, hex).
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class UrsServer {
    public static final String SDK_VERSION = "2.1.3.2";

    private final KeyPair serverKeys;
    private final KeyPair clientKeys;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    /** sdk id to sdk key */
    private final Map<String, String> sdks = new ConcurrentHashMap<>();
    /** token to user name */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** token to the uniqueID of the device it was issued to */
    private final Map<String, String> devices = new ConcurrentHashMap<>();
    /** shared-login ticket to user name */
    private final Map<String, String> tickets = new ConcurrentHashMap<>();
    /** mobile number to the SMS code sent to it */
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** QR code id to its secret, and to its state */
    private final Map<String, String> qrSecrets = new ConcurrentHashMap<>();
    private final Map<String, String> qrStates = new ConcurrentHashMap<>();
    private HttpServer server;
    /** signs the init reply with a key that is not the server's */
    public volatile boolean forgeInitSign;
    /** tells token checks that the SDK's config has changed */
    public volatile boolean configUpdated;

    public UrsServer() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        serverKeys = generator.generateKeyPair();
        clientKeys = generator.generateKeyPair();
        accounts.put("tester@163.com", "secret123");
        accounts.put("yunyan@163.com", "yunyan-pass");
        accounts.put("13800138000", "mobile-pass");
        accounts.put("yanzi@163.com", "p&ss=9%燕");
    }

    public UrsServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    route(exchange);
                } catch (Exception e) {
                    reply(exchange, 500, "text/plain", String.valueOf(e));
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String getBase() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** the server's public key, X.509 in Base64, as URSdk.createAPI takes it */
    public String getServerPublicKey() {
        return Base64.getEncoder().encodeToString(serverKeys.getPublic().getEncoded());
    }

    /** the client's private key, PKCS#8 in Base64, as URSdk.createAPI takes it */
    public String getClientPrivateKey() {
        return Base64.getEncoder().encodeToString(clientKeys.getPrivate().getEncoded());
    }

    public String getSdkKey(String id) {
        return sdks.get(id);
    }

    public String getUserOfToken(String token) {
        return tokens.get(token);
    }

    /** the code that the last SMS to this number carried */
    public String getSentSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** a QR code as a web page shows it: its id and secret */
    public String[] newQrCode() {
        String[] code = {randomText(16), randomText(8)};
        qrSecrets.put(code[0], code[1]);
        qrStates.put(code[0], "new");
        return code;
    }

    /** new, scanned, confirmed by a user (confirmed:user) or cancelled */
    public String getQrState(String id) {
        return qrStates.get(id);
    }

    private void route(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parse(readBody(exchange.getRequestBody()));
        switch (path) {
            case "/services/initSdk":
                initSdk(exchange, form);
                return;
            case "/services/initMobApp":
                String id = newId();
                sdks.put(id, randomText(16));
                json(exchange, "{\"result\":201,\"msg\":\"ok\",\"id\":\"" + id + "\",\"key\":\"" + sdks.get(id) + "\"}");
                return;
            default:
                break;
        }
        String key = sdks.get(String.valueOf(form.get("id")));
        if (key == null) {
            text(exchange, "retCode=401&retDesc=unknown+id");
            return;
        }
        Map<String, String> params = parse(aesDecrypt(form.get("params"), key));
        String token = params.get("token");
        switch (path) {
            case "/services/safeUserLoginForMob":
                String user = params.get("username");
                String password = accounts.get(user);
                if (password == null || !password.equals(params.get("password"))) {
                    text(exchange, "retCode=460&retDesc=" + URLEncoder.encode("用户名或密码错误", "UTF-8"));
                    return;
                }
                String newToken = issueToken(user, params.get("uniqueID"));
                text(exchange, "retCode=201&result=" + aesEncrypt("token=" + newToken + "&username=" + user, key));
                return;
            case "/services/checkMobToken":
                if (token == null || !String.valueOf(tokens.get(token)).equals(params.get("username"))) {
                    text(exchange, "retCode=420&retDesc=token+invalid");
                    return;
                }
                exchange.getResponseHeaders().add("isUpdateConfig", String.valueOf(configUpdated));
                text(exchange, "retCode=201");
                return;
            case "/interfaces/updateConfig.do":
                json(exchange, "{\"result\":201,\"msg\":\"ok\",\"logEnabled\":false}");
                return;
            case "/services/safeRemoveMobToken":
                tokens.remove(String.valueOf(token));
                text(exchange, "retCode=201");
                return;
            case "/interfaces/shareLogin/up.do":
                String oldToken = parse(aesDecrypt(form.get("params2"), key)).get("token");
                String owner = oldToken == null ? null : tokens.remove(oldToken);
                if (owner == null) {
                    json(exchange, "{\"result\":420,\"msg\":\"token invalid\"}");
                    return;
                }
                String renewedId = newId();
                sdks.put(renewedId, randomText(16));
                String renewed = randomText(32);
                tokens.put(renewed, owner);
                json(exchange, "{\"result\":201,\"msg\":\"ok\",\"id\":\"" + renewedId + "\",\"key\":\""
                        + sdks.get(renewedId) + "\",\"token\":\"" + renewed + "\"}");
                return;
            case "/interfaces/yd/pwdlogin.do":
                String mobile = params.get("mobile");
                if (!String.valueOf(accounts.get(mobile)).equals(params.get("password"))) {
                    json(exchange, "{\"result\":460,\"msg\":\"wrong password\"}");
                    return;
                }
                json(exchange, mobileAccount(mobile, params.get("uniqueID")));
                return;
            case "/interfaces/yd/login1.do":
                String number = params.get("mobile");
                if (number.startsWith("139")) {
                    json(exchange, "{\"result\":411,\"msg\":\"send the code to unlock\",\"number\":\"1069016300\",\"code\":\""
                            + randomText(6) + "\"}");
                    return;
                }
                smsCodes.put(number, String.valueOf(100000 + random.nextInt(900000)));
                json(exchange, "{\"result\":201,\"msg\":\"sent\"}");
                return;
            case "/interfaces/yd/login2.do":
                String smsMobile = params.get("mobile");
                String sent = smsCodes.remove(smsMobile);
                if (sent == null || !sent.equals(params.get("smscode"))) {
                    json(exchange, "{\"result\":413,\"msg\":\"wrong code\"}");
                    return;
                }
                json(exchange, mobileAccount(smsMobile, params.get("uniqueID")));
                return;
            case "/interfaces/yd/checkToken.do":
                json(exchange, tokens.containsKey(String.valueOf(token)) ? "{\"result\":201,\"msg\":\"ok\"}"
                        : "{\"result\":420,\"msg\":\"token invalid\"}");
                return;
            case "/outerLogin/oauth2/exchageMobLoginToken.do":
            case "/outerLogin/oauth2/exchageAlipayOauthToken.do":
                String outer = params.containsKey("auth_code") ? params.get("auth_code") : params.get("openid");
                if (outer == null || outer.isEmpty()) {
                    json(exchange, "{\"retCode\":412,\"retDesc\":\"no third-party token\"}");
                    return;
                }
                String outerUser = outer + (path.contains("Alipay") ? "@alipay.163.com" : "@wx.163.com");
                json(exchange, "{\"retCode\":201,\"retDesc\":\"ok\",\"result\":\"{\\\"username\\\":\\\"" + outerUser
                        + "\\\",\\\"token\\\":\\\"" + issueToken(outerUser, params.get("uniqueID")) + "\\\"}\"}");
                return;
            case "/interfaces/shareLogin/queryLoginInfo.do":
                Signature check = Signature.getInstance("SHA1withRSA");
                check.initVerify(clientKeys.getPublic());
                check.update((params.get("product") + params.get("ctt")).getBytes(StandardCharsets.UTF_8));
                if (!check.verify(Base64.getMimeDecoder().decode(params.get("sign")))) {
                    json(exchange, "{\"result\":401,\"msg\":\"bad sign\"}");
                    return;
                }
                StringBuilder list = new StringBuilder();
                for (Map.Entry<String, String> issued : devices.entrySet()) {
                    if (issued.getValue().equals(params.get("uniqueID")) && tokens.containsKey(issued.getKey())) {
                        String ticket = randomText(24);
                        tickets.put(ticket, tokens.get(issued.getKey()));
                        list.append(list.length() == 0 ? "" : ",").append("{\"username\":\"")
                                .append(tokens.get(issued.getKey())).append("\",\"ticket\":\"").append(ticket).append("\"}");
                    }
                }
                json(exchange, "{\"result\":201,\"msg\":\"ok\",\"tickets\":[" + list + "]}");
                return;
            case "/interfaces/shareLogin/exchageToken.do":
                String ticketUser = tickets.remove(String.valueOf(params.get("ticket")));
                if (ticketUser == null) {
                    reply(exchange, 403, "text/plain", "ticket invalid");
                    return;
                }
                reply(exchange, 201, "text/plain", aesEncrypt("{\"username\":\"" + ticketUser + "\",\"token\":\""
                        + issueToken(ticketUser, params.get("uniqueID")) + "\"}", key));
                return;
            case "/interfaces/mobileapp/exchangeTicketByMobToken.do":
                if (!tokens.containsKey(String.valueOf(token)) || params.get("clientId") == null) {
                    json(exchange, "{\"result\":420,\"msg\":\"token invalid\"}");
                    return;
                }
                json(exchange, "{\"result\":201,\"msg\":\"ok\",\"ticket\":\"" + randomText(24) + "\"}");
                return;
            case "/services/qrcodenotify":
                qrNotify(exchange, params);
                return;
            default:
                reply(exchange, 404, "text/plain", "no such path: " + path);
        }
    }

    private String issueToken(String user, String uniqueId) {
        String token = randomText(32);
        tokens.put(token, user);
        devices.put(token, String.valueOf(uniqueId));
        return token;
    }

    private String mobileAccount(String mobile, String uniqueId) {
        String account = mobile + "@mobile.163.com";
        return "{\"result\":201,\"msg\":\"ok\",\"account\":{\"mobileAccount\":\"" + account + "\",\"token\":\""
                + issueToken(account, uniqueId) + "\",\"majorAccount\":\"" + mobile + "@163.com\"}}";
    }

    /**
     * The signed-in user scans (verifyType 0), confirms (9) or cancels (-1) a QR code; the reply
     * is a text "code\ndescription".
     */
    private void qrNotify(HttpExchange exchange, Map<String, String> params) throws IOException {
        String id = String.valueOf(params.get("uuid"));
        String user = tokens.get(String.valueOf(params.get("token")));
        String state = qrStates.get(id);
        if (user == null) {
            text(exchange, "420\ntoken invalid");
        } else if (state == null || !qrSecrets.get(id).equals(params.get("secret"))) {
            text(exchange, "404\nno such QR code");
        } else if ("0".equals(params.get("verifyType"))) {
            qrStates.put(id, "scanned");
            text(exchange, "201\nscanned");
        } else if ("9".equals(params.get("verifyType")) && "scanned".equals(state)) {
            qrStates.put(id, "confirmed:" + user);
            text(exchange, "200\nconfirmed");
        } else if ("-1".equals(params.get("verifyType"))) {
            qrStates.put(id, "cancelled");
            text(exchange, "200\ncancelled");
        } else {
            text(exchange, "409\nnot scanned");
        }
    }

    /**
     * pinfo is RSA of 4 random characters and the AES key of params; params carries the sign,
     * which must be the client's signature of product, SDK version, uniqueID and ctt.
     */
    private void initSdk(HttpExchange exchange, Map<String, String> form) throws Exception {
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, serverKeys.getPrivate());
        String pinfo = new String(rsa.doFinal(Base64.getMimeDecoder().decode(form.get("pinfo"))), StandardCharsets.UTF_8);
        Map<String, String> params = parse(aesDecrypt(form.get("params"), pinfo.substring(4)));
        Signature check = Signature.getInstance("SHA1withRSA");
        check.initVerify(clientKeys.getPublic());
        check.update((form.get("product") + SDK_VERSION + params.get("uniqueID") + params.get("ctt")).getBytes(StandardCharsets.UTF_8));
        if (!check.verify(Base64.getMimeDecoder().decode(URLDecoder.decode(params.get("sign"), "UTF-8")))) {
            json(exchange, "{\"result\":401,\"msg\":\"bad sign\"}");
            return;
        }
        String id = newId();
        String key = randomText(16);
        sdks.put(id, key);
        Signature sign = Signature.getInstance("SHA1withRSA");
        sign.initSign(forgeInitSign ? clientKeys.getPrivate() : serverKeys.getPrivate());
        sign.update((id + key).getBytes(StandardCharsets.UTF_8));
        json(exchange, "{\"result\":201,\"msg\":\"ok\",\"id\":\"" + id + "\",\"key\":\"" + key + "\",\"sign\":\""
                + Base64.getEncoder().encodeToString(sign.sign()) + "\"}");
    }

    private String newId() {
        return "sdk" + randomText(12);
    }

    private String randomText(int length) {
        String chars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    static String aesEncrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    static String aesDecrypt(String hex, String key) throws Exception {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
    }

    /** a query-form text, URL-encoded (the SDK's encrypted params too) */
    static Map<String, String> parse(String text) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = pair.substring(eq + 1);
                fields.put(pair.substring(0, eq), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return fields;
    }

    static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void text(HttpExchange exchange, String body) throws IOException {
        reply(exchange, 200, "text/plain; charset=utf-8", body);
    }

    private static void json(HttpExchange exchange, String body) throws IOException {
        reply(exchange, 200, "application/json; charset=utf-8", body);
    }

    static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
