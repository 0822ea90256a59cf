package com.netease.loginapi.library.vo;

import com.netease.loginapi.library.RequestParams;

/**
 * Asks for an SMS login code for a mobile number.
 */
public class MobileRequest extends RequestParams {
    public MobileRequest(String mobile) {
        super(true);
        addParam("mobile", mobile);
    }
}
