/*
 * Loads base data with a GET decoded into YunYanResponse<BaseData>, optionally narrowed by a types
 * filter given at construction.
 */
package com.netease.neteaseyunyanapp.request;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.netease.framework.util.text.StringUtils;
import com.netease.neteaseyunyanapp.response.BaseData;
import com.netease.neteaseyunyanapp.response.YunYanResponse;
import com.netease.neteaseyunyanapp.util.ApiConfig;

public class BaseDataRequest extends YunYanGsonRequest {
    private static final String TAG = "BaseDataRequest";
    private String types;

    public BaseDataRequest(String types, Response.Listener<YunYanResponse<BaseData>> listener,
            Response.ErrorListener errorListener) {
        super(Method.GET, null, null, new TypeToken<YunYanResponse<BaseData>>() {
        }, listener, errorListener);
        this.types = types;
    }

    @Override
    public String getUrl() {
        String url = String.format("%s/api/base-data2", ApiConfig.getBaseUrl(0));
        // When StringUtils.isEmpty(types) holds, no query string is added, so the URL ends at
        // "/api/base-data2" rather than at a dangling "?types=".
        if (!StringUtils.isEmpty(types)) {
            url += "?types=" + types;
        }
        return url;
    }
}
