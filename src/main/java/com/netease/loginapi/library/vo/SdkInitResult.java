package com.netease.loginapi.library.vo;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.annotation.SerializedKey;
import com.netease.loginapi.expose.Verifiable;
import com.netease.loginapi.library.BaseResponse;
import com.netease.loginapi.util.RsaUtil;

/**
 * The sdk id and key that init hands out, signed by the server.
 */
public class SdkInitResult extends BaseResponse implements Verifiable {
    @SerializedKey("id")
    private String sdkId;

    @SerializedKey("key")
    private String sdkKey;

    @SerializedKey("sign")
    private String sign;

    public String getSdkId() {
        return sdkId;
    }

    public String getSdkKey() {
        return sdkKey;
    }

    /**
     * The sign must be the server's RSA signature of id + key.
     */
    public boolean verifySign() {
        return RsaUtil.verify(NEConfig.getURSServerPublicKey(), sdkId + sdkKey, sign);
    }

    @Override
    public boolean vertify() {
        return verifySign();
    }
}
