package com.netease.loginapi.library.vo;

import com.netease.loginapi.library.RequestParams;

/**
 * Removes the signed-in user's token from the server.
 */
public class LogoutRequest extends RequestParams {
    public LogoutRequest(String token) {
        super(true);
        putUserName();
        addParam("token", token);
    }
}
