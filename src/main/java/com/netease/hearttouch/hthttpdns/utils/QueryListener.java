/*
 * Receives the hosts of a failed query, its error kind and its cause.
 */
package com.netease.hearttouch.hthttpdns.utils;

import com.netease.hearttouch.hthttpdns.model.QueryErrorType;

import java.util.Set;

public interface QueryListener {
    void onQueryError(Set<String> hosts, QueryErrorType errorType, Exception e);
}
