package com.netease.loginapi.library.vo;

import android.text.TextUtils;

import com.netease.loginapi.annotation.SerializedKey;
import com.netease.loginapi.expose.vo.NewToken;
import com.netease.loginapi.library.BaseResponse;

/**
 * A token update's reply; it holds a new id and key only when the token was renewed.
 */
public class TokenResult extends BaseResponse {
    @SerializedKey("id")
    private String id;

    @SerializedKey("key")
    private String key;

    @SerializedKey("token")
    private String token;

    public NewToken getToken() {
        return TextUtils.isEmpty(id) || TextUtils.isEmpty(key) ? null : new NewToken(id, key, token);
    }
}
