package com.netease.loginapi.library.vo.export;

/**
 * Tells the server that the signed-in user scanned a QR code (verify type 9 confirms, -1 cancels).
 */
public class QrcodeVerifyRequest extends QrNotifyRequest {
    public QrcodeVerifyRequest(String uuid, String secret, int verifyType) {
        super(uuid, secret, verifyType);
    }
}
