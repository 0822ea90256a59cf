/*
 * Wraps a built exchange so that the blocking SyncHttpComms read runs in a BackgroundTask. The
 * background step returns either the read result or an URSException. The post step picks onSuccess
 * or onError by checking that type. The shared builder supplies the pre-tasks, reader and accept
 * codes for the read, and the API, callback and tag for the report.
 */
package com.netease.loginapi.http;

import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.http.tool.UrlBuilder;
import com.netease.loginapi.util.BackgroundTask;
import com.netease.urs.android.http.HttpMethod;
import com.netease.urs.android.http.utils.parameter.library.Parameterizable;

/**
 * Runs an exchange on a background thread and reports its result or error to the callback on the
 * main thread, with the API's code and the exchange's tag.
 */
public class AsyncHttpComms {

	public interface AsyncCommsCallback {
		void onSuccess(Object data, URSHttp.AsyncCommsBuilder comms, int apiCode, Object customData);

		void onError(URSException error, URSHttp.AsyncCommsBuilder comms, int apiCode, Object customData);
	}

	private final URSHttp.AsyncCommsBuilder builder;

	AsyncHttpComms(URSHttp.AsyncCommsBuilder builder) {
		this.builder = builder;
	}

	public void post(final String path, final Parameterizable params) {
		new BackgroundTask<Object, Void, Object>() {
			@Override
			public Object doInBackground(Object... args) {
				try {
					return new SyncHttpComms(builder).read(HttpMethod.POST, UrlBuilder.build(path), params);
				} catch (Exception e) {
					// A failure is returned here instead of thrown, so that onPostExecute can tell
					// it apart by its type. URSException.from keeps an URSException as it is and
					// wraps anything else with code 1000.
					return URSException.from(e);
				}
			}

			@Override
			public void onPostExecute(Object result) {
				// This is the API's packed code: LOGIN gives 0x103 << 16 | 0x203 = 0x01030203,
				// while an exchange built without an API (UNKNOWN) gives 0.
				int apiCode = builder.getApi().code;
				if (result instanceof URSException) {
					builder.getCallback().onError((URSException) result, builder, apiCode, builder.getTag());
				} else {
					builder.getCallback().onSuccess(result, builder, apiCode, builder.getTag());
				}
			}
		}.execute();
	}
}
