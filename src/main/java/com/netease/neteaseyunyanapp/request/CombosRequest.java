/*
 * Describes a GET request for one combo by its id: the constructor hands the base request a
 * TypeToken for YunYanResponse<Combos> plus the listeners, and getUrl builds the address from the
 * stored id.
 */
package com.netease.neteaseyunyanapp.request;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.netease.neteaseyunyanapp.response.Combos;
import com.netease.neteaseyunyanapp.response.YunYanResponse;
import com.netease.neteaseyunyanapp.util.ApiConfig;

public class CombosRequest extends YunYanGsonRequest {
    private static final String TAG = "CombosRequest";
    private long comboId;

    public CombosRequest(long comboId, Response.Listener<YunYanResponse<Combos>> listener,
            Response.ErrorListener errorListener) {
        super(Method.GET, null, null, new TypeToken<YunYanResponse<Combos>>() {
        }, listener, errorListener);
        this.comboId = comboId;
    }

    @Override
    public String getUrl() {
        // With comboId 42 the path ends in "/api/combos/42".
        return ApiConfig.getBaseUrl(0) + "/api/combos/" + comboId;
    }
}
