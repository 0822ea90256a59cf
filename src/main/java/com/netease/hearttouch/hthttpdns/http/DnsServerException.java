/*
 * Carries the HTTP status code and error body of a non-200 server reply; its package-private
 * constructor limits creation to this package.
 */
package com.netease.hearttouch.hthttpdns.http;

public class DnsServerException extends Exception {
    private String mErrorMsg;
    private int mResponseCode;

    DnsServerException(int responseCode, String errorMsg) {
        this.mResponseCode = responseCode;
        this.mErrorMsg = errorMsg;
    }

    public int getResponseCode() {
        return this.mResponseCode;
    }

    public String getErrorMsg() {
        return this.mErrorMsg;
    }
}
