/*
 * Reads everything from the builder when read runs, not when the object is made, so builder
 * changes made after want still apply. The steps run in a fixed order. Pre-tasks run first,
 * because their results may fill parameters that are serialised into the form. The response goes
 * to findBizError before read.
 */
package com.netease.loginapi.http;

import com.netease.loginapi.expose.URSException;
import com.netease.urs.android.http.HttpClient;
import com.netease.urs.android.http.HttpMethod;
import com.netease.urs.android.http.HttpRequest;
import com.netease.urs.android.http.HttpResponse;
import com.netease.urs.android.http.NameValuePair;
import com.netease.urs.android.http.utils.parameter.ParameterSerializer;
import com.netease.urs.android.http.utils.parameter.library.Parameterizable;

import java.net.URL;
import java.util.List;

/**
 * Runs an exchange on the calling thread: its pre-tasks (each result handed to the parameters),
 * then the request, then the reader. Every failure comes out as an URSException.
 */
public class SyncHttpComms {
	private final URSHttp.HttpCommsBuilder<?, ?> builder;

	SyncHttpComms(URSHttp.HttpCommsBuilder<?, ?> builder) {
		this.builder = builder;
	}

	public Object read(HttpMethod method, String url, Parameterizable params) {
		try {
			// Pre-tasks run one after another in the order they were added, so an async exchange's
			// SdkInitTask comes first unless it was cleared.
			for (HttpTask task : builder.getPretasks()) {
				Object result = task.run();
				if (params instanceof ResultListener) {
					((ResultListener) params).applyTaskResult(task.getApi(), result);
				}
			}
			List<NameValuePair> form = ParameterSerializer.serialize(params);
			HttpResponse response = new HttpClient().execute(new HttpRequest(method, new URL(url), form));
			// With the default reader, a status outside 2xx becomes an IO error before the body is
			// parsed; for example, 404 gives IO code 404.
			Object error = builder.getResponseReader().findBizError(response);
			if (error != null) {
				// A reader must return a Throwable here. Any other object makes the cast fail, and
				// the catch below then reports runtime code 1000.
				throw URSException.from((Throwable) error);
			}
			return builder.getResponseReader().read(builder, response);
		} catch (Exception e) {
			// An URSException thrown above passes through unchanged, while any other exception is
			// wrapped with code 1000.
			throw URSException.from(e);
		}
	}
}
