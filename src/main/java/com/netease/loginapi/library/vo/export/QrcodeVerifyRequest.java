package com.netease.loginapi.library.vo.export;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.library.RequestParams;

/**
 * Tells the server that the signed-in user scanned a QR code (verify type 9 confirms, -1 cancels).
 */
public class QrcodeVerifyRequest extends RequestParams {
    public QrcodeVerifyRequest(String uuid, String secret, int verifyType) {
        super(true);
        putUserName();
        addParam("token", NEConfig.getToken());
        addParam("uuid", uuid);
        addParam("secret", secret);
        addParam("verifyType", verifyType);
    }
}
