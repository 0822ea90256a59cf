package com.netease.loginapi.expose;

import java.io.IOException;

/**
 * An SDK error: a type (IO, business or runtime) and a code. Business errors carry the server's
 * result code.
 */
public class URSException extends RuntimeException {
	public static final int IO = 0x20000000;
	public static final int BUSINESS = 0x40000000;
	public static final int RUNTIME = 0x60000000;

	private int type;
	private int code;
	private Object exposedErrorResponse;

	public URSException(int type, int code, Throwable cause) {
		super(cause == null ? null : cause.getMessage(), cause);
		this.type = type;
		this.code = code;
	}

	protected URSException(int type, int code, String message) {
		super(message);
		this.type = type;
		this.code = code;
	}

	public static URSException ofIO(int code, String message) {
		return new URSException(IO, code, message);
	}

	public static URSException ofBisuness(int code, String message) {
		return new URSException(BUSINESS, code, message);
	}

	public static URSException ofRuntime(int code, String message) {
		return new URSException(RUNTIME, code, message);
	}

	/**
	 * Keeps an URSException as it is; an IOException becomes an IO error 1000, anything else a
	 * runtime error 1000.
	 */
	public static URSException from(Throwable e) {
		if (e instanceof URSException) {
			return (URSException) e;
		}
		return new URSException(e instanceof IOException ? IO : RUNTIME, 1000, e);
	}

	public int getType() {
		return type;
	}

	public int getCode() {
		return code;
	}

	public Object getExposedErrorResponse() {
		return exposedErrorResponse;
	}

	public void setExposedErrorResponse(Object exposedErrorResponse) {
		this.exposedErrorResponse = exposedErrorResponse;
	}
}
