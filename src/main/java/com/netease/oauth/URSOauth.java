/*
 * Third-party login. setup registers a channel's app id and secret. login asks the channel's app
 * to authorise (an activity started for a result); the activity's result, forwarded through
 * onActivityResult, carries the auth code, which is exchanged for an access token at the channel's
 * token endpoint off the main thread. The token reaches the callback on the main thread. Only
 * WeChat is handled; its endpoint's base is the system property wx.base.
 */
package com.netease.oauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.loginapi.http.HttpUtil;
import com.netease.oauth.expose.AuthConfig;
import com.netease.oauth.tencent.WechatAccessToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * One shared instance holds the single pending callback. Channel configs live in a static map, so
 * setup must run before login, and a later setup for the same channel replaces the earlier one.
 */
public class URSOauth {

    /**
     * login and onActivityResult both match on this code. The host activity must pass its results
     * to onActivityResult for a login to finish.
     */
    public static final int REQUEST_CODE_WEIXIN = 0x5758;
    /**
     * The app id and scope travel as extras under these keys, and the authorisation result carries
     * the code under EXTRA_CODE.
     */
    public static final String ACTION_WEIXIN_AUTH = "com.netease.oauth.action.WEIXIN_AUTH";
    public static final String EXTRA_APP_ID = "appid";
    public static final String EXTRA_SCOPE = "scope";
    public static final String EXTRA_CODE = "code";
    /**
     * Used when the system property wx.base is unset.
     */
    public static final String DEFAULT_WX_BASE = "https://api.weixin.qq.com";

    public interface OauthCallback {
        void onSuccess(AuthConfig.AuthChannel channel, Object accessToken);

        void onError(AuthConfig.AuthChannel channel, String message);
    }

    private static final URSOauth INSTANCE = new URSOauth();
    private static final Map<AuthConfig.AuthChannel, AuthConfig> configs = new HashMap<AuthConfig.AuthChannel, AuthConfig>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Only one login can be pending. A second login replaces the first one's callback, which is
     * then never called.
     */
    private OauthCallback pending;

    public static void setup(AuthConfig config) {
        configs.put(config.getAuthChannel(), config);
    }

    public static URSOauth obtain() {
        return INSTANCE;
    }

    public void login(Activity activity, AuthConfig.AuthChannel channel, OauthCallback callback) {
        AuthConfig config = configs.get(channel);
        // Any channel other than WEIXIN fails at once, as does WEIXIN without a config from setup.
        // The callback then runs synchronously on the caller's thread.
        if (channel != AuthConfig.AuthChannel.WEIXIN || config == null) {
            callback.onError(channel, "未配置的登录方式:" + channel);
            return;
        }
        pending = callback;
        Intent intent = new Intent(ACTION_WEIXIN_AUTH)
                .putExtra(EXTRA_APP_ID, config.getAppKey())
                .putExtra(EXTRA_SCOPE, config.getScope());
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_WEIXIN);
        } catch (ActivityNotFoundException e) {
            // Cleared so that a later result with this request code is ignored.
            pending = null;
            callback.onError(channel, "未安装微信");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes, or with no login pending, are left for the host to
        // handle.
        if (requestCode != REQUEST_CODE_WEIXIN || pending == null) {
            return;
        }
        final OauthCallback callback = pending;
        // The pending callback is cleared before any outcome, so each login reports at most once.
        pending = null;
        final String code = data == null ? null : data.getStringExtra(EXTRA_CODE);
        // A non-OK result and a missing or empty code are both reported as a cancellation.
        if (resultCode != Activity.RESULT_OK || TextUtils.isEmpty(code)) {
            callback.onError(AuthConfig.AuthChannel.WEIXIN, "授权取消");
            return;
        }
        final AuthConfig config = configs.get(AuthConfig.AuthChannel.WEIXIN);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Builds the access_token URL with appid, secret, code and grant_type as query
                // parameters, each value encoded by Uri.Builder.
                String url = Uri.parse(System.getProperty("wx.base", DEFAULT_WX_BASE) + "/sns/oauth2/access_token").buildUpon()
                        .appendQueryParameter("appid", config.getAppKey())
                        .appendQueryParameter("secret", config.getAppSecrect())
                        .appendQueryParameter("code", code)
                        .appendQueryParameter("grant_type", "authorization_code").build().toString();
                String response = HttpUtil.get(url);
                WechatAccessToken token = null;
                try {
                    // A null response, a JSON error and a token that fails isAccessTokenValid all
                    // end in the same error callback.
                    token = response == null ? null : WechatAccessToken.parseResponse(response);
                } catch (JSONException e) {
                    token = null;
                }
                final WechatAccessToken result = token;
                // Posting to the main looper makes the callback run on the main thread for both
                // success and failure.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null && result.isAccessTokenValid()) {
                            callback.onSuccess(AuthConfig.AuthChannel.WEIXIN, result);
                        } else {
                            callback.onError(AuthConfig.AuthChannel.WEIXIN, "获取微信token失败");
                        }
                    }
                });
            }
        }).start();
    }
}
