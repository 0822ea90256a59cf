package com.netease.loginapi.library.vo.export;

/**
 * The code and description that the QR verify answers.
 */
public class QrcodeVerifyResponse extends QrNotifyResponse {
}
