package com.netease.loginapi;

import com.netease.loginapi.expose.URSAPIBuilder;

/**
 * A dispatcher whose subclasses handle a successful result in onResult; returning true keeps it
 * from the caller's callback.
 */
public abstract class ResultCallback extends ApiResultDispatcher {

	@Override
	public boolean interceptResponse(Object resp, URSAPIBuilder apiBuilder, int apiCode, Object customData) {
		return onResult(resp, apiBuilder, apiCode, customData);
	}

	protected abstract boolean onResult(Object data, URSAPIBuilder api, int taskId, Object attach);
}
