package com.netease.loginapi.library.vo;

import com.netease.loginapi.expose.vo.AuthAccessToken;
import com.netease.loginapi.library.RequestParams;

/**
 * A third-party access token of a login type, to exchange for a URS token.
 */
public class AccessTokenRequest extends RequestParams {
    public AccessTokenRequest(int type, AuthAccessToken token) {
        super(true);
        addParam("target", type);
        addParam("access_token", token.getAccessToken());
        addParam("openid", token.getOpenId());
    }
}
