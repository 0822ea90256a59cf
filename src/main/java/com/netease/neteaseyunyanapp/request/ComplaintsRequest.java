/*
 * Submits a complaint as a POST to the complaints path, parsing the reply as a raw YunYanResponse.
 * Contact and content are fixed at construction, while city name and code are read from AppConfig
 * only when getBody() runs, so the body carries the city current at send time rather than when the
 * request was created. All four values are serialized as JSON through the private Body holder.
 */
package com.netease.neteaseyunyanapp.request;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.netease.framework.util.JsonUtils;
import com.netease.framework.util.text.StringUtils;
import com.netease.neteaseyunyanapp.response.YunYanResponse;
import com.netease.neteaseyunyanapp.setting.AppConfig;
import com.netease.neteaseyunyanapp.util.ApiConfig;

public class ComplaintsRequest extends YunYanGsonRequest {

    public static final String TAG = "ComplaintsRequest";

    private String contact;
    private String content;

    public ComplaintsRequest(String contact, String content, Response.Listener<YunYanResponse> listener,
            Response.ErrorListener errorListener) {
        super(Method.POST, null, null, new TypeToken<YunYanResponse>() {
        }, listener, errorListener);

        this.contact = contact;
        this.content = content;
    }

    @Override
    public String getUrl() {
        return String.format("%s/api/complaints", ApiConfig.getBaseUrl(0));
    }

    @Override
    public byte[] getBody() {
        Body body = new Body();
        body.setCityName(AppConfig.getCityName());
        body.setCityCode(AppConfig.getCityCode());
        body.setContact(contact);
        body.setContent(content);
        // Serializes the filled Body; an empty result is replaced with "" so a zero-length byte
        // array is returned rather than failing.
        String bodyStr = JsonUtils.toJson(body);
        if (StringUtils.isEmpty(bodyStr)) {
            bodyStr = "";
        }
        // getBytes() without a charset uses the platform default encoding.
        return bodyStr.getBytes();
    }

    /**
     * Holds exactly the four values that JsonUtils.toJson serializes; getters and setters copy
     * fields with no checks.
     */
    private class Body {

        private String cityCode;
        private String cityName;
        private String contact;
        private String content;

        public String getCityCode() {
            return cityCode;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getContact() {
            return contact;
        }

        public void setContact(String contact) {
            this.contact = contact;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        @Override
        public String toString() {
            return "Body{" +
                    "cityCode='" + cityCode + '\'' +
                    ", cityName='" + cityName + '\'' +
                    ", contact='" + contact + '\'' +
                    ", content='" + content + '\'' +
                    '}';
        }
    }
}
