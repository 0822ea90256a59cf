/*
 * Handles a third-party login token exchange reply. retCode, retDesc and result are bound from the
 * reply keys and exposed as the result code and text. onParsed rejects a reply with an empty
 * retDesc using IO error 1023. Otherwise it converts getResultJson() into an OauthToken, which
 * both the result-object accessor and vertify use.
 */
package com.netease.loginapi.library.vo;

import android.text.TextUtils;

import com.netease.loginapi.annotation.SerializedKey;
import com.netease.loginapi.expose.OauthToken;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.expose.Verifiable;
import com.netease.loginapi.library.BaseResponse;
import com.netease.loginapi.library.ResultObjectProvider;
import com.netease.loginapi.util.json.SJson;

public class OauthTokenResponse extends BaseResponse implements Verifiable, ResultObjectProvider {
    public OauthTokenResponse() {

    }

    @SerializedKey("retCode")
    private int retCode;

    @SerializedKey("retDesc")
    private String retDesc;

    @SerializedKey("result")
    private String result;

    private transient OauthToken oauthToken;

    @Override
    public Object getResultObject(boolean forEventBus) {
        return oauthToken;
    }

    @Override
    public int getResultCode() {
        return retCode;
    }

    @Override
    public String getResultText() {
        return this.result;
    }

    @Override
    public void onParsed() {
        if (TextUtils.isEmpty(retDesc)) {
            throw URSException.ofIO(1023, "置换三方登录token信息失败");
        }
        oauthToken = SJson.fromJson(getResultJson(), OauthToken.class);
    }

    public OauthToken getOauthToken() {
        return oauthToken;
    }

    @Override
    public boolean vertify() {
        // Requires a parsed token that also passes its own check.
        return oauthToken != null && oauthToken.vertify();
    }
}
