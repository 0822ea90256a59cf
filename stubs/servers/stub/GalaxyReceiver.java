/*
 * Stand-in for the Galaxy analytics receiver: accepts the batch POST /news/c (a JSON array of
 * session objects) and the one-time activation GET /data/d/a?d=<Base64 JSON>, keeps what it
 * received, answers 200, and 400 for a body or d it can't read.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class GalaxyReceiver {

    private final HttpServer server;
    /** one entry per accepted POST: the session objects of that batch */
    private final List<JSONArray> batches = new ArrayList<>();
    /** one entry per accepted activation: the decoded {"a","p","u","c"} */
    private final List<JSONObject> activations = new ArrayList<>();

    public GalaxyReceiver() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/news/c", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JSONArray batch;
                try {
                    batch = "POST".equals(exchange.getRequestMethod()) ? new JSONArray(UrsServer.readBody(exchange.getRequestBody())) : null;
                } catch (Exception e) {
                    batch = null;
                }
                if (batch != null) {
                    synchronized (batches) {
                        batches.add(batch);
                    }
                }
                answer(exchange, batch != null ? 200 : 400);
            }
        });
        server.createContext("/data/d/a", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JSONObject activation;
                try {
                    String query = exchange.getRequestURI().getRawQuery();
                    String d = URLDecoder.decode(query.substring(query.indexOf("d=") + 2), "UTF-8");
                    activation = new JSONObject(new String(Base64.getDecoder().decode(d), StandardCharsets.UTF_8));
                } catch (Exception e) {
                    activation = null;
                }
                if (activation != null) {
                    synchronized (activations) {
                        activations.add(activation);
                    }
                }
                answer(exchange, activation != null ? 200 : 400);
            }
        });
        server.start();
    }

    /** the value for the galaxy.base property */
    public String getBase() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public List<JSONArray> getBatches() {
        synchronized (batches) {
            return new ArrayList<>(batches);
        }
    }

    public List<JSONObject> getActivations() {
        synchronized (activations) {
            return new ArrayList<>(activations);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private static void answer(HttpExchange exchange, int code) throws IOException {
        exchange.sendResponseHeaders(code, -1);
        exchange.close();
    }
}
