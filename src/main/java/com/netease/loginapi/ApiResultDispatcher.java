/*
 * Routes the outcome of each asynchronous API exchange to the SDK and to the caller. Both success
 * and error paths first report the result through reportResult, which forwards it to
 * SdkBase.dispatchApiResult. Then the caller's callback, held on the URSAPIBuilder, gets the
 * result. Errors are first offered to up to two global error handlers, and only reach the callback
 * if neither handles them. Subclasses can take over a success through interceptResponse. The
 * exemption table is static, so every dispatcher shares it.
 */
package com.netease.loginapi;

import android.content.Context;
import android.util.SparseArray;

import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSAPIBuilder;
import com.netease.loginapi.expose.URSErrorHandler;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.http.AsyncHttpComms;
import com.netease.loginapi.http.TaskException;
import com.netease.loginapi.http.URSHttp;
import com.netease.loginapi.library.ValueGetter;
import com.netease.loginapi.util.CodeMerge;
import com.netease.loginapi.util.Commons;

public abstract class ApiResultDispatcher implements AsyncHttpComms.AsyncCommsCallback{
	
	//这些错误类型下，所列的api不交给全局错误处理器处理
	private static SparseArray<URSAPI[]> apisByErrorType = new SparseArray<URSAPI[]>();
	static{
		apisByErrorType.put(URSException.BUSINESS, new URSAPI[]{URSAPI.QR_AUTH, URSAPI.QR_VERIFY});
		apisByErrorType.put(URSException.IO, new URSAPI[]{URSAPI.QR_AUTH, URSAPI.QR_VERIFY});
	}
	
	//供子类使用，上报api的执行结果
	protected final void reportResult(URSAPI api, Object body){
		// api.code packs two codes: the high part is the SDK code and the low part the mob code.
		// When either part is zero the result is not reported at all.
		int sdkCode = CodeMerge.getHighCode(api.code);
		int mobCode = CodeMerge.getLowCode(api.code);
		
		if(sdkCode == 0 || mobCode == 0) return;
		
		int bizCode = 0;
		int apiCode = api.code;
		Object errResp = null;
		
		// An exception reports its own code as bizCode, with its exposed error response as the
		// payload, or its message when that is null. Any other body reports with the SDK code in
		// place of the mob code and bizCode 0.
		if(body instanceof URSException){
			bizCode = ((URSException)body).getCode();
			errResp = ((URSException)body).getExposedErrorResponse();
			errResp = errResp == null ? ((URSException)body).getMessage() : errResp;
		}else if(body instanceof ValueGetter){
			// A ValueGetter body supplies the payload through getValue(true).
			errResp = ((ValueGetter)body).getValue(true);
			mobCode = sdkCode;
		}else{
			mobCode = sdkCode;
		}
		
		SdkBase.dispatchApiResult(mobCode, bizCode, apiCode, errResp);		
	}

	public void onError(URSException exception,
			URSHttp.AsyncCommsBuilder commsBuilder, int apiCode, Object customData) {
		
		URSAPI api = URSAPI.UNKNOWN;
		URSAPIBuilder apiBuilder = commsBuilder.getURSAPIBuilder();
		// A TaskException carries its own API; any other exception is resolved from apiCode.
		if(exception instanceof TaskException) api = ((TaskException)exception).getApi();
		else api = URSAPI.from(apiCode);
		
		// The error is reported before the builder check below, so it is reported even when there
		// is no builder or callback.
		reportResult(api, exception);
		
		Context appContext = AppContextHolder.getInstance().getContext();

		int errorType = exception.getType();

		if(null != apiBuilder) {	
			//构建错误内容
			Object errContent = exception.getExposedErrorResponse() == null ? exception.getMessage()
					: exception.getExposedErrorResponse();
			
			boolean processed = false;
			URSAPI[] specialDealApis = apisByErrorType.get(errorType, null);

			// The handlers are tried in a fixed order: the one registered under 7, then the one
			// for this error type, then the API callback. Each later step runs only if the earlier
			// ones returned false. Both global handlers are skipped when the builder disallows
			// interruption or the API is exempt for this error type.
			URSErrorHandler global = URSdk.getGlobalErrorHandler(7);

			if(null != global && !apiBuilder.isInterruptErrorDisallowed() && !Commons.inArray(api, specialDealApis))
				processed = global.handle(appContext, api, errorType, exception.getCode(), errContent);
				
				
			URSErrorHandler typeHandler = URSdk.getGlobalErrorHandler(errorType);
			if(!processed && null != typeHandler && ! apiBuilder.isInterruptErrorDisallowed()
					&& !Commons.inArray(api, specialDealApis)) processed = 
						typeHandler.handle(appContext, api, errorType, exception.getCode(), errContent);
			
			if(!processed && null != apiBuilder.getCallback())
				apiBuilder.getCallback().onError(api, errorType, exception.getCode(), errContent, apiBuilder.getTag());
		}
	}
	
	//子类实现，返回true时不再按普通api的方式返回执行结果
	public abstract boolean interceptResponse(Object resp, URSAPIBuilder apiBuilder, int apiCode, Object customData);

	public void onSuccess(Object response, URSHttp.AsyncCommsBuilder commsBuilder,
			int apiCode, Object customData) {
		URSAPI api = URSAPI.from(apiCode);
		URSAPIBuilder apiBuilder = commsBuilder.getURSAPIBuilder();
		
		// An intercepted response returns before reportResult, so it is neither reported nor
		// passed to the callback.
		if(interceptResponse(response, apiBuilder, apiCode, customData)) return;
		
		reportResult(api, response);
		
		if(null != apiBuilder && null != apiBuilder.getCallback()){
			// A response that is not a ValueGetter reaches the callback as null.
			Object successResponse = response instanceof ValueGetter ? ((ValueGetter)response).getValue(false) : null;
			apiBuilder.getCallback().onSuccess(api, successResponse, apiBuilder.getTag());
		}
	}

}
