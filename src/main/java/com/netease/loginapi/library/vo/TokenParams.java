/*
 * Request parameters that require a non-empty NEConfig token. An empty token fails with business
 * error 400 before anything is added. Otherwise the token and an empty "userip" are added.
 */
package com.netease.loginapi.library.vo;

import android.text.TextUtils;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.library.RequestParams;

public class TokenParams extends RequestParams {

    public TokenParams() {
    }

    @Override
    public void onPreSerialize() {
        super.onPreSerialize();
        final String token = NEConfig.getToken();
        if (TextUtils.isEmpty(token)) {
            throw URSException.ofBisuness(400, "token为空");
        }
        addParam("token", token);
        // "userip" is always sent as an empty string.
        addParam("userip", "");
    }

    /**
     * Plain holder of three public, mutable strings filled by its constructor.
     */
    public static class StringTriple {
        public StringTriple(String first, String second, String third) {
            this.first = first;
            this.second = second;
            this.third = third;
        }

        public String first;
        public String second;
        public String third;
    }
}
