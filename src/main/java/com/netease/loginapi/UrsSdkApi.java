/*
 * Declares the calls a caller can start on the SDK after URSdk.createAPI. The three
 * requestURSLogin overloads differ only in how the login is set up. getApplicationContext hands
 * back a context instead of starting a request. ursComms takes an API and a free-form body and
 * returns nothing, unlike the requests that return an int.
 */
package com.netease.loginapi;

import android.content.Context;

import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.vo.AuthAccessToken;
import com.netease.loginapi.expose.vo.LoginOptions;

/**
 * The login SDK's request surface. Each request returns its API code at once; the result comes
 * through the URSAPIBuilder's callback.
 */
public interface UrsSdkApi {
	int aquireSmsCode(String mobile);

	int aquireWebTicket(String clientId, String clientSecret, String appName);

	int exchangeOAuthToken(int type, AuthAccessToken token);

	Context getApplicationContext();

	int requestCheckToken();

	int requestExAlipayForMobToken(int clientId, String authCode);

	int requestExchangeMobToken(int clientId, String accessToken, String openId);

	int requestExchangeToken(String ticket);

	int requestGetTickets();

	int requestInitMobApp();

	int requestInitMobAppOld();

	int requestLogout();

	int requestURSLogin(String username, String password);

	int requestURSLogin(String username, String password, LoginOptions options);

	int requestURSLogin(String username, String password, boolean useRsa);

	int requestUpdateToken(String tokenObjectId, String sdkKey, String token);

	/**
	 * The body is varargs, so it may be empty.
	 */
	void ursComms(URSAPI api, Object... body);

	int vertifySmsCode(String mobile, String verify, LoginOptions options);
}
