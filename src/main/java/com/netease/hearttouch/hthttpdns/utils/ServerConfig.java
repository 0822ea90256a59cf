package com.netease.hearttouch.hthttpdns.utils;

/**
 * The resolver servers: the system property "httpdns.server" ("host:port", several separated
 * by commas), default httpdns.resolver.example. switchServer() moves to the next one.
 */
public class ServerConfig {
    private static final String DEFAULT_SERVER = "httpdns.resolver.example";
    private static int serverIndex = 0;

    public static synchronized String getServerHost() {
        String[] servers = System.getProperty("httpdns.server", DEFAULT_SERVER).split(",");
        return servers[serverIndex % servers.length].trim();
    }

    /** The Host header to send; null for the default name. */
    public static String getHostHeader() {
        return null;
    }

    public static synchronized void switchServer() {
        serverIndex++;
    }
}
