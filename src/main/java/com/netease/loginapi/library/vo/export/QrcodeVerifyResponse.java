package com.netease.loginapi.library.vo.export;

import com.netease.loginapi.library.ResponseResult;

/**
 * The code and description that the QR notify answers.
 */
public class QrcodeVerifyResponse extends ResponseResult {
    public QrcodeVerifyResponse() {
    }

    public int getCode() {
        return getResultCode();
    }
}
