/*
 * Parses a login result. The response text is read as URL query parameters, and its "result" value
 * is decrypted with NEConfig's key. The decrypted text is parsed as query parameters again to
 * obtain token and username. If any stage yields nothing usable, parsing fails with IO error 1007.
 */
package com.netease.loginapi.library.vo;

import android.text.TextUtils;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.annotation.SerializedKey;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.library.RawResponse;
import com.netease.loginapi.util.Commons;
import com.netease.loginapi.util.SymmetricCrypto;

import java.util.Map;

public class LoginResultResponse extends RawResponse {

    @SerializedKey("token")
    private String token;

    @SerializedKey("username")
    private String username;

    @SerializedKey("ssn")
    private String ssn;

    @Override
    public void onParsed() {
        Map<String, String> result = Commons.parseURLQueryParam(getResultText());
        // do/while(false) lets the single success path break past the throw; every other branch,
        // whether null map, empty "result" or missing token or username, falls through to it.
        do {
            if (result != null) {
                String encryptedData = result.get("result");
                if (!TextUtils.isEmpty(encryptedData)) {
                    Map<String, String> params = Commons.parseURLQueryParam(SymmetricCrypto.decrypt(encryptedData, NEConfig.getKey()));
                    token = params.get("token");
                    considerReturnsSSNAsUsername(params);
                    // Both token and username must be non-empty. Because username comes from the
                    // "username" key, a reply lacking it fails even with a token.
                    if (Commons.notEmpty(token, username)) {
                        break;
                    }
                }
            }
            throw URSException.ofIO(1007, "解析登录返回数据失败");
        } while (false);
    }

    /*
     * The returned "username" is stored both as ssn and as username.
     */
    private void considerReturnsSSNAsUsername(Map<String, String> params) {
        ssn = params.get("username");
        username = ssn;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public String getSsn() {
        return ssn;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
