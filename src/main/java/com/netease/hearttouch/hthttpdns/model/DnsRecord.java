package com.netease.hearttouch.hthttpdns.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DnsRecord {
    public enum Status {
        CACHED,
        EXPIRING,
        EXPIRED
    }

    private String host;
    private List<String> ips = new ArrayList<>();
    private long ttl;
    private long queryTime;

    /** A record of the server's reply {"host","ips":[…],"ttl":seconds}; null if it is not one. */
    public static DnsRecord fromJson(org.a.c json) {
        return fromJson(json, System.currentTimeMillis());
    }

    /** A record in the cache form written by {@link #toJson()}; null if it is not one. */
    public static DnsRecord parse(String cached) {
        try {
            org.a.c json = new org.a.c(cached);
            return fromJson(json, json.g("time"));
        } catch (org.a.b_2 e) {
            return null;
        }
    }

    private static DnsRecord fromJson(org.a.c json, long queryTime) {
        if (json == null || TextUtils.isEmpty(json.p("host"))) {
            return null;
        }
        try {
            DnsRecord record = new DnsRecord();
            record.host = json.p("host");
            org.a.a_2 ips = json.e("ips");
            for (int i = 0; i < ips.a(); i++) {
                record.ips.add(ips.c(i));
            }
            record.ttl = json.o("ttl");
            record.queryTime = queryTime;
            return record;
        } catch (org.a.b_2 e) {
            return null;
        }
    }

    public org.a.c toJson() {
        org.a.a_2 ipArray = new org.a.a_2();
        for (String ip : this.ips) {
            ipArray.a(ip);
        }
        return new org.a.c().a("host", (Object) this.host).a("ips", ipArray).b("ttl", this.ttl).b("time", this.queryTime);
    }

    public String getHost() {
        return this.host;
    }

    public Iterable<String> getIps() {
        return this.ips;
    }

    /** EXPIRING in the last quarter of the time to live, EXPIRED after it. */
    public Status getStatus() {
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
