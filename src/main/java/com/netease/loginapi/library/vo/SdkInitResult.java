package com.netease.loginapi.library.vo;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.annotation.SerializedKey;
import com.netease.loginapi.expose.Verifiable;
import com.netease.loginapi.util.RsaUtil;

/**
 * The sdk id and key that init hands out, signed by the server.
 */
public class SdkInitResult extends OldSdkInitResult implements Verifiable {
    @SerializedKey("sign")
    private String sign;

    /**
     * The sign must be the server's RSA signature of id + key.
     */
    public boolean verifySign() {
        return RsaUtil.verify(NEConfig.getURSServerPublicKey(), getSdkId() + getSdkKey(), sign);
    }

    @Override
    public boolean vertify() {
        return verifySign();
    }
}
