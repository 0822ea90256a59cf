/*
 * Books an appointment for a customer order: a POST whose URL path carries the order id and whose
 * JSON body carries supId and the booking time, with the reply parsed as a raw YunYanResponse. All
 * three values are fixed at construction, and a fresh Body is built on each getBody() call.
 */
package com.netease.neteaseyunyanapp.request;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.netease.framework.util.JsonUtils;
import com.netease.framework.util.text.StringUtils;
import com.netease.neteaseyunyanapp.response.YunYanResponse;
import com.netease.neteaseyunyanapp.util.ApiConfig;

public class CusOrdersAppointmentsRequest extends YunYanGsonRequest {

    private static final String TAG = "CusOrdersAppointmentsRequest";

    private long orderId;
    private long supId;
    private long bookTime;

    public CusOrdersAppointmentsRequest(long orderId, long supId, long bookTime,
            Response.Listener<YunYanResponse> listener, Response.ErrorListener errorListener) {
        super(Method.POST, null, null, new TypeToken<YunYanResponse>() {
        }, listener, errorListener);

        this.orderId = orderId;
        this.supId = supId;
        this.bookTime = bookTime;
    }

    @Override
    public String getUrl() {
        // orderId goes only into the path, e.g. orderId 5 gives
        // "<base>/api/profile/cus-orders/5/appointments"; it is not repeated in the body.
        return ApiConfig.getBaseUrl(0) + "/api/profile/cus-orders/" + orderId + "/appointments";
    }

    @Override
    public byte[] getBody() {
        Body body = new Body();
        body.setBookTime(bookTime);
        body.setSupId(supId);
        String bodyStr = JsonUtils.toJson(body);
        // An empty serialization result falls back to "", yielding a zero-length body.
        if (StringUtils.isEmpty(bodyStr)) {
            bodyStr = "";
        }
        return bodyStr.getBytes();
    }

    /**
     * Private holder for exactly the two body values; both are set from the request's fields
     * before serialization.
     */
    private class Body {
        private long supId;
        private long bookTime;

        public long getSupId() {
            return supId;
        }

        public void setSupId(long supId) {
            this.supId = supId;
        }

        public long getBookTime() {
            return bookTime;
        }

        public void setBookTime(long bookTime) {
            this.bookTime = bookTime;
        }
    }
}
