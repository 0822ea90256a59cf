package com.netease.loginapi.library;

/**
 * Adds a detail string to the base reply. The three-argument constructor sets result code, message
 * and detail in one step.
 */
public class MessageResponse extends BaseResponse {
	private String detail;

	public MessageResponse() {
	}

	public MessageResponse(int resultCode, String detail, String message) {
		setResultCode(resultCode);
		setMessage(message);
		this.detail = detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getDetail() {
		return detail;
	}

}
