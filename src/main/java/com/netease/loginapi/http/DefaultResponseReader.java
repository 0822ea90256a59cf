package com.netease.loginapi.http;

import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.expose.Verifiable;
import com.netease.loginapi.library.RawResponse;
import com.netease.loginapi.library.ResponseResult;
import com.netease.loginapi.util.Commons;
import com.netease.loginapi.util.json.SJson;
import com.netease.urs.android.http.HttpResponse;

import java.util.Map;

/**
 * Reads the URS server's replies. A JSON body fills the result's fields. Any other body, and
 * every body of a RawResponse, is kept as text: a query-form text gives its retCode and retDesc
 * as code and message, other text has the HTTP status as its code. A code
 * the exchange does not accept becomes a business error with that code; then the result's
 * onParsed runs, and a Verifiable result must pass its check.
 */
public class DefaultResponseReader implements ResponseReader {

	@Override
	public Object findBizError(HttpResponse response) {
		int status = response.getStatusCode();
		return status / 100 == 2 ? null : URSException.ofIO(status, "HTTP " + status);
	}

	@Override
	public Object read(URSHttp.HttpCommsBuilder<?, ?> comms, HttpResponse response) {
		try {
			String body = response.getResponseAsString("utf-8");
			Class<?> resultClass = comms.getResultClass();
			ResponseResult result;
			if (RawResponse.class.isAssignableFrom(resultClass) || !body.trim().startsWith("{")) {
				result = (ResponseResult) resultClass.newInstance();
				Map<String, String> fields = Commons.parseURLQueryParam(body);
				result.setCode(Commons.asInt(fields.get("retCode"), response.getStatusCode()));
				result.setMessage(fields.get("retDesc"));
			} else {
				result = (ResponseResult) SJson.fromJson(body, resultClass);
			}
			result.setResultText(body);
			result.setHeaders(response.getHeaders());
			if (!Commons.inArray(result.getResultCode(), comms.getAcceptCode())) {
				throw URSException.ofBisuness(result.getResultCode(), result.getMessage());
			}
			result.onParsed();
			if (result instanceof Verifiable && !((Verifiable) result).vertify()) {
				throw URSException.ofBisuness(444, "Invalid response");
			}
			return result;
		} catch (Exception e) {
			throw URSException.from(e);
		}
	}
}
