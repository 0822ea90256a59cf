/*
 * Builds a request that carries the signed-in user's name, through putUserName, and the token
 * NEConfig holds now.
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.library.RequestParams;

/**
 * The signed-in user and token.
 */
public class UserTokenRequest extends RequestParams {
    public UserTokenRequest() {
        super(true);
        putUserName();
        addParam("token", NEConfig.getToken());
    }
}
