/*
 * Stand-in for the HTTP DNS resolver server (com.netease.hearttouch.hthttpdns): POST /d with
 * {"hosts":[…]} answers {"dns":[{"host","ips":[…],"ttl"}]}, each host resolved for real through
 * the JVM's resolver; a name that does not resolve gets no record. A body that is not a query
 * gets 400 with no body. Runs on 127.0.0.1 with a free port.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

public class HttpDnsResolver {
    private static final int TTL_SECONDS = 600;
    private final HttpServer server;

    public HttpDnsResolver() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/d", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    /** "127.0.0.1:port", the value for the httpdns.server property. */
    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        try {
            JSONArray hosts = new JSONObject(UrsServer.readBody(exchange.getRequestBody())).getJSONArray("hosts");
            JSONArray dns = new JSONArray();
            for (int i = 0; i < hosts.length(); i++) {
                JSONObject record = resolve(hosts.getString(i));
                if (record != null) {
                    dns.put(record);
                }
            }
            byte[] reply = new JSONObject().put("dns", dns).toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        } catch (JSONException e) {
            exchange.sendResponseHeaders(400, -1);
        }
        exchange.close();
    }

    private static JSONObject resolve(String host) throws JSONException {
        InetAddress[] addresses;
        try {
            addresses = InetAddress.getAllByName(host);
        } catch (UnknownHostException e) {
            return null;
        }
        JSONArray ips = new JSONArray();
        for (InetAddress address : addresses) {
            ips.put(address.getHostAddress());
        }
        return new JSONObject().put("host", host).put("ips", ips).put("ttl", TTL_SECONDS);
    }
}
