/*
 * Three cache states: no entry, cached, or expired.
 */
package com.netease.hearttouch.hthttpdns.model;

public enum CacheStatus {
    NOCACHE,
    CACHED,
    EXPIRED
}
