/*
 * Request parameters that add NEConfig's current token under "token", with no check on its value.
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.library.RequestParams;

public class TokenOnlyParams extends RequestParams {

    public TokenOnlyParams() {
        super(false);
    }

    @Override
    public void onPreSerialize() {
        super.onPreSerialize();
        addParam("token", NEConfig.getToken());
    }
}
