/*
 * Implements the SDK's request surface. Each request method builds an asynchronous HTTP exchange
 * with URSHttp.async, giving an API identifier and a callback object. It attaches this instance's
 * URSAPIBuilder, names the expected response class and posts parameters to a fixed path. The
 * method returns the API's code at once, and the result arrives later through the callback and the
 * dispatcher chain. Some methods read or write shared NEConfig state, such as user name, account
 * type, token, id and key, before posting.
 */
package com.netease.loginapi;

import android.content.Context;
import android.text.TextUtils;

import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSAPIBuilder;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.expose.vo.AuthAccessToken;
import com.netease.loginapi.expose.vo.LoginOptions;
import com.netease.loginapi.http.AsyncHttpComms;
import com.netease.loginapi.http.URSHttp;
import com.netease.loginapi.impl.callback.OldInitCallback;
import com.netease.loginapi.impl.callback.DiscardCallback;
import com.netease.loginapi.impl.callback.ReturnUrlCallback;
import com.netease.loginapi.impl.callback.ConfigUpdateCheckCallback;
import com.netease.loginapi.impl.callback.MobileLoginCallback;
import com.netease.loginapi.impl.callback.IgnoreCallback;
import com.netease.loginapi.impl.callback.OauthExchangeCallback;
import com.netease.loginapi.impl.callback.SsoTokenCallback;
import com.netease.loginapi.impl.callback.PassThroughCallback;
import com.netease.loginapi.impl.callback.SdkInitCallback;
import com.netease.loginapi.impl.callback.LogoutCallback;
import com.netease.loginapi.impl.callback.FlagPassCallback;
import com.netease.loginapi.impl.callback.TokenUpdateCallback;
import com.netease.loginapi.impl.callback.LegacyMobileCallback;
import com.netease.loginapi.impl.callback.export.ExportNoopCallback;
import com.netease.loginapi.impl.reader.QrAuthResponseReader;
import com.netease.loginapi.impl.task.QrPreAuthTask;
import com.netease.loginapi.library.vo.SmsVerifyResult;
import com.netease.loginapi.library.vo.SsoTicketsResult;
import com.netease.loginapi.library.vo.SdkInitResult;
import com.netease.loginapi.library.vo.OldSdkInitResult;
import com.netease.loginapi.library.vo.AuthorizedUrlResult;
import com.netease.loginapi.library.vo.TokenResult;
import com.netease.loginapi.library.vo.MobileLoginRequest;
import com.netease.loginapi.library.vo.DeviceInfoParams;
import com.netease.loginapi.library.vo.TokenParams;
import com.netease.loginapi.library.vo.EncryptedTokenParams;
import com.netease.loginapi.library.vo.TokenOnlyParams;
import com.netease.loginapi.library.vo.SmsCodeLoginParams;
import com.netease.loginapi.library.vo.SmsUnlockResponse;
import com.netease.loginapi.library.vo.NoOpResponse;
import com.netease.loginapi.library.vo.OauthTokenResponse;
import com.netease.loginapi.library.vo.SsoTokenResponse;
import com.netease.loginapi.library.vo.LoginResultResponse;
import com.netease.loginapi.library.vo.EmptyResponse;
import com.netease.loginapi.library.vo.MobileRequest;
import com.netease.loginapi.library.vo.AccessTokenRequest;
import com.netease.loginapi.library.vo.UserTokenRequest;
import com.netease.loginapi.library.vo.AlipayAuthCodeRequest;
import com.netease.loginapi.library.vo.ThirdPartyTokenRequest;
import com.netease.loginapi.library.vo.TicketRequest;
import com.netease.loginapi.library.vo.TimestampSignRequest;
import com.netease.loginapi.library.vo.InitParams;
import com.netease.loginapi.library.vo.LogoutRequest;
import com.netease.loginapi.library.vo.LoginRequest;
import com.netease.loginapi.library.vo.export.QrcodeVerifyRequest;
import com.netease.loginapi.library.vo.export.QrcodeVerifyResponse;
import com.netease.loginapi.util.Commons;
import com.netease.loginapi.util.Trace;
import com.netease.urs.android.http.utils.parameter.library.Parameterizable;

public final class UrsSdkImpl extends SdkBase implements UrsSdkApi{
	
	static final String TAG = "URSdk";
	
	private Context appContext;
	/**
	 * Shared by every exchange this instance starts, so its callback and tag receive the results
	 * of all requests.
	 */
	private URSAPIBuilder builder;
	
	public UrsSdkImpl(Context context){
		this(context, new URSAPIBuilder(null));
	}
	
	public UrsSdkImpl(Context context, URSAPIBuilder builder){
		// A null context fails at construction. Only the application-wide context derived from it
		// is kept.
		if(null == context) throw new RuntimeException("初始化URS SDK失败, Context为空");
		this.appContext = context.getApplicationContext();
		this.builder = builder;
	}
	
	/**
	 * Common path for requests that need only an API, a callback, a response type, a path and
	 * parameters. The returned value is the API code, not a per-request id, so two calls to the
	 * same API return the same number.
	 */
	private int postRequest(URSAPI api, AsyncHttpComms.AsyncCommsCallback cb, Class<?> resp, String path, Parameterizable para) {
		AsyncHttpComms comms = URSHttp.async(api, cb).setURSAPIBuilder(builder).want(resp);
		comms.post(path, para);
		return api.code;
	}
	
	/**
	 * Password login for mobile accounts. It posts the password as given, without the length fix
	 * applied in requestURSLogin.
	 */
	private int mobileLogin(String username, String password, LoginOptions opt){
		Trace.p(TAG, "do Mobile Login");
		return postRequest(URSAPI.MOBILE_LOGIN, new MobileLoginCallback(), SmsVerifyResult.class, 
				"/interfaces/yd/pwdlogin.do", new MobileLoginRequest(username, password, opt));
	}

	private URSHttp.AsyncCommsBuilder newAsyncBuilder(URSAPI api, AsyncHttpComms.AsyncCommsCallback cb){
		return URSHttp.async(api, cb).setURSAPIBuilder(builder);
	}

	/**
	 * Returns null when args is null or idx is past its end, for example getArg(1, "id") gives
	 * null. The cast is unchecked, so a wrong element type fails only where the result is
	 * assigned.
	 */
	private<T> T getArg(int idx, Object...args){
		return args != null && idx < args.length ? ((T)args[idx]) : null;
	}

	private boolean isMobileAccount(String n){
		// Null-safe test for the mobile-account domain suffix.
		return n != null && n.endsWith("@mobile.163.com");
	}
	
	private int checkMobileToken(){
		Trace.p(TAG, "do Mobile Token Vertify");
		return postRequest(URSAPI.CHECK_MOBILE_TOKEN, new IgnoreCallback(), SmsVerifyResult.class, 
				"/interfaces/yd/checkToken.do", new TokenOnlyParams());
	}

	@Override
	public int aquireSmsCode(String mobile) {
		//201和411都作为可接受的响应码
		URSHttp.AsyncCommsBuilder acb = URSHttp.async(URSAPI.AQUIRE_SMS_CODE, new DiscardCallback())
				.setAcceptCode(201, SmsUnlockResponse.SMS_UNLOCK_ERROR_CODE);
		
		AsyncHttpComms comms = acb.setURSAPIBuilder(builder).want(SmsUnlockResponse.class);
		comms.post("/interfaces/yd/login1.do", new MobileRequest(mobile));

		return URSAPI.AQUIRE_SMS_CODE.code;
	}

	@Override
	public int aquireWebTicket(String clientId, String clientSecret, String appName) {
		// The client id, secret and app name are posted with TokenParams; the ReturnUrlCallback
		// builds the web ticket with its default main URL, error URL and domain.
		URSHttp.AsyncCommsBuilder acb = newAsyncBuilder(URSAPI.AQUIRE_WEB_TICKET,
				new ReturnUrlCallback(null, null, null));
		AsyncHttpComms comms = acb.want(AuthorizedUrlResult.class);
		comms.post("/interfaces/mobileapp/exchangeTicketByMobToken.do", new TokenParams()
				.addParam("clientId", clientId).addParam("clientSecret", clientSecret).addParam("appName", appName));
		return URSAPI.AQUIRE_WEB_TICKET.code;
	}

	@Override
	public int exchangeOAuthToken(int type, AuthAccessToken token) {
		URSAPI api = null;
		String url = "/outerLogin/oauth2/exchageMobLoginToken.do";
		
		// Maps the login type to an API. For example, 13 gives AUTH_WX and posts to the mob login
		// token path. Only type 0, Alipay, switches to the Alipay exchange path.
		switch(type){
		case 3: api = URSAPI.AUTH_SINA_WEIBO; break;
		case 1: api = URSAPI.AUTH_QQ; break;
		case 13: api = URSAPI.AUTH_WX; break;
		case 0: api = URSAPI.AUTH_ALIPAY; url = "/outerLogin/oauth2/exchageAlipayOauthToken.do";  break;
		}
		
		// Any other type is not exchanged: the error goes to the callback like a failed exchange.
		if(api == null){
			new OauthExchangeCallback().onError(URSException.ofRuntime(1003, "unsupported oauth type: " + type),
					newAsyncBuilder(URSAPI.UNKNOWN, null), URSAPI.UNKNOWN.code, null);
			return URSAPI.UNKNOWN.code;
		}
		
		// The token's OAuth token object becomes the exchange tag, so it comes back to the
		// callback with the result.
		AsyncHttpComms comms = URSHttp.async(api, new OauthExchangeCallback())
						.setURSAPIBuilder(builder)
						.setTag(token.getOauthTokenObject())
						.want(OauthTokenResponse.class);
		
		comms.post(url, new AccessTokenRequest(type, token));
		
		return api.code;
	}

	

	@Override
	public Context getApplicationContext() {
		return this.appContext;
	}


	@Override
	public int requestCheckToken() {
		String userName = NEConfig.getUserName();
		// An account counts as mobile if either the stored user name has the mobile suffix or the
		// stored account type is MOBILE. Such accounts use the mobile token check; all others use
		// the general check, whose callback is ConfigUpdateCheckCallback.
		if(isMobileAccount(userName) || (NEConfig.getAccountType() == LoginOptions.AccountType.MOBILE)){
			return this.checkMobileToken();
		}
		return postRequest(URSAPI.CHECK_TOKEN, new ConfigUpdateCheckCallback(), NoOpResponse.class,
				"/services/checkMobToken", new UserTokenRequest());
	}
	
	@Override
	public int requestExAlipayForMobToken(int clientId, String authCode){
		return postRequest(URSAPI.EXCHANGE_ALIPAY_TOKEN, new OauthExchangeCallback(), OauthTokenResponse.class, 
						"/outerLogin/oauth2/exchageAlipayOauthToken.do", new AlipayAuthCodeRequest(authCode));
	}

	@Override
	public int requestExchangeMobToken(int clientId, String accessToken, String openId) {
		return postRequest(URSAPI.EXCHANGE_MOB_TOKEN, new OauthExchangeCallback(), OauthTokenResponse.class, 
						"/outerLogin/oauth2/exchageMobLoginToken.do", new ThirdPartyTokenRequest(clientId, accessToken, openId));
	}

	@Override
	public int requestExchangeToken(String ticket) {
		return postRequest(URSAPI.EXCHANGE_TOKEN, new SsoTokenCallback(), SsoTokenResponse.class, 
						"/interfaces/shareLogin/exchageToken.do", new TicketRequest(ticket));
	}

	@Override
	public int requestGetTickets() {
		return postRequest(URSAPI.GET_TICKETS, new PassThroughCallback(), SsoTicketsResult.class, 
						"/interfaces/shareLogin/queryLoginInfo.do", new TimestampSignRequest());
	}

	@Override
	public int requestInitMobApp() {
		InitParams initParams = new InitParams();
		
		// clearPretasks removes any pre-tasks from this exchange, so initialisation is posted
		// without them. The older init below does the same.
		AsyncHttpComms comms = URSHttp.async(URSAPI.SDK_INIT, new SdkInitCallback())
						.setURSAPIBuilder(builder)
						.clearPretasks()
						.want(SdkInitResult.class);
		
		comms.post("/services/initSdk", initParams);
		return URSAPI.SDK_INIT.code;
	}
	
	@Override
	public int requestInitMobAppOld() {
		DeviceInfoParams deviceInfoParams = new DeviceInfoParams();
		AsyncHttpComms comms = URSHttp.async(URSAPI.SDK_OLD_INIT, new OldInitCallback())
				.setURSAPIBuilder(builder)
				.clearPretasks()
				.want(OldSdkInitResult.class);		
		comms.post("/services/initMobApp", deviceInfoParams);
		return URSAPI.SDK_OLD_INIT.code;
	}	

	@Override
	public int requestLogout() {
		// Sends the token currently stored in NEConfig.
		return postRequest(URSAPI.URS_LOGOUT, new LogoutCallback(), EmptyResponse.class, 
						"/services/safeRemoveMobToken", new LogoutRequest(NEConfig.getToken()));
	}

	@Override
	public int requestURSLogin(String username, String password) {
		// The chain runs requestURSLogin(u, p) to (u, p, true) to (u, p, null). The last call then
		// substitutes default LoginOptions.
		return requestURSLogin(username, password, true);
	}

	@Override
	public int requestURSLogin(String username, String password, LoginOptions options) {
		if(null == options) options = new LoginOptions();
		
		// A MOBILE account type goes to the mobile login path. Any other type has its password
		// passed through fixLenOfPasswordBefore09 before posting.
		if(options.accuntType == LoginOptions.AccountType.MOBILE) return mobileLogin(username, password, options);
		
		String fixedPass = LoginOptions.fixLenOfPasswordBefore09(username, password);
		return postRequest(URSAPI.LOGIN, new FlagPassCallback(), LoginResultResponse.class, 
					"/services/safeUserLoginForMob", new LoginRequest(username, fixedPass, options));
	}

	@Override
	public int requestURSLogin(String username, String password,
			boolean useRsa) {
		return requestURSLogin(username, password, null);
	}

	@Override
	public int requestUpdateToken(String tokenObjectId, String sdkKey, String token) {
		// NEConfig id and key are replaced only when both values are non-empty, and the token is
		// stored only when it is also non-empty. The update request is posted in every case, with
		// the token argument as given and 201 and 202 accepted.
		if(Commons.notEmpty(tokenObjectId, sdkKey)){
			NEConfig.setId(tokenObjectId);
			NEConfig.setKey(sdkKey);
			if(!TextUtils.isEmpty(token)) NEConfig.setToken(token);
		}
		
		AsyncHttpComms comms = URSHttp.async(URSAPI.UPDATE_TOKEN, new TokenUpdateCallback()).setURSAPIBuilder(builder).
					setAcceptCode(201, 202).want(TokenResult.class);
		
		comms.post("/interfaces/shareLogin/up.do" ,new EncryptedTokenParams(token));
		return URSAPI.UPDATE_TOKEN.code;
	}

	@Override
	public void ursComms(URSAPI api, Object... body) {
		// Handles only the two QR APIs; any other API returns without a request. body[0] is the QR
		// code id and body[1] the secret, and a missing element becomes null.
		switch(api){
		case QR_VERIFY:
		case QR_AUTH:
			String qrCodeId = getArg(0, body);
			String qrCodeSecret = getArg(1, body);
			
			URSHttp.AsyncCommsBuilder acb = newAsyncBuilder(api, new ExportNoopCallback()).setAcceptCode(200, 201);
			
			int verifyType = -1;
			acb.setResponseReader(new QrAuthResponseReader()); //替换默认响应reader
			// QR_AUTH runs a QrPreAuthTask before the notify request and sends verify type 9.
			// QR_VERIFY sends -1 with no pre-task. Both accept 200 and 201.
			if(api == URSAPI.QR_AUTH){
				acb.addPretask(new QrPreAuthTask(qrCodeId, qrCodeSecret));
				verifyType = 9;
			}
			
			AsyncHttpComms comms = acb.want(QrcodeVerifyResponse.class);
			
			comms.post("/services/qrcodenotify", new QrcodeVerifyRequest(qrCodeId, qrCodeSecret, verifyType));
			break;
		default:
			break;
		}
	}

	@Override
	public int vertifySmsCode(String mobile, String verify, LoginOptions options) {
		// SmsCodeLoginParams takes the code before the mobile number, the reverse of this method's
		// parameter order.
		return postRequest(URSAPI.VERTIFY_SMS_CODE, new LegacyMobileCallback(), SmsVerifyResult.class, 
					"/interfaces/yd/login2.do", new SmsCodeLoginParams(verify, mobile, options));
	}
}
