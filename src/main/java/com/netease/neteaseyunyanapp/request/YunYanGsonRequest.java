/*
 * Base for the app's API requests: it forwards construction to BaseRequest with either a Class or
 * a TypeToken for parsing, marks bodies as UTF-8 JSON, builds the same header set for every
 * request, and logs the server's request id before a YunYanResponse reaches the listener.
 * Subclasses such as LoginRequest pass null headers and URL and supply the address by overriding
 * getUrl and, for POST, getBody.
 */
package com.netease.neteaseyunyanapp.request;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.netease.framework.app.ContextHolder;
import com.netease.framework.app.network.BaseRequest;
import com.netease.framework.log.Logger;
import com.netease.framework.util.AppInfo;
import com.netease.neteaseyunyanapp.response.YunYanResponse;
import com.netease.neteaseyunyanapp.setting.AppConfig;

import java.util.HashMap;
import java.util.Map;

public class YunYanGsonRequest<T> extends BaseRequest<T>{
	private static final String TAG= YunYanGsonRequest.class.getSimpleName();

	public YunYanGsonRequest(int method, Map<String, String> headers, String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, headers, url, clazz, listener, errorListener);
	}

	/**
	 * The TypeToken form keeps generic types such as YunYanResponse<User> that a Class object
	 * cannot express.
	 */
	public YunYanGsonRequest(int method, Map<String, String> headers, String url, TypeToken<T> typeToken, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, headers, url, typeToken, listener, errorListener);
	}

	public YunYanGsonRequest(String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(url, clazz, listener, errorListener);
	}

	public YunYanGsonRequest(String url, TypeToken<T> typeToken, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(url, typeToken, listener, errorListener);
	}

	@Override
	public String getBodyContentType() {
		return "application/json; charset=UTF-8";
	}

	@Override
	public Map<String, String> getHeaders()  {
		Map map = new HashMap<>();
		// One of two key values is chosen by AppConfig.isEnabled() at call time.
		if (AppConfig.isEnabled()){
			map.put("key","API_KEY_PLACEHOLDER_1");
		}else {
			map.put("key","API_KEY_PLACEHOLDER_2");
		}
		map.put("api-version","1");

		// Format is NetEaseYunyanApp/<versionName> (<model>;<os> <screen>; Build:<code>;
		// Scale:<scale>), e.g. version 1.0, model X, os 9, screen 1080x1920, code 5 and scale 3.0
		// give NetEaseYunyanApp/1.0 (X;9 1080x1920; Build:5; Scale:3.0).
		String userAgent = "NetEaseYunyanApp/";
		userAgent += AppInfo.getVersionName(ContextHolder.getContext())+" (";
		userAgent += AppInfo.getDeviceModel()+";";
		userAgent += AppInfo.getOsVersion()+" "+AppInfo.getScreenSize()+";";
		userAgent += " Build:"+AppInfo.getVersionCode(ContextHolder.getContext())+";";
		userAgent += " Scale:"+AppInfo.getScale(ContextHolder.getContext())+")";
		map.put("user-agent",userAgent);

		// HashMap accepts null values, so whatever AppConfig returns is stored as is.
		map.put("authorization", AppConfig.getAuthorization());
		return map;
	}


	@Override
	protected void deliverResponse(T response) {
		// Only YunYanResponse payloads carry a request id; other types skip the log and are
		// delivered unchanged.
		if (response instanceof YunYanResponse){
			Logger.debug(TAG,"requestId = "+((YunYanResponse) response).getRequestId());
		}
		// Delivery follows the log line, so the id appears before listener code runs.
		super.deliverResponse(response);
	}
}
