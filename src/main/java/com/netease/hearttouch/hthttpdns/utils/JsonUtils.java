/*
 * Builds the two JSON texts of the DNS code: the query body listing hosts in the set's iteration
 * order, and the cache that nests each network type's records by host. JSONException is rethrown
 * unchecked.
 */
package com.netease.hearttouch.hthttpdns.utils;

import com.netease.hearttouch.hthttpdns.model.DnsRecord;

import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /** The query body: {"hosts":[host, …]}. */
    public static String toJson(Set<String> hosts) {
        JSONArray hostArray = new JSONArray();
        for (String host : hosts) {
            hostArray.put(host);
        }
        try {
            return new JSONObject().put("hosts", hostArray).toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /** The cache: {networkType: {host: record}}. */
    public static String toJson(Map<String, Map<String, DnsRecord>> recordsByNetwork) {
        // E.g.
        // {"mobile_cellphone":{"example.com":{"host":"example.com","ips":[...],"ttl":60,"time":...}}};
        // each record carries its time so DnsRecord.parse can read it back.
        JSONObject cache = new JSONObject();
        try {
            for (Map.Entry<String, Map<String, DnsRecord>> network : recordsByNetwork.entrySet()) {
                JSONObject records = new JSONObject();
                for (Map.Entry<String, DnsRecord> record : network.getValue().entrySet()) {
                    records.put(record.getKey(), record.getValue().toJson());
                }
                cache.put(network.getKey(), records);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return cache.toString();
    }
}
