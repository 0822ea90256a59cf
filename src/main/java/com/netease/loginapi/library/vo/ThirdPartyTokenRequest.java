package com.netease.loginapi.library.vo;

import com.netease.loginapi.library.RequestParams;

/**
 * A third-party access token and open id, to exchange for a URS token.
 */
public class ThirdPartyTokenRequest extends RequestParams {
    public ThirdPartyTokenRequest(int clientId, String accessToken, String openId) {
        super(true);
        addParam("target", clientId);
        addParam("access_token", accessToken);
        addParam("openid", openId);
    }
}
