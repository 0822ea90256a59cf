/*
 * Marks the account type as MOBILE for any result. When the result is an SmsVerifyResult, it also
 * copies the account's mobile account, token and major account into NEConfig. LegacyMobileCallback
 * inherits this handling unchanged.
 */
package com.netease.loginapi.impl.callback;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.ResultCallback;
import com.netease.loginapi.expose.URSAPIBuilder;
import com.netease.loginapi.expose.vo.LoginOptions;
import com.netease.loginapi.expose.vo.URSAccount;
import com.netease.loginapi.library.vo.SmsVerifyResult;

/**
 * 手机信息类接口回调
 */
public class MobileLoginCallback extends ResultCallback {
    @Override
    protected boolean onResult(Object data, URSAPIBuilder api, int taskId, Object attach) {
        NEConfig.setAccountType(LoginOptions.AccountType.MOBILE);

        if(data instanceof SmsVerifyResult) {
            URSAccount acc = ((SmsVerifyResult) data).getAccount();

            //从URS的账号信息中获取所需的参数
            NEConfig.setUserName(acc.getMobileAccount());
            NEConfig.setToken(acc.getToken());
            // The major account, not the mobile account, is what gets stored as the ssn; the
            // mobile account becomes the user name.
            NEConfig.setSSN(acc.getMajorAccount());
        }
        return false;
    }
}
