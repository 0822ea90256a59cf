/*
 * encrypt returns the Base64, without line breaks, of the content's UTF-8 bytes.
 */
package com.netease.galaxy;

import android.util.Base64;

/**
 * 上报协议里dec、act、sk字段和激活参数d的编码（可逆，接收端解码）
 */
class Encryptor {

    static String encrypt(String content) throws Exception {
        return Base64.encodeToString(content.getBytes("UTF-8"), Base64.NO_WRAP);
    }
}
