package com.netease.loginapi.library.vo;

import com.netease.loginapi.library.RequestParams;

/**
 * An Alipay auth code, to exchange for a URS token.
 */
public class AlipayAuthCodeRequest extends RequestParams {
    public AlipayAuthCodeRequest(String authCode) {
        super(true);
        addParam("auth_code", authCode);
    }
}
