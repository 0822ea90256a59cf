/*
 * Carries one reply: a request id, an error code and a payload of type T chosen by the caller.
 * toString includes the payload's own text.
 */
package com.netease.neteaseyunyanapp.response;

/**
 * 接口应答的外层：{requestId, errorCode, responseParams}
 */
public class YunYanResponse<T> {

    private String requestId;
    /**
     * LoginManager treats only 0 as success, and it also requires a non-null payload.
     */
    private int errorCode;
    private T responseParams;

    public String getRequestId() {
        return requestId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public T getResponseParams() {
        return responseParams;
    }

    @Override
    public String toString() {
        return "YunYanResponse{" +
                "requestId='" + requestId + '\'' +
                ", errorCode=" + errorCode +
                ", responseParams=" + responseParams +
                '}';
    }
}
