package com.netease.loginapi.expose;

/**
 * What a caller hands to the SDK for its results: the callback and a tag given back with each.
 */
public class URSAPIBuilder {
	private URSAPICallback callback;
	private Object tag;
	private boolean interruptErrorDisallowed;

	public URSAPIBuilder(URSAPICallback callback) {
		this.callback = callback;
	}

	public URSAPICallback getCallback() {
		return callback;
	}

	public Object getTag() {
		return tag;
	}

	public URSAPIBuilder setTag(Object tag) {
		this.tag = tag;
		return this;
	}

	/**
	 * True keeps errors from the global error handlers, so they reach the callback.
	 */
	public boolean isInterruptErrorDisallowed() {
		return interruptErrorDisallowed;
	}

	public URSAPIBuilder setInterruptErrorDisallowed(boolean disallowed) {
		this.interruptErrorDisallowed = disallowed;
		return this;
	}
}
