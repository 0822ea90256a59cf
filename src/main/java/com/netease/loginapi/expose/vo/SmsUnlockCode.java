package com.netease.loginapi.expose.vo;

/**
 * The number to send the unlock code to, and the code, when the server refuses to send an SMS.
 */
public class SmsUnlockCode {
	private String number;
	private String code;

	public SmsUnlockCode(String number, String code) {
		this.number = number;
		this.code = code;
	}

	public String getNumber() {
		return number;
	}

	public String getCode() {
		return code;
	}
}
