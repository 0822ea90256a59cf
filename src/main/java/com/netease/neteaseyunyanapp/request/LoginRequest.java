/*
 * Signs in through the session endpoint: a POST whose JSON body names the terminal, a login source
 * chosen from an integer type, and the caller's source parameters, with the reply parsed into a
 * YunYanResponse wrapping User. The terminal serial number is read from AppConfig when getBody
 * runs, not when the request is constructed.
 */
package com.netease.neteaseyunyanapp.request;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.netease.framework.util.JsonUtils;
import com.netease.framework.util.text.StringUtils;
import com.netease.neteaseyunyanapp.response.User;
import com.netease.neteaseyunyanapp.response.YunYanResponse;
import com.netease.neteaseyunyanapp.setting.AppConfig;
import com.netease.neteaseyunyanapp.util.ApiConfig;

import java.util.Map;

public class LoginRequest extends YunYanGsonRequest {
	public static final String TAG =LoginRequest.class.getSimpleName();

	private int loginType;
	/**
	 * Stored as given and passed unchanged into Body, whose field is typed for String keys and
	 * values.
	 */
	private Map map;

	public LoginRequest(int loginType, Map sourceParams, Response.Listener<YunYanResponse<User>> listener, Response.ErrorListener errorListener) {
		super(Method.POST, null, null, new TypeToken<YunYanResponse<User>> (){}, listener,errorListener);
		this.loginType = loginType;
		this.map = sourceParams;
	}

	@Override
	public String getUrl() {
			return ApiConfig.getBaseUrl(0)+ "/api/session";
	}

	@Override
	public byte[] getBody() {
		Body body = new Body();
		body.setTerminalSn(AppConfig.getTerminalSn());
		// 0 selects URS and 1 selects WEIXIN; with no default branch, any other loginType leaves
		// source null in Body.
		switch (loginType){
			case 0:
				body.setSource("URS");
				break;
			case 1:
				body.setSource("WEIXIN");
				break;
		}
		// The reference is assigned without copying, so changes to the caller's map before the
		// body is built appear in the request.
		body.setSourceParams(map);
		String bodyString = JsonUtils.toJson(body);

		// When JsonUtils.toJson gives an empty result, the request body becomes zero bytes.
		if(StringUtils.isEmpty(bodyString)){
			bodyString = "";
		}
		return bodyString.getBytes();
	}

	private class Body{
		private String terminalSn;
		private String source;
		private Map<String,String> sourceParams;

		public String getTerminalSn() {
			return terminalSn;
		}

		public void setTerminalSn(String terminalSn) {
			this.terminalSn = terminalSn;
		}

		public String getSource() {
			return source;
		}

		public void setSource(String source) {
			this.source = source;
		}

		public Map<String, String> getSourceParams() {
			return sourceParams;
		}

		public void setSourceParams(Map<String, String> sourceParams) {
			this.sourceParams = sourceParams;
		}

		/**
		 * Not used by getBody, which serializes the fields through JsonUtils.
		 */
		@Override
		public String toString() {
			return "Body{" +
					"terminalSn='" + terminalSn + '\'' +
					", source='" + source + '\'' +
					", sourceParams=" + sourceParams +
					'}';
		}
	}

}
