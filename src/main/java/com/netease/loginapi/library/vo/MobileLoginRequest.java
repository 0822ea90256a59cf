/*
 * Builds a mobile password login on the default device params, sending the number under "mobile"
 * where LoginRequest sends "username".
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.expose.vo.LoginOptions;
import com.netease.loginapi.library.RequestParams;

/**
 * Password login of a mobile account.
 */
public class MobileLoginRequest extends RequestParams {
    public MobileLoginRequest(String mobile, String password, LoginOptions options) {
        super(true);
        addParam("mobile", mobile);
        addParam("password", password);
        // options must be non-null, since both of its flags are read here.
        addParam("loginException", options.abnormalQueryFlag);
        addParam("needLeakInfo", options.leakQueryFlag);
    }
}
