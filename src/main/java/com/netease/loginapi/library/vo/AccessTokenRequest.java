package com.netease.loginapi.library.vo;

import com.netease.loginapi.expose.vo.AuthAccessToken;

/**
 * A third-party access token of a login type, to exchange for a URS token.
 */
public class AccessTokenRequest extends ThirdPartyTokenRequest {
    public AccessTokenRequest(int type, AuthAccessToken token) {
        super(type, token.getAccessToken(), token.getOpenId());
    }
}
