/*
 * Ends the session with a DELETE to the session endpoint, naming the terminal in the query; the
 * reply is parsed into a plain YunYanResponse with no typed payload.
 */
package com.netease.neteaseyunyanapp.request;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.netease.neteaseyunyanapp.response.YunYanResponse;
import com.netease.neteaseyunyanapp.setting.AppConfig;
import com.netease.neteaseyunyanapp.util.ApiConfig;

public class LogoutRequest extends YunYanGsonRequest {
	public static final String TAG =LogoutRequest.class.getSimpleName();


	public LogoutRequest(Response.Listener<YunYanResponse> listener, Response.ErrorListener errorListener) {
		super(Method.DELETE, null, null, new TypeToken<YunYanResponse> (){}, listener,errorListener);
	}

	@Override
	public String getUrl() {
			// The serial number is read from AppConfig each time getUrl runs and appended as is.
			return ApiConfig.getBaseUrl(0)+ "/api/session?terminalSn="+ AppConfig.getTerminalSn();
	}

}
