/*
 * Runs EmailLoginCallback's EMAIL marking, then takes the SSOToken from the result and stores its
 * username and token in NEConfig.
 */
package com.netease.loginapi.impl.callback;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.expose.URSAPIBuilder;
import com.netease.loginapi.expose.vo.SSOToken;
import com.netease.loginapi.library.vo.SsoTokenResponse;

public class SsoTokenCallback extends EmailLoginCallback {
    @Override
    public boolean onResult(Object data, URSAPIBuilder api, int taskId, Object attach) {
        //执行登录结果处理
        super.onResult(data, api, taskId, attach);

        //更新token
        SSOToken token = ((SsoTokenResponse)data).getSsoToken();
        NEConfig.setUserName(token.getUsername());
        NEConfig.setToken(token.getToken());
        return false;
    }
}
