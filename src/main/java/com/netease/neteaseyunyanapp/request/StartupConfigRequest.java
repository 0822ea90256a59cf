/*
 * Fetches the startup configuration with a plain GET to the startup-config path, parsed into a
 * YunYanResponse wrapping StartupConfig.
 */
package com.netease.neteaseyunyanapp.request;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.netease.neteaseyunyanapp.response.StartupConfig;
import com.netease.neteaseyunyanapp.response.YunYanResponse;
import com.netease.neteaseyunyanapp.util.ApiConfig;

public class StartupConfigRequest extends YunYanGsonRequest {
	private static final String TAG=StartupConfigRequest.class.getSimpleName();

	public StartupConfigRequest(Response.Listener<YunYanResponse<StartupConfig>> listener, Response.ErrorListener errorListener) {
		// Passes null headers and URL; getUrl and the inherited getHeaders fill them in.
		super(Method.GET, null, null, new TypeToken<YunYanResponse<StartupConfig>> (){}, listener,errorListener);
	}

	@Override
	public String getUrl() {
			return ApiConfig.getBaseUrl(0)+ "/api/startup-config";
	}
	

}
