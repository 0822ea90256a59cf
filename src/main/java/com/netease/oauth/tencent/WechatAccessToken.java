package com.netease.oauth.tencent;

import android.text.TextUtils;

import org.a.c;

public class WechatAccessToken {

    public String accessToken;
    public int    expiresIn;
    public String refreshToken;
    public String openId;
    public String scope;
    public String unionId;

    public static WechatAccessToken parseResponse(String response) {

        WechatAccessToken wechatAccessToken = new WechatAccessToken();

        c jo = new c(response);
        wechatAccessToken.accessToken = jo.a("access_token", "");
        wechatAccessToken.expiresIn = jo.a("expires_in", -1);
        wechatAccessToken.refreshToken = jo.a("refresh_token", "");
        wechatAccessToken.openId = jo.a("openid", "");
        wechatAccessToken.scope = jo.a("scope", "");
        wechatAccessToken.unionId = jo.a("unionid", "");

        return wechatAccessToken;

    }

    public boolean isAccessTokenValid() {
        return !TextUtils.isEmpty(accessToken);
    }

    @Override
    public String toString() {
        return  "access_token: " + accessToken + ", " +
                "expires_in: " + expiresIn + ", " +
                "refresh_token: " + refreshToken + ", " +
                "openid: " + openId + ", " +
                "scope: " + scope + ", " +
                "unionid: " + unionId;
    }

}
