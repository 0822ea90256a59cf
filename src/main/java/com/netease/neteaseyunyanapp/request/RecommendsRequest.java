/*
 * Fetches a page of recommendations with a GET whose query carries a request time, a page number
 * and, when set, the stored city code; the reply becomes a YunYanResponse wrapping Recommends.
 */
package com.netease.neteaseyunyanapp.request;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.netease.framework.util.text.StringUtils;
import com.netease.neteaseyunyanapp.response.Recommends;
import com.netease.neteaseyunyanapp.response.YunYanResponse;
import com.netease.neteaseyunyanapp.setting.AppConfig;
import com.netease.neteaseyunyanapp.util.ApiConfig;

public class RecommendsRequest extends YunYanGsonRequest {
	private static final String TAG=RecommendsRequest.class.getSimpleName();
	/**
	 * Sent unchanged as requestTime and pageNum; this class does not check their range.
	 */
	private long requestTime;
	private int pageNum;

	public RecommendsRequest(long requestTime, int pageNum, Response.Listener<YunYanResponse<Recommends>> listener, Response.ErrorListener errorListener) {
		super(Method.GET, null, null, new TypeToken<YunYanResponse<Recommends>> (){}, listener,errorListener);
		this.requestTime = requestTime;
		this.pageNum = pageNum;
	}

	@Override
	public String getUrl() {
			String url = ApiConfig.getBaseUrl(0)+ "/api/recommends";
		url +="?requestTime="+requestTime;
		url +="&pageNum="+pageNum;
		// The city code is joined with & because the query is already started, e.g. time 1000,
		// page 1 and city abc give ?requestTime=1000&pageNum=1&cityCode=abc.
		if (!StringUtils.isEmpty(AppConfig.getCityCode())){
			url += "&cityCode="+AppConfig.getCityCode();
		}
		return url;
	}
}
