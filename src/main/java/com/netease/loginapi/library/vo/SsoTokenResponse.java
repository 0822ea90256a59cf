/*
 * Turns an SSO reply into an SSOToken. The result text is decrypted with NEConfig's key and parsed
 * as JSON. vertify accepts the token only when it exists and has a non-empty username and token.
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.expose.Verifiable;
import com.netease.loginapi.expose.vo.SSOToken;
import com.netease.loginapi.library.BaseResponse;
import com.netease.loginapi.library.ResultObjectProvider;
import com.netease.loginapi.util.Commons;
import com.netease.loginapi.util.SymmetricCrypto;
import com.netease.loginapi.util.json.SJson;

public class SsoTokenResponse extends BaseResponse implements Verifiable, ResultObjectProvider {

    private transient SSOToken ssoToken;

    @Override
    public Object getResultObject(boolean forEventBus) {
        return ssoToken;
    }

    @Override
    public void onParsed() {
        String decryptData = SymmetricCrypto.decrypt(getResultText(), NEConfig.getKey());
        ssoToken = SJson.fromJson(decryptData, SSOToken.class);
    }

    public SSOToken getSsoToken() {
        return ssoToken;
    }

    @Override
    public boolean vertify() {
        return ssoToken != null && Commons.notEmpty(ssoToken.getUsername(), ssoToken.getToken());
    }
}
