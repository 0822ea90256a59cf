/*
 * Parses a WeChat OAuth token response string into public fields and reports whether it carries an
 * access token.
 */
package com.netease.oauth.tencent;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatAccessToken {

    public String accessToken;
    public int    expiresIn;
    public String refreshToken;
    public String openId;
    public String scope;
    public String unionId;

    /**
     * Throws JSONException when the text is not a JSON object; absent keys give empty strings, or
     * -1 for expires_in, which is kept as the raw number from the response rather than turned into
     * a clock time.
     */
    public static WechatAccessToken parseResponse(String response) throws JSONException {

        WechatAccessToken wechatAccessToken = new WechatAccessToken();

        JSONObject jo = new JSONObject(response);
        wechatAccessToken.accessToken = jo.optString("access_token", "");
        wechatAccessToken.expiresIn = jo.optInt("expires_in", -1);
        wechatAccessToken.refreshToken = jo.optString("refresh_token", "");
        wechatAccessToken.openId = jo.optString("openid", "");
        wechatAccessToken.scope = jo.optString("scope", "");
        wechatAccessToken.unionId = jo.optString("unionid", "");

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
