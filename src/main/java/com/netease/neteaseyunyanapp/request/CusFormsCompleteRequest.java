/*
 * Completes an existing customer form by PUTting its details to the cus-forms path for one form
 * number, with the reply parsed as a raw YunYanResponse. The caller fills a public Body with
 * house, time, location, product, area and address details and passes it in with the form number.
 * When getBody() runs, the form number is stamped into that Body and the whole object is
 * serialized as JSON, so the number travels in both the URL path and the payload.
 */
package com.netease.neteaseyunyanapp.request;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.netease.framework.util.JsonUtils;
import com.netease.framework.util.text.StringUtils;
import com.netease.neteaseyunyanapp.response.YunYanResponse;
import com.netease.neteaseyunyanapp.util.ApiConfig;

public class CusFormsCompleteRequest extends YunYanGsonRequest {
    private static final String TAG = "CusFormsCompleteRequest";
    /**
     * Caller-owned Body kept by reference; getBody() writes formNo into it, so the caller's object
     * is changed as a side effect.
     */
    private Body body;
    private String formNo;

    public CusFormsCompleteRequest(String formNo, Body body, Response.Listener<YunYanResponse> listener,
            Response.ErrorListener errorListener) {
        super(Method.PUT, null, null, new TypeToken<YunYanResponse>() {
        }, listener, errorListener);
        this.body = body;
        this.formNo = formNo;
    }

    @Override
    public String getUrl() {
        // e.g. formNo "F1" gives "<base>/api/cus-forms/F1"; a null formNo is formatted by
        // String.format as "null".
        return String.format("%s/api/cus-forms/%s", ApiConfig.getBaseUrl(0), formNo);
    }

    @Override
    public byte[] getBody() {
        // Overwrites any formNo the caller set, so the payload's number always equals the one in
        // the URL, since the private formNo field is never reassigned after construction.
        this.body.setFormNo(formNo);
        String bodyStr = JsonUtils.toJson(body);
        // An empty serialization result falls back to "", giving a zero-length body instead of an
        // exception.
        if (StringUtils.isEmpty(bodyStr)) {
            bodyStr = "";
        }
        return bodyStr.getBytes();
    }

    /**
     * Public and static so callers can build it without an outer request instance; it must be
     * non-null when passed in, because getBody() calls setFormNo on it.
     */
    public static class Body {
        private String random;
        private String formNo;
        /**
         * houseType and time are primitive ints, so when never set they hold 0, unlike the String
         * fields, which stay null.
         */
        private int houseType;
        private int time;

        private String cityCode;
        private String cityName;
        private String districtCode;
        private String districtName;
        private String product;
        private String areaSize;
        private String address;

        public String getRandom() {
            return random;
        }

        public void setRandom(String random) {
            this.random = random;
        }

        public String getFormNo() {
            return formNo;
        }

        public void setFormNo(String formNo) {
            this.formNo = formNo;
        }

        public int getHouseType() {
            return houseType;
        }

        public void setHouseType(int houseType) {
            this.houseType = houseType;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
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

        public String getDistrictCode() {
            return districtCode;
        }

        public void setDistrictCode(String districtCode) {
            this.districtCode = districtCode;
        }

        public String getDistrictName() {
            return districtName;
        }

        public void setDistrictName(String districtName) {
            this.districtName = districtName;
        }

        public String getProduct() {
            return product;
        }

        public void setProduct(String product) {
            this.product = product;
        }

        public String getAreaSize() {
            return areaSize;
        }

        public void setAreaSize(String areaSize) {
            this.areaSize = areaSize;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        @Override
        public String toString() {
            return "Body{" +
                    "random='" + random + '\'' +
                    ", formNo='" + formNo + '\'' +
                    ", houseType=" + houseType +
                    ", time=" + time +
                    ", cityCode='" + cityCode + '\'' +
                    ", cityName='" + cityName + '\'' +
                    ", districtCode='" + districtCode + '\'' +
                    ", districtName='" + districtName + '\'' +
                    ", product='" + product + '\'' +
                    ", areaSize='" + areaSize + '\'' +
                    ", address='" + address + '\'' +
                    '}';
        }
    }
}
