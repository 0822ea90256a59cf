/*
 * Requests one page of articles for a topic with GET, decoded into YunYanResponse<Articles>;
 * topic, request time and page number are fixed at construction and appended as query parameters
 * whenever getUrl() runs.
 */
package com.netease.neteaseyunyanapp.request;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.netease.neteaseyunyanapp.response.Articles;
import com.netease.neteaseyunyanapp.response.YunYanResponse;
import com.netease.neteaseyunyanapp.util.ApiConfig;

public class ArticlesRequest extends YunYanGsonRequest {

    private static final String TAG = "ArticlesRequest";
    private String topicId;

    private long requestTime;
    private int pageNum;

    public ArticlesRequest(String topicId, long requestTime, int pageNum,
            Response.Listener<YunYanResponse<Articles>> listener, Response.ErrorListener errorListener) {
        super(Method.GET, null, null, new TypeToken<YunYanResponse<Articles>>() {
        }, listener, errorListener);
        this.topicId = topicId;
        this.requestTime = requestTime;
        this.pageNum = pageNum;
    }

    @Override
    public String getUrl() {
        String url = String.format("%s/api/articles", ApiConfig.getBaseUrl(0));
        // Values are concatenated without URL encoding, e.g. topicId "7", requestTime 0, pageNum 2
        // gives "?topicId=7&requestTime=0&pageNum=2", and a null topicId becomes the text "null".
        url += "?topicId=" + topicId;
        url += "&requestTime=" + requestTime;
        url += "&pageNum=" + pageNum;
        return url;
    }
}
