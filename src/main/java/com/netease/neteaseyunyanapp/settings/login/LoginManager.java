/*
 * Logs in in two steps: first a URS account and password or a third-party OAuth grant, then a
 * LoginRequest to the app server with a login type and a map of source parameters. Both first
 * steps end in loginToServer. On a good reply it saves the User, stores its authorization, posts a
 * PositionedUser on EventBus and finishes the activity; every failure only shows a Toast.
 */
package com.netease.neteaseyunyanapp.settings.login;

import android.app.Activity;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.netease.framework.cache.PreferenceStore;
import com.netease.framework.log.Logger;
import com.netease.loginapi.NEConfig;
import com.netease.loginapi.UrsSdkImpl;
import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSAPIBuilder;
import com.netease.loginapi.expose.URSAPICallback;
import com.netease.neteaseyunyanapp.model.PositionedUser;
import com.netease.neteaseyunyanapp.request.LoginRequest;
import com.netease.neteaseyunyanapp.response.User;
import com.netease.neteaseyunyanapp.response.YunYanResponse;
import com.netease.neteaseyunyanapp.setting.AppConfig;
import com.netease.oauth.URSOauth;
import com.netease.oauth.expose.AuthConfig;
import com.netease.oauth.tencent.WechatAccessToken;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录：URS账号密码或微信授权，再用所得凭证登录云燕服务器，保存用户和authorization
 */
public class LoginManager {
    private static final String TAG = "LoginManager";
    /**
     * The type sent with sourceParams: 0 goes with username and token, and 1 goes with accessToken
     * and openId.
     */
    private static final int LOGIN_TYPE_URS = 0;
    private static final int LOGIN_TYPE_WEIXIN = 1;

    private Activity activity;

    public LoginManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * URS账号密码登录
     */
    public void loginWithCredentials(final String account, String password) {
        UrsSdkImpl api = new UrsSdkImpl(activity, new URSAPIBuilder(new URSAPICallback() {
            @Override
            public void onSuccess(URSAPI ursapi, Object response, Object tag) {
                Map<String, String> sourceParams = new HashMap<>();
                // account is captured from the method argument, which is why it is final. The
                // token is read from NEConfig only after URS reports success.
                sourceParams.put("username", account);
                sourceParams.put("token", NEConfig.getToken());
                loginToServer(LOGIN_TYPE_URS, sourceParams);
            }

            @Override
            public void onError(URSAPI ursapi, int type, int code, Object error, Object tag) {
                Logger.error(TAG, "URS login failed: " + code + " " + error);
                Toast.makeText(activity, "登录失败，请检查账号和密码", Toast.LENGTH_SHORT).show();
            }
        }));
        api.requestURSLogin(account, password);
    }

    /**
     * 第三方登录，目前只有微信
     */
    public void loginWithChannel(AuthConfig.AuthChannel channel) {
        URSOauth.obtain().login(activity, channel, new URSOauth.OauthCallback() {
            @Override
            public void onSuccess(AuthConfig.AuthChannel channel, Object accessToken) {
                // The token is cast to WechatAccessToken whatever the channel, so a channel that
                // delivers another token type throws ClassCastException here.
                WechatAccessToken token = (WechatAccessToken) accessToken;
                Map<String, String> sourceParams = new HashMap<>();
                sourceParams.put("accessToken", token.accessToken);
                sourceParams.put("openId", token.openId);
                loginToServer(LOGIN_TYPE_WEIXIN, sourceParams);
            }

            @Override
            public void onError(AuthConfig.AuthChannel channel, String message) {
                Logger.error(TAG, "oauth login failed: " + message);
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loginToServer(int loginType, Map<String, String> sourceParams) {
        LoginRequest request = new LoginRequest(loginType, sourceParams, new Response.Listener<YunYanResponse<User>>() {
            @Override
            public void onResponse(YunYanResponse<User> response) {
                // A reply counts as success only when it is non-null, errorCode is 0 and a User is
                // present; every other case shows the same failure toast.
                if (response == null || response.getErrorCode() != 0 || response.getResponseParams() == null) {
                    Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                User user = response.getResponseParams();
                // These writes come before the EventBus post, so a subscriber that runs during the
                // post already finds the new authorization in AppConfig.
                new PreferenceStore<User>(activity, "User", user).save(null);
                AppConfig.setAuthorization(user.getAuthorization());
                EventBus.getDefault().post(new PositionedUser(0, user));
                Toast.makeText(activity, "登录成功", Toast.LENGTH_SHORT).show();
                // finish runs last, after the toast, and only on success.
                activity.finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Errors reported through Volley end the same way as a rejected reply: a toast and
                // no change to stored state.
                Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT).show();
            }
        });
        request.start();
    }
}
