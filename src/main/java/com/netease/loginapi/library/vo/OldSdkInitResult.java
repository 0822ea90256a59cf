package com.netease.loginapi.library.vo;

import com.netease.loginapi.annotation.SerializedKey;
import com.netease.loginapi.library.BaseResponse;

/**
 * The sdk id and key that the old init hands out.
 */
public class OldSdkInitResult extends BaseResponse {
    @SerializedKey("id")
    private String sdkId;

    @SerializedKey("key")
    private String sdkKey;

    public String getSdkId() {
        return sdkId;
    }

    public String getSdkKey() {
        return sdkKey;
    }
}
