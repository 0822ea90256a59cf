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
            OauthToken ouath = ((OauthTokenResponse)data).getOauthToken();
            NEConfig.setUserName(ouath.getUsername());
            NEConfig.setToken(ouath.getToken());
            ouath.setOauthTokenObject(attach);
            Trace.p(getClass(),"Exchange oauth token success");
        }
        return false;
    }
}
