package com.netease.oauth.tencent;

import android.text.TextUtils;

import org.a.c;

public class QQOauthAccessToken {

    public String ret;
    public String openId;
    public String accessToken;
    public long expiresIn; // absolute expiry time in milliseconds
    public String pf;
    public String pfKey;
    public String msg;
    public String loginCost;
    public String queryAuthorityCost;
    public String authorityCost;
    public String payToken;

    public static QQOauthAccessToken parseResponse(Object response) {

        QQOauthAccessToken qqOauthAccessToken = null;

        if (response != null) {

            qqOauthAccessToken = new QQOauthAccessToken();
            qqOauthAccessToken.ret = ((c)response).p("ret");
            qqOauthAccessToken.openId = ((c)response).p("openid");
            qqOauthAccessToken.accessToken = ((c)response).p("access_token");
            qqOauthAccessToken.payToken = ((c)response).p("pay_token");
            qqOauthAccessToken.expiresIn = System.currentTimeMillis() + ((c)response).o("expires_in") * 1000L;
            qqOauthAccessToken.pf = ((c)response).p("pf");
            qqOauthAccessToken.pfKey = ((c)response).p("pfkey");
            qqOauthAccessToken.msg = ((c)response).p("msg");
            qqOauthAccessToken.loginCost = ((c)response).p("login_cost");
            qqOauthAccessToken.queryAuthorityCost = ((c)response).p("query_authority_cost");
            qqOauthAccessToken.authorityCost = ((c)response).p("authority_cost");

        }

        return qqOauthAccessToken;

    }

    public boolean isAccessTokenValid() {
        return !TextUtils.isEmpty(accessToken);
    }

    @Override
    public String toString() {
        return  "ret: " + ret + ", " +
                "openid: " + openId + ", " +
                "access_token: " + accessToken + ", " +
                "pay_token: " + payToken + ", " +
                "expires_in: " + expiresIn + ", " +
                "pf: " + pf + ", " +
                "pfkey: " + pfKey + ", " +
                "msg: " + msg + ", " +
                "query_authority_cost: " + queryAuthorityCost + ", " +
                "authority_cost: " + authorityCost;
    }

}
