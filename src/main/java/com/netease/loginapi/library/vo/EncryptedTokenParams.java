/*
 * Sends a token only in encrypted form. The token field has no @ParamKey. onPreSerialize packs it
 * with the current time under "ctt" and encrypts the result with NEConfig's key into params2.
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.library.RequestParams;
import com.netease.loginapi.util.ParamEncoder;
import com.netease.urs.android.http.utils.parameter.annotation.ParamKey;

public class EncryptedTokenParams extends RequestParams {
    private transient String token;

    public EncryptedTokenParams(String token) {
        super(true);
        this.token = token;
    }

    @ParamKey(name = "params2")
    private String params2;

    @Override
    public void onPreSerialize() {
        super.onPreSerialize();
        // The timestamp is read at serialization time, so every serialization encrypts a fresh
        // "ctt" alongside the token.
        params2 = new ParamEncoder().put("token", token)
                .put("ctt", System.currentTimeMillis()).encrypt(NEConfig.getKey());
    }
}
