package com.netease.loginapi;

import com.netease.loginapi.util.Trace;

/**
 * Base of the request surface. dispatchApiResult is where every API outcome is reported.
 */
public class SdkBase {

	static void dispatchApiResult(int what, int bizCode, int apiCode, Object payload) {
		Trace.p(SdkBase.class, "api result: what=%s biz=%s api=%s payload=%s", what, bizCode, apiCode, payload);
	}
}
