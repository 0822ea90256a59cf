package com.netease.loginapi.jsbridge;

/**
 * A call from the page: its id, method and params text.
 */
public class ResultWrapper {
	public final int id;
	public final String method;
	public final String params;

	public ResultWrapper(int id, String method, String params) {
		this.id = id;
		this.method = method;
		this.params = params;
	}
}
