/*
 * After EmailLoginCallback marks the account as EMAIL, an OauthTokenResponse has its username and
 * token written into NEConfig. The task's attach object is then handed to the OauthToken, and a
 * trace line is logged. Other result types get only the EMAIL marking.
 */
package com.netease.loginapi.impl.callback;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.expose.OauthToken;
import com.netease.loginapi.expose.URSAPIBuilder;
import com.netease.loginapi.library.vo.OauthTokenResponse;
import com.netease.loginapi.util.Trace;

public class OauthExchangeCallback extends EmailLoginCallback {
    @Override
    public boolean onResult(Object data, URSAPIBuilder api, int taskId, Object attach) {
        //执行登录结果处理
        super.onResult(data, api, taskId, attach);

        //更新token
        if(data instanceof OauthTokenResponse) {
            OauthToken oauthToken = ((OauthTokenResponse)data).getOauthToken();
            NEConfig.setUserName(oauthToken.getUsername());
            NEConfig.setToken(oauthToken.getToken());
            // The attach value given when the task was started is passed to the token through
            // setOauthTokenObject.
            oauthToken.setOauthTokenObject(attach);
            Trace.p(getClass(),"Exchange oauth token success");
        }
        return false;
    }
}
