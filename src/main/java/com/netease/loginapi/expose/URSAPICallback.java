/*
 * Receives an API's outcome; both methods also get the caller's tag.
 */
package com.netease.loginapi.expose;

public interface URSAPICallback {
	void onSuccess(URSAPI api, Object response, Object tag);

	void onError(URSAPI api, int type, int code, Object error, Object tag);
}
