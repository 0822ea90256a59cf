package com.netease.loginapi.expose;

/**
 * The SDK's APIs. code packs the API's success code (high 16 bits) and its error code (low 16
 * bits); UNKNOWN has neither and is never reported.
 */
public enum URSAPI {
	UNKNOWN(0, 0),
	SDK_INIT(0x101, 0x201),
	SDK_OLD_INIT(0x102, 0x202),
	LOGIN(0x103, 0x203),
	MOBILE_LOGIN(0x104, 0x204),
	CHECK_MOBILE_TOKEN(0x105, 0x205),
	CHECK_TOKEN(0x106, 0x206),
	AQUIRE_SMS_CODE(0x107, 0x207),
	VERTIFY_SMS_CODE(0x108, 0x208),
	AQUIRE_WEB_TICKET(0x109, 0x209),
	AUTH_WX(0x10a, 0x20a),
	AUTH_QQ(0x10b, 0x20b),
	AUTH_SINA_WEIBO(0x10c, 0x20c),
	AUTH_ALIPAY(0x10d, 0x20d),
	EXCHANGE_ALIPAY_TOKEN(0x10e, 0x20e),
	EXCHANGE_MOB_TOKEN(0x10f, 0x20f),
	EXCHANGE_TOKEN(0x110, 0x210),
	GET_TICKETS(0x111, 0x211),
	URS_LOGOUT(0x112, 0x212),
	UPDATE_TOKEN(0x113, 0x213),
	QR_AUTH(0x114, 0x214),
	QR_VERIFY(0x115, 0x215);

	public final int code;

	URSAPI(int successCode, int errorCode) {
		this.code = successCode << 16 | errorCode;
	}

	public static URSAPI from(int code) {
		for (URSAPI api : values()) {
			if (api.code == code) {
				return api;
			}
		}
		return UNKNOWN;
	}
}
