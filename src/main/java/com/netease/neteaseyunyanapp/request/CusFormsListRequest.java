/*
 * Fetches one page of the user's customer forms from the profile path with GET, decoded into
 * YunYanResponse<CusFormsList>.
 */
package com.netease.neteaseyunyanapp.request;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.netease.neteaseyunyanapp.response.CusFormsList;
import com.netease.neteaseyunyanapp.response.YunYanResponse;
import com.netease.neteaseyunyanapp.util.ApiConfig;

public class CusFormsListRequest extends YunYanGsonRequest {

    private static final String TAG = "CusFormsListRequest";

    private int pageNum;

    public CusFormsListRequest(int pageNum, Response.Listener<YunYanResponse<CusFormsList>> listener,
            Response.ErrorListener errorListener) {
        super(Method.GET, null, null, new TypeToken<YunYanResponse<CusFormsList>>() {
        }, listener, errorListener);
        this.pageNum = pageNum;
    }

    @Override
    public String getUrl() {
        String url = String.format("%s/api/profile/cus-forms", ApiConfig.getBaseUrl(0));
        // pageNum is appended as given with no range check, e.g. pageNum 1 yields "?pageNum=1".
        url += "?pageNum=" + pageNum;
        return url;
    }
}
