package com.netease.hearttouch.hthttpdns.utils;

import com.netease.hearttouch.hthttpdns.model.DnsRecord;

import java.util.Map;
import java.util.Set;

public class JsonUtils {

    /** The query body: {"hosts":[host, …]}. */
    public static String toJson(Set<String> hosts) {
        org.a.a_2 hostArray = new org.a.a_2();
        for (String host : hosts) {
            hostArray.a(host);
        }
        return new org.a.c().a("hosts", hostArray).toString();
    }

    /** The cache: {networkType: {host: record}}. */
    public static String toJson(Map<String, Map<String, DnsRecord>> recordsByNetwork) {
        org.a.c cache = new org.a.c();
        for (Map.Entry<String, Map<String, DnsRecord>> network : recordsByNetwork.entrySet()) {
            org.a.c records = new org.a.c();
            for (Map.Entry<String, DnsRecord> record : network.getValue().entrySet()) {
                records.a(record.getKey(), record.getValue().toJson());
            }
            cache.a(network.getKey(), records);
        }
        return cache.toString();
    }
}
