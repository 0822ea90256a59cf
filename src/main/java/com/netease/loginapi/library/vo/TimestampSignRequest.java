/*
 * Builds the request for the shared-login tickets. At serialization it adds the current
 * millisecond time and an RSA signature over the product name followed by that time.
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.library.RequestParams;
import com.netease.loginapi.util.RsaUtil;

import java.io.UnsupportedEncodingException;

/**
 * Asks for the shared-login tickets: the time, signed with the client's private key.
 */
public class TimestampSignRequest extends RequestParams {
    public TimestampSignRequest() {
        super(true);
    }

    @Override
    public void onPreSerialize() {
        super.onPreSerialize();
        // The time is read here, not in the constructor, so it matches when the request is sent.
        // The same value goes into both the param and the signed text: for example, product "p" at
        // 1700 signs "p1700".
        long ctt = System.currentTimeMillis();
        addParam(cttKey, ctt);
        try {
            addParam(signKey, RsaUtil.sign(NEConfig.getURSClientPrivateKey(), NEConfig.getProduct() + ctt));
        } catch (UnsupportedEncodingException e) {
            fail(e.getMessage());
        }
    }
}
