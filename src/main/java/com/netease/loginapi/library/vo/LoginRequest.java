package com.netease.loginapi.library.vo;

import com.netease.loginapi.expose.vo.LoginOptions;
import com.netease.loginapi.library.RequestParams;

/**
 * Password login: the default device params with the account and its password.
 */
public class LoginRequest extends RequestParams {
    public LoginRequest(String username, String password, LoginOptions options) {
        super(true);
        addParam("username", username);
        addParam("password", password);
        addParam("loginException", options.abnormalQueryFlag);
        addParam("needLeakInfo", options.leakQueryFlag);
    }
}
