package com.netease.oauth.expose;

/**
 * WeChat login: the app's WeChat app id and secret, scope snsapi_userinfo.
 */
public class WXAuthConfig extends AuthConfig {

    public WXAuthConfig(String appId, String appSecret) {
        super(appId, appSecret, "snsapi_userinfo");
    }

    @Override
    public AuthChannel getAuthChannel() {
        return AuthChannel.WEIXIN;
    }
}
