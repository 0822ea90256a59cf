/*
 * Stand-in for WeChat's OAuth token endpoint (a sign-in service: a plain local stand-in). issueCode
 * stands in for the WeChat app, which hands out an auth code when the user authorises; the
 * endpoint exchanges a code once, for the registered app id and secret, for an access token.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class WxServer {
    private final String appId;
    private final String appSecret;
    /** auth code to the open id of the user who authorised */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private HttpServer server;

    public WxServer(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public WxServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sns/oauth2/access_token", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    String query = exchange.getRequestURI().getRawQuery();
                    Map<String, String> params = UrsServer.parse(query == null ? "" : query);
                    String openId = codes.remove(String.valueOf(params.get("code")));
                    if (!appId.equals(params.get("appid")) || !appSecret.equals(params.get("secret"))) {
                        UrsServer.reply(exchange, 200, "application/json", "{\"errcode\":40013,\"errmsg\":\"invalid appid\"}");
                    } else if (openId == null || !"authorization_code".equals(params.get("grant_type"))) {
                        UrsServer.reply(exchange, 200, "application/json", "{\"errcode\":40029,\"errmsg\":\"invalid code\"}");
                    } else {
                        UrsServer.reply(exchange, 200, "application/json", "{\"access_token\":\"" + UUID.randomUUID()
                                + "\",\"expires_in\":7200,\"refresh_token\":\"" + UUID.randomUUID() + "\",\"openid\":\""
                                + openId + "\",\"scope\":\"snsapi_userinfo\",\"unionid\":\"u" + openId + "\"}");
                    }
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

    /** the code the WeChat app hands out when this user authorises */
    public String issueCode(String openId) {
        String code = UUID.randomUUID().toString().replace("-", "");
        codes.put(code, openId);
        return code;
    }
}
