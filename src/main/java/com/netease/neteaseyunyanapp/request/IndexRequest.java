/*
 * Fetches the index data with a GET, parsed into a YunYanResponse wrapping Index, optionally
 * narrowed by the city code stored in AppConfig.
 */
package com.netease.neteaseyunyanapp.request;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.netease.framework.util.text.StringUtils;
import com.netease.neteaseyunyanapp.response.Index;
import com.netease.neteaseyunyanapp.response.YunYanResponse;
import com.netease.neteaseyunyanapp.setting.AppConfig;
import com.netease.neteaseyunyanapp.util.ApiConfig;

public class IndexRequest extends YunYanGsonRequest {
	private static final String TAG=IndexRequest.class.getSimpleName();

	public IndexRequest(Response.Listener<YunYanResponse<Index>> listener, Response.ErrorListener errorListener) {
		super(Method.GET, null, null, new TypeToken<YunYanResponse<Index>> (){}, listener,errorListener);
	}

	@Override
	public String getUrl() {
		String url = ApiConfig.getBaseUrl(0)+ "/api/index";
		// cityCode is added only when AppConfig holds a non-empty value, e.g. code abc gives
		// .../api/index?cityCode=abc; otherwise the bare path is requested.
		if (!StringUtils.isEmpty(AppConfig.getCityCode())){
			url += "?cityCode="+AppConfig.getCityCode();
		}
		return url;
	}


}
