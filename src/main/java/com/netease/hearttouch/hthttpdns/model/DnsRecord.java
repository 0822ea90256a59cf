/*
 * Holds one host's resolved IPs with a time to live in seconds and the query time in milliseconds.
 * fromJson builds a record from a server reply stamped with the current time; toJson writes it
 * with that time so parse can rebuild it later with its original age. getStatus ages the record
 * against its ttl.
 */
package com.netease.hearttouch.hthttpdns.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DnsRecord {
    public enum Status {
        CACHED,
        EXPIRING,
        EXPIRED
    }

    private String host;
    private List<String> ips = new ArrayList<>();
    private long ttl;
    /**
     * Epoch milliseconds; parse restores the stored value, so the age keeps counting across
     * restarts.
     */
    private long queryTime;

    /** A record of the server's reply {"host","ips":[…],"ttl":seconds}; null if it is not one. */
    public static DnsRecord fromJson(JSONObject json) {
        return fromJson(json, System.currentTimeMillis());
    }

    /** A record in the cache form written by {@link #toJson()}; null if it is not one. */
    public static DnsRecord parse(String cached) {
        try {
            JSONObject json = new JSONObject(cached);
            // A missing "time" throws here, so the entry yields null.
            return fromJson(json, json.getLong("time"));
        } catch (JSONException e) {
            return null;
        }
    }

    private static DnsRecord fromJson(JSONObject json, long queryTime) {
        if (json == null || TextUtils.isEmpty(json.optString("host"))) {
            return null;
        }
        try {
            DnsRecord record = new DnsRecord();
            record.host = json.optString("host");
            // "ips" must be an array or the record is null; a missing "ttl" becomes 0, which
            // getStatus reports as EXPIRED at once.
            JSONArray ips = json.getJSONArray("ips");
            for (int i = 0; i < ips.length(); i++) {
                record.ips.add(ips.getString(i));
            }
            record.ttl = json.optLong("ttl");
            record.queryTime = queryTime;
            return record;
        } catch (JSONException e) {
            return null;
        }
    }

    public JSONObject toJson() throws JSONException {
        JSONArray ipArray = new JSONArray();
        for (String ip : this.ips) {
            ipArray.put(ip);
        }
        return new JSONObject().put("host", this.host).put("ips", ipArray).put("ttl", this.ttl).put("time", this.queryTime);
    }

    public String getHost() {
        return this.host;
    }

    public Iterable<String> getIps() {
        return this.ips;
    }

    /** EXPIRING in the last quarter of the time to live, EXPIRED after it. */
    public Status getStatus() {
        // E.g. ttl 60: CACHED below 45000 ms, EXPIRING from 45000, EXPIRED from 60000; a negative
        // age, from a clock set back, stays CACHED.
        long age = System.currentTimeMillis() - this.queryTime;
        if (age >= this.ttl * 1000) {
            return Status.EXPIRED;
        }
        if (age >= this.ttl * 750) {
            return Status.EXPIRING;
        }
        return Status.CACHED;
    }
}
