/*
 * Parses an SMS unlock reply. Result code 411 is turned into a business exception whose exposed
 * error response carries the returned number and code as an SmsUnlockCode.
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.annotation.SerializedKey;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.expose.vo.SmsUnlockCode;
import com.netease.loginapi.library.BaseResponse;

public class SmsUnlockResponse extends BaseResponse {
    public static final int SMS_UNLOCK_ERROR_CODE = 411;
    @SerializedKey("number")
    private String number;

    @SerializedKey("code")
    private String code;

    @Override
    public void onParsed() {
        // The parent parse runs first, so the result code and text are available here.
        super.onParsed();
        if (getResultCode() == SMS_UNLOCK_ERROR_CODE) {
            URSException e = URSException.ofBisuness(SMS_UNLOCK_ERROR_CODE, getResultText());
            e.setExposedErrorResponse(new SmsUnlockCode(number, code));
            throw e;
        }
    }

    public String getCode() {
        return code;
    }

    public String getNumber() {
        return number;
    }
}
