package com.netease.loginapi.http;

/**
 * Work that an exchange runs before its own request; its result is handed to the request's
 * parameters (see ResultListener).
 */
public abstract class HttpTask implements TaskSource {
	private Object result;

	public abstract Object execute();

	Object run() {
		result = execute();
		return result;
	}

	@Override
	public Object getResult() {
		return result;
	}
}
