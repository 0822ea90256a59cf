/*
 * Creates a new customer form with a POST to the cus-forms path, decoding the reply as
 * YunYanResponse<CusForms>. The caller builds a public Body carrying contact, city, source ids and
 * utm tracking fields and passes it in. When getBody() runs, the terminal field is forced to 3 and
 * the whole Body is serialized to JSON. Nothing beyond the base path goes into the URL, so every
 * form detail travels in the body.
 */
package com.netease.neteaseyunyanapp.request;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.netease.framework.util.JsonUtils;
import com.netease.framework.util.text.StringUtils;
import com.netease.neteaseyunyanapp.response.CusForms;
import com.netease.neteaseyunyanapp.response.YunYanResponse;
import com.netease.neteaseyunyanapp.util.ApiConfig;

public class CusFormsRequest extends YunYanGsonRequest {

    private static final String TAG = "CusFormsRequest";
    /**
     * Caller's Body, held by reference and mutated by getBody(); it must be non-null because
     * getBody() calls setTerminal on it.
     */
    private Body body;

    public CusFormsRequest(Body body,
            Response.Listener<YunYanResponse<CusForms>> listener,
            Response.ErrorListener errorListener) {
        super(Method.POST, null, null, new TypeToken<YunYanResponse<CusForms>>() {
        }, listener, errorListener);
        this.body = body;
    }

    @Override
    public String getUrl() {
        return String.format("%s/api/cus-forms", ApiConfig.getBaseUrl(0));
    }

    @Override
    public byte[] getBody() {

        // Any terminal value the caller set is replaced with 3 on every getBody() call, so
        // setTerminal on Body has no effect on what is sent.
        body.setTerminal(3);
        String bodyStr = JsonUtils.toJson(body);
        // An empty serialization result is replaced by "", giving a zero-length request body.
        if (StringUtils.isEmpty(bodyStr)) {
            bodyStr = "";
        }
        // getBytes() without a charset encodes with the platform default.
        return bodyStr.getBytes();
    }

    /**
     * Static nested so callers can instantiate it directly; every getter and setter copies its
     * field as is, with no validation.
     */
    public static class Body {
        private String mobile;
        private String name;
        private String cityCode;
        private String cityName;
        /**
         * Overwritten by CusFormsRequest.getBody() before serialization.
         */
        private int terminal;
        /**
         * Primitive int, so it is 0 when the caller never sets it.
         */
        private int sourceType;
        /**
         * The long id fields also default to 0 when unset; nothing in this class drops or checks
         * zero ids before serialization.
         */
        private long businessId;
        private long designerId;
        private long comboId;
        private long photosetId;
        /**
         * The four utm fields are Strings left null unless set, and they are serialized along with
         * the rest of Body.
         */
        private String utmSource;
        private String utmCompany;
        private String utmPromotion;
        private String utmAd;

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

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

        public int getTerminal() {
            return terminal;
        }

        public void setTerminal(int terminal) {
            this.terminal = terminal;
        }

        public int getSourceType() {
            return sourceType;
        }

        public void setSourceType(int sourceType) {
            this.sourceType = sourceType;
        }

        public long getBusinessId() {
            return businessId;
        }

        public void setBusinessId(long businessId) {
            this.businessId = businessId;
        }

        public long getDesignerId() {
            return designerId;
        }

        public void setDesignerId(long designerId) {
            this.designerId = designerId;
        }

        public long getComboId() {
            return comboId;
        }

        public void setComboId(long comboId) {
            this.comboId = comboId;
        }

        public long getPhotosetId() {
            return photosetId;
        }

        public void setPhotosetId(long photosetId) {
            this.photosetId = photosetId;
        }

        public String getUtmSource() {
            return utmSource;
        }

        public void setUtmSource(String utmSource) {
            this.utmSource = utmSource;
        }

        public String getUtmCompany() {
            return utmCompany;
        }

        public void setUtmCompany(String utmCompany) {
            this.utmCompany = utmCompany;
        }

        public String getUtmPromotion() {
            return utmPromotion;
        }

        public void setUtmPromotion(String utmPromotion) {
            this.utmPromotion = utmPromotion;
        }

        public String getUtmAd() {
            return utmAd;
        }

        public void setUtmAd(String utmAd) {
            this.utmAd = utmAd;
        }

        @Override
        public String toString() {
            return "Body{" +
                    "mobile='" + mobile + '\'' +
                    ", name='" + name + '\'' +
                    ", cityCode='" + cityCode + '\'' +
                    ", cityName='" + cityName + '\'' +
                    ", terminal=" + terminal +
                    ", sourceType=" + sourceType +
                    ", businessId=" + businessId +
                    ", designerId=" + designerId +
                    ", comboId=" + comboId +
                    ", photosetId=" + photosetId +
                    ", utmSource='" + utmSource + '\'' +
                    ", utmCompany='" + utmCompany + '\'' +
                    ", utmPromotion='" + utmPromotion + '\'' +
                    ", utmAd='" + utmAd + '\'' +
                    '}';
        }
    }
}
