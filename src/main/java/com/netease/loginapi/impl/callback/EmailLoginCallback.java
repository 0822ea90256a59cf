/*
 * Marks the current account type as EMAIL in NEConfig on every result, whatever the data, and
 * returns false. FlagPassCallback, OauthExchangeCallback and SsoTokenCallback run this first
 * through super.
 */
package com.netease.loginapi.impl.callback;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.ResultCallback;
import com.netease.loginapi.expose.URSAPIBuilder;
import com.netease.loginapi.expose.vo.LoginOptions;

/**
 * 邮箱登录类接口回调
 */
public class EmailLoginCallback extends ResultCallback {
    @Override
    protected boolean onResult(Object data, URSAPIBuilder api, int taskId, Object attach) {
        //标识登录的账号类型
        NEConfig.setAccountType(LoginOptions.AccountType.EMAIL);
        return false;
    }
}
