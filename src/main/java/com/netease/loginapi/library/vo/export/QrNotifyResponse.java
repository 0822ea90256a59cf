package com.netease.loginapi.library.vo.export;

import com.netease.loginapi.library.ResponseResult;

/**
 * The code and description that the QR notify answers.
 */
public class QrNotifyResponse extends ResponseResult {
    public int getCode() {
        return getResultCode();
    }
}
