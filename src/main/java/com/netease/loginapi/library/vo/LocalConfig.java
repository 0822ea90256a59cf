package com.netease.loginapi.library.vo;

import com.netease.loginapi.annotation.SerializedKey;
import com.netease.loginapi.library.BaseResponse;

import java.io.Serializable;

/**
 * The SDK's settings from the server, kept in the file "local_config".
 */
public class LocalConfig extends BaseResponse implements Serializable {
    @SerializedKey("logEnabled")
    private boolean logEnabled;

    public boolean isLogEnabled() {
        return logEnabled;
    }
}
