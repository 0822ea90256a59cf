/*
 * Builds the parameters for logging in with an SMS code. The code, mobile number and options are
 * kept out of the annotated fields. They are validated and added as plain parameters in
 * onPreSerialize.
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.URSdk;
import com.netease.loginapi.expose.vo.LoginOptions;
import com.netease.loginapi.library.RequestParams;
import com.netease.loginapi.util.Commons;
import com.netease.loginapi.util.DeviceInfo;

public class SmsCodeLoginParams extends RequestParams {
    private transient String smsCode;
    private transient String mobile;
    private transient LoginOptions loginOptions;
    public SmsCodeLoginParams(String smsCode, String mobile, LoginOptions loginOptions) {
        super(false);
        this.smsCode = smsCode;
        this.mobile = mobile;
        // A null options argument becomes a default LoginOptions, so the flag reads in
        // onPreSerialize never dereference null.
        this.loginOptions = loginOptions == null ? new LoginOptions() : loginOptions;
    }

    @Override
    public void onPreSerialize() {
        super.onPreSerialize();

        // The mobile number is checked before the device id is fetched, and both checks come
        // before any parameter is added.
        if (!Commons.vertifyMobileNumber(mobile)) {
            fail("Invalid Mobile Number");
        }

        final String uniqueId = DeviceInfo.getUniqueId(URSdk.getContext());
        if (!Commons.notEmpty(uniqueId, smsCode)) {
            fail("Invalid Parameters");
        }

        addParam("smscode", smsCode);
        addParam("mobile", mobile);
        addParam(uniqueIdKey, uniqueId);

        // The two option flags are sent under the server's names "loginException" and
        // "needLeakInfo".
        addParam("loginException", loginOptions.abnormalQueryFlag);
        addParam("needLeakInfo", loginOptions.leakQueryFlag);
    }
}
