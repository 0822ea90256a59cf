/*
 * Binds a mobile number to the profile: a POST whose JSON body carries the number and a code,
 * answered by a plain YunYanResponse with no typed payload.
 */
package com.netease.neteaseyunyanapp.request;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.netease.framework.util.JsonUtils;
import com.netease.framework.util.text.StringUtils;
import com.netease.neteaseyunyanapp.response.YunYanResponse;
import com.netease.neteaseyunyanapp.util.ApiConfig;

public class MobileBindRequest extends YunYanGsonRequest {
	public static final String TAG =MobileBindRequest.class.getSimpleName();

	/**
	 * Both values are stored as given and copied into Body only when getBody runs; the constructor
	 * does not check them.
	 */
	private String mobile;
	private String code;

	public MobileBindRequest( String mobile,String code, Response.Listener<YunYanResponse> listener, Response.ErrorListener errorListener) {
		super(Method.POST, null, null, new TypeToken<YunYanResponse> (){}, listener,errorListener);
		this.mobile = mobile;
		this.code = code;
	}

	@Override
	public String getUrl() {
			return ApiConfig.getBaseUrl(0)+ "/api/profile/mobile-bind";
	}

	@Override
	public byte[] getBody() {
		Body body = new Body();
		body.setMobile(mobile);
		body.setCode(code);
		String bodyString = JsonUtils.toJson(body);

		// When JsonUtils.toJson gives an empty result, the request body becomes zero bytes.
		if(StringUtils.isEmpty(bodyString)){
			bodyString = "";
		}
		return bodyString.getBytes();
	}

	private class Body{
		private String mobile;
		private String code;

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		/**
		 * Not used by getBody, which serializes the fields through JsonUtils.
		 */
		@Override
		public String toString() {
			return "Body{" +
					"mobile='" + mobile + '\'' +
					", code='" + code + '\'' +
					'}';
		}
	}

}
