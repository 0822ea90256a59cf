/*
 * Failure kinds passed to QueryListener: network, server error, unknown.
 */
package com.netease.hearttouch.hthttpdns.model;

public enum QueryErrorType {
    NDQueryIPErrorNetwork,
    NDQueryIPErrorServerError,
    NDQueryIPErrorUnknown
}
