/*
 * Fetches the newest app version record with a GET request, decoded through the TypeToken into
 * YunYanResponse<AppVersions> and handed to the given listener; the URL is rebuilt on every
 * getUrl() call from base slot 0 plus fixed platform and channel query parameters.
 */
package com.netease.neteaseyunyanapp.request;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.netease.framework.app.ContextHolder;
import com.netease.framework.util.ChannelUtils;
import com.netease.neteaseyunyanapp.response.AppVersions;
import com.netease.neteaseyunyanapp.response.YunYanResponse;
import com.netease.neteaseyunyanapp.util.ApiConfig;

public class AppVersionsRequest extends YunYanGsonRequest {

    private static final String TAG = "AppVersionsRequest";

    public AppVersionsRequest(Response.Listener<YunYanResponse<AppVersions>> listener,
            Response.ErrorListener errorListener) {
        super(Method.GET, null, null, new TypeToken<YunYanResponse<AppVersions>>() {
        }, listener, errorListener);

    }

    @Override
    public String getUrl() {
        String url = String.format("%s/api/app-versions/newest", ApiConfig.getBaseUrl(0));
        url += "?platform=ANDROID";
        // The channel is looked up from the global context at URL-build time, not at construction.
        url += "&channel=" + ChannelUtils.getChannel(ContextHolder.getContext());
        return url;
    }
}
