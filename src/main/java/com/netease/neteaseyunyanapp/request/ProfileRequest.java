/*
 * Fetches the profile with a GET, parsed into a YunYanResponse wrapping User, the same payload
 * type LoginRequest returns.
 */
package com.netease.neteaseyunyanapp.request;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.netease.neteaseyunyanapp.response.User;
import com.netease.neteaseyunyanapp.response.YunYanResponse;
import com.netease.neteaseyunyanapp.setting.AppConfig;
import com.netease.neteaseyunyanapp.util.ApiConfig;

public class ProfileRequest extends YunYanGsonRequest {
	private static final String TAG=ProfileRequest.class.getSimpleName();

	public ProfileRequest(Response.Listener<YunYanResponse<User>> listener, Response.ErrorListener errorListener) {
		super(Method.GET, null, null, new TypeToken<YunYanResponse<User>> (){}, listener,errorListener);
	}

	@Override
	public String getUrl() {
			// terminalSn is read from AppConfig each time getUrl is called, so the query reflects
			// the value current at that moment.
			return ApiConfig.getBaseUrl(0)+ "/api/profile?terminalSn="+ AppConfig.getTerminalSn();
	}
	

}
