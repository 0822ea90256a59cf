/*
 * Registers this device as a terminal: a POST whose JSON body carries the device id, the fixed
 * platform ANDROID, the distribution channel and the app version, with the reply parsed into a
 * YunYanResponse wrapping Terminals. Every value is gathered when getBody runs, from AppConfig and
 * the context held by ContextHolder, so nothing is captured at construction.
 */
package com.netease.neteaseyunyanapp.request;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.netease.framework.app.ContextHolder;
import com.netease.framework.util.AppInfo;
import com.netease.framework.util.ChannelUtils;
import com.netease.framework.util.JsonUtils;
import com.netease.framework.util.text.StringUtils;
import com.netease.neteaseyunyanapp.response.Terminals;
import com.netease.neteaseyunyanapp.response.YunYanResponse;
import com.netease.neteaseyunyanapp.setting.AppConfig;
import com.netease.neteaseyunyanapp.util.ApiConfig;

public class TerminalsRequest extends YunYanGsonRequest {
	private static final String TAG=TerminalsRequest.class.getSimpleName();

	public TerminalsRequest(Response.Listener<YunYanResponse<Terminals>> listener, Response.ErrorListener errorListener) {
		super(Method.POST, null, null, new TypeToken<YunYanResponse<Terminals>> (){}, listener,errorListener);
	}

	@Override
	public String getUrl() {
			return ApiConfig.getBaseUrl(0)+ "/api/terminals";
	}

	@Override
	public byte[] getBody() {
		Body body = new Body();
		body.setDeviceId(AppConfig.getDeviceId());
		body.setPlatform("ANDROID");
		// Channel and version are looked up through the context from ContextHolder, which must
		// already hold one when the body is built.
		body.setChannel(ChannelUtils.getChannel(ContextHolder.getContext()));
		body.setVersionName(AppInfo.getVersionName(ContextHolder.getContext()));
		// versionNo takes the integer version code, while versionName takes the display string;
		// both describe the installed app.
		body.setVersionNo(AppInfo.getVersionCode(ContextHolder.getContext()));
		String bodyString = JsonUtils.toJson(body);

		// When JsonUtils.toJson gives an empty result, the request body becomes zero bytes.
		if(StringUtils.isEmpty(bodyString)){
			bodyString = "";
		}
		return bodyString.getBytes();
	}

	/**
	 * The getters are not called here; JsonUtils.toJson reads the instance to build the JSON.
	 */
	private class Body{
		private String deviceId;
		private String platform;
		private String channel;
		private String versionName;
		/**
		 * An int, unlike the other fields, so it is serialized as a JSON number rather than a
		 * string.
		 */
		private int versionNo;

		public String getDeviceId() {
			return deviceId;
		}

		public void setDeviceId(String deviceId) {
			this.deviceId = deviceId;
		}

		public String getPlatform() {
			return platform;
		}

		public void setPlatform(String platform) {
			this.platform = platform;
		}

		public String getChannel() {
			return channel;
		}

		public void setChannel(String channel) {
			this.channel = channel;
		}

		public String getVersionName() {
			return versionName;
		}

		public void setVersionName(String versionName) {
			this.versionName = versionName;
		}

		public int getVersionNo() {
			return versionNo;
		}

		public void setVersionNo(int versionNo) {
			this.versionNo = versionNo;
		}
	}

}
