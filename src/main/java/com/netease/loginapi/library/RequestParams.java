package com.netease.loginapi.library;

/**
 * The parameters of a URS request (see BaseParam): addParam puts a field into the encrypted
 * "params", and getConfig switches encryption and sets the id.
 */
public class RequestParams extends BaseParam {

	private final Config config = new Config();

	public RequestParams() {
		super();
	}

	public RequestParams(boolean autoInsert) {
		super(autoInsert);
	}

	public RequestParams addParam(String key, Object val) {
		putParam(key, val);
		return this;
	}

	public Config getConfig() {
		return config;
	}

	public class Config {
		/**
		 * false sends "params" in plain text.
		 */
		public Config setEnabled(boolean enabled) {
			setEncrypt(enabled);
			return this;
		}

		/**
		 * Sends this id (null sends none) and drops the check for an empty id.
		 */
		public Config setValue(String id) {
			setAppId(id);
			disableIdCheck();
			return this;
		}
	}
}
