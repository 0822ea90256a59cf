package com.netease.loginapi.library.vo;

import com.netease.loginapi.annotation.SerializedKey;
import com.netease.loginapi.expose.vo.URSAccount;
import com.netease.loginapi.library.BaseResponse;

/**
 * The mobile account a mobile login signed in.
 */
public class SmsVerifyResult extends BaseResponse {
    @SerializedKey("account")
    private URSAccount account;

    public URSAccount getAccount() {
        return account;
    }
}
