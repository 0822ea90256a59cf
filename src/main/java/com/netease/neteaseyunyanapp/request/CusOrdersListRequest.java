/*
 * Builds a GET request to the profile cus-orders path, whose JSON reply is parsed into a
 * YunYanResponse wrapping CusOrdersList; headers, content type and delivery logging come from
 * YunYanGsonRequest.
 */
package com.netease.neteaseyunyanapp.request;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.netease.neteaseyunyanapp.response.CusOrdersList;
import com.netease.neteaseyunyanapp.response.YunYanResponse;
import com.netease.neteaseyunyanapp.util.ApiConfig;

public class CusOrdersListRequest extends YunYanGsonRequest {
	private static final String TAG=CusOrdersListRequest.class.getSimpleName();

	public CusOrdersListRequest(Response.Listener<YunYanResponse<CusOrdersList>> listener, Response.ErrorListener errorListener) {
		// No URL or extra headers are passed here; getUrl and the inherited getHeaders supply
		// them.
		super(Method.GET, null, null, new TypeToken<YunYanResponse<CusOrdersList>> (){}, listener,errorListener);
	}

	@Override
	public String getUrl() {
			// The path is appended to ApiConfig.getBaseUrl(0) with no query string.
			return ApiConfig.getBaseUrl(0)+ "/api/profile/cus-orders";
	}
	

}
