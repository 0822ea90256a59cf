/*
 * Turns an SDK call's outcome into an Android Message. The constructor uses CodeMerge to split the
 * URSAPI code into high and low parts. setResult chooses what, arg1 and payload, and obtainMessage
 * packs them with the full code as arg2.
 */
package com.netease.loginapi.library;

import android.os.Handler;
import android.os.Message;

import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.util.CodeMerge;

public class ResultWrapper {

	private Object payload;
	private int code;
	private int what;
	private int arg1;
	private int lowCode;
	private int highCode;

	public ResultWrapper(URSAPI api) {
		code = api.code;
		highCode = CodeMerge.getHighCode(api.code);
		lowCode = CodeMerge.getLowCode(api.code);
	}

	public int getHighCode() {
		return highCode;
	}

	public Message obtainMessage(Handler handler) {
		return Message.obtain(handler, what, arg1, code, payload);
	}

	protected Object convert(Object result) {
		return null;
	}

	public int getLowCode() {
		return lowCode;
	}

	/**
	 * An error gives what = low code and payload = its message. arg1 is the error code for the
	 * three listed types and -1 for any other. Success gives what = high code and payload =
	 * convert(result), which is null here.
	 */
	public void setResult(Object result) {
		if (result instanceof URSException) {
			URSException err = (URSException) result;
			int type = err.getType();
			int errCode = err.getCode();
			what = getLowCode();
			switch (type) {
			case URSException.IO:
				arg1 = errCode;
				break;
			case URSException.BUSINESS:
				arg1 = errCode;
				break;
			case URSException.RUNTIME:
				arg1 = errCode;
				break;
			default:
				arg1 = -1;
			}
			payload = err.getMessage();
		} else {
			what = getHighCode();
			payload = convert(result);
		}
	}

}
