package com.netease.loginapi.expose;

import android.content.Context;

/**
 * A global error handler; returning true keeps the error from the API's callback.
 */
public interface URSErrorHandler {
	boolean handle(Context context, URSAPI api, int type, int code, Object error);
}
