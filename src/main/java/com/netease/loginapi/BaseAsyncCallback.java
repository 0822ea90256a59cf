/*
 * Both callbacks are empty, so a subclass overriding only one silently drops the other outcome;
 * getContext reads URSdk's context at call time.
 */
package com.netease.loginapi;

import android.content.Context;

import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.http.AsyncHttpComms;
import com.netease.loginapi.http.URSHttp;

/**
 * An exchange callback that does nothing; subclasses override what they need.
 */
public class BaseAsyncCallback implements AsyncHttpComms.AsyncCommsCallback {

	@Override
	public void onError(URSException error, URSHttp.AsyncCommsBuilder comms, int apiCode, Object customData) {
	}

	@Override
	public void onSuccess(Object data, URSHttp.AsyncCommsBuilder comms, int apiCode, Object customData) {
	}

	protected Context getContext() {
		return URSdk.getContext();
	}
}
