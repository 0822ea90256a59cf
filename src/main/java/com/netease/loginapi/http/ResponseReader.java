package com.netease.loginapi.http;

import com.netease.urs.android.http.HttpResponse;

/**
 * Turns a response into the exchange's result. findBizError gives an error found before reading,
 * or null.
 */
public interface ResponseReader {
	Object findBizError(HttpResponse response);

	Object read(URSHttp.HttpCommsBuilder<?, ?> comms, HttpResponse response);
}
