/*
 * Asks the server to send a code to a mobile number: a POST to the profile code-send path whose
 * JSON body holds only the mobile, with the reply parsed as a raw YunYanResponse. The mobile is
 * kept from construction and wrapped into a fresh Body each time getBody() is called.
 */
package com.netease.neteaseyunyanapp.request;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.netease.framework.util.JsonUtils;
import com.netease.framework.util.text.StringUtils;
import com.netease.neteaseyunyanapp.response.YunYanResponse;
import com.netease.neteaseyunyanapp.util.ApiConfig;

public class CodeSendRequest extends YunYanGsonRequest {

    public static final String TAG = "CodeSendRequest";

    private String mobile;

    public CodeSendRequest(String mobile, Response.Listener<YunYanResponse> listener,
            Response.ErrorListener errorListener) {
        super(Method.POST, null, null, new TypeToken<YunYanResponse>() {
        }, listener, errorListener);
        this.mobile = mobile;
    }

    @Override
    public String getUrl() {
        return String.format("%s/api/profile/code-send", ApiConfig.getBaseUrl(0));
    }

    @Override
    public byte[] getBody() {
        Body body = new Body();
        body.setMobile(mobile);
        String bodyStr = JsonUtils.toJson(body);
        // An empty serialization result is replaced with "", so getBody() then returns a
        // zero-length array.
        if (StringUtils.isEmpty(bodyStr)) {
            bodyStr = "";
        }
        // getBytes() with no charset argument encodes with the platform default charset.
        return bodyStr.getBytes();
    }

    /**
     * Private holder for the single value JsonUtils.toJson serializes; its accessors only copy the
     * field.
     */
    private class Body {
        private String mobile;

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        @Override
        public String toString() {
            return "Body{" +
                    "mobile='" + mobile + '\'' +
                    '}';
        }
    }
}
