/*
 * Checks HttpUtil's request helpers against a JDK HttpServer on a free loopback port, which echoes
 * each request back as one line: method, query, body and the yd-meta header. The assertions show
 * that post moves the URL's query into the request body, that getWithMeta sends its second
 * argument as that header, and that a 404 or a body-less 204 reply gives null.
 */
package com.netease.loginapi.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    /** answers "METHOD query body meta"; /missing answers 404, /empty 204 with no body */
    private static HttpServer echoServer() throws IOException {
        // Port 0 lets the system pick a free port, which the test reads back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The \A delimiter makes next() return the whole stream as one token; an empty
                // body has no token, hence the hasNext guard.
                Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
                // getQuery and getFirst give null when absent, and string concatenation writes
                // them as "null", which the expected strings rely on.
                byte[] reply = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery() + " "
                        + (body.hasNext() ? body.next() : "") + " " + exchange.getRequestHeaders().getFirst("yd-meta")).getBytes("UTF-8");
                if (exchange.getRequestURI().getPath().equals("/empty")) {
                    // A length of -1 tells HttpServer that no body follows, so the client sees an
                    // empty 204 reply.
                    exchange.sendResponseHeaders(204, -1);
                    exchange.close();
                    return;
                }
                // Only /missing gets 404; every other path, /x included, gets 200 with the echo
                // line.
                exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, reply.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        server.start();
        return server;
    }

    @Test
    public void getAndPostReachTheServer() throws Exception {
        HttpServer server = echoServer();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            // The server sends no newline, so the trailing one is added on the client side; the
            // two spaces mark an empty body.
            assertEquals("GET a=1  null\n", HttpUtil.get(base + "/x?a=1"));
            assertEquals("GET null  m1\n", HttpUtil.getWithMeta(base + "/x", "m1"));
            assertEquals("POST null b=2&c=3 null\n", HttpUtil.post(base + "/x?b=2&c=3"));
            // The server reads the body as UTF-8, so this passes only if post sends the character
            // as its UTF-8 bytes and not percent-escaped.
            assertEquals("POST null q=燕 null\n", HttpUtil.post(base + "/x?q=燕"));
            assertNull(HttpUtil.get(base + "/missing"));
            assertNull(HttpUtil.get(base + "/empty"));
        } finally {
            // stop(0) closes at once without waiting for open exchanges, and the finally releases
            // the port even when an assertion fails.
            server.stop(0);
        }
    }
}
