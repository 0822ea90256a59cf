/*
 * Turns a QQ login response, passed as an org.json JSONObject, into a token object with public
 * fields. parseResponse copies each known key and turns the relative expires_in seconds into an
 * absolute millisecond time. isAccessTokenValid lets callers check that a token came back.
 */
package com.netease.oauth.tencent;

import android.text.TextUtils;

import org.json.JSONObject;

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

    /**
     * Returns null for a null response; any other argument must be a JSONObject, and a missing
     * string key becomes an empty string through optString.
     */
    public static QQOauthAccessToken parseResponse(Object response) {

        QQOauthAccessToken qqOauthAccessToken = null;

        if (response != null) {

            qqOauthAccessToken = new QQOauthAccessToken();
            qqOauthAccessToken.ret = ((JSONObject)response).optString("ret");
            qqOauthAccessToken.openId = ((JSONObject)response).optString("openid");
            qqOauthAccessToken.accessToken = ((JSONObject)response).optString("access_token");
            qqOauthAccessToken.payToken = ((JSONObject)response).optString("pay_token");
            // Adds the lifetime in seconds, times 1000, to the current clock: expires_in 7200
            // gives now plus 7,200,000 ms, and a missing value gives now.
            qqOauthAccessToken.expiresIn = System.currentTimeMillis() + ((JSONObject)response).optLong("expires_in") * 1000L;
            qqOauthAccessToken.pf = ((JSONObject)response).optString("pf");
            qqOauthAccessToken.pfKey = ((JSONObject)response).optString("pfkey");
            qqOauthAccessToken.msg = ((JSONObject)response).optString("msg");
            qqOauthAccessToken.loginCost = ((JSONObject)response).optString("login_cost");
            qqOauthAccessToken.queryAuthorityCost = ((JSONObject)response).optString("query_authority_cost");
            qqOauthAccessToken.authorityCost = ((JSONObject)response).optString("authority_cost");

        }

        return qqOauthAccessToken;

    }

    /**
     * Checks only that an access token is present, not that expiresIn is still later than the
     * current time.
     */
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
