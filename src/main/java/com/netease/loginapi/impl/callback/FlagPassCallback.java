/*
 * Runs EmailLoginCallback's EMAIL marking first. Then, for a LoginResultResponse, copies its ssn,
 * username and token into NEConfig and sets the flag-pass value to "1".
 */
package com.netease.loginapi.impl.callback;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.expose.URSAPIBuilder;
import com.netease.loginapi.library.vo.LoginResultResponse;

public class FlagPassCallback extends EmailLoginCallback {
    @Override
    public boolean onResult(Object data, URSAPIBuilder api, int taskId, Object attach) {
        //执行登录结果处理
        super.onResult(data, api, taskId, attach);

        //更新token
        if(data instanceof LoginResultResponse) {
            // Other result types leave the stored ssn, username, token and flag-pass value as they
            // were; only the account type changes.
            LoginResultResponse res = (LoginResultResponse) data;
            NEConfig.setSSN(res.getSsn());
            NEConfig.setUserName(res.getUsername());
            NEConfig.setToken(res.getToken());
            NEConfig.setFlagPass("1");
        }
        return false;
    }
}
