/*
 * Abstract holder for an app key, app secret and scope set by the constructor, with each subclass
 * naming its login channel through getAuthChannel. The nested AuthChannel enum pairs each channel
 * with an integer code and maps a code back to its channel.
 */
package com.netease.oauth.expose;

import java.lang.reflect.Field;

public abstract class AuthConfig {

    @SuppressWarnings("SpellCheckingInspection")
    public enum AuthChannel {

        UNKNOWN   (-1),
        WEIXIN         (13),
        QQ             (1),
        SINAWEIBO      (3),
        ALIPAY    (0);

        /**
         * Code compared by from; it is public and not final, so changing it at run time changes
         * what from returns.
         */
        public int code;

        AuthChannel(int code) {
            this.code = code;
        }

        /**
         * Scans the enum's declared fields by reflection, keeps those whose type is AuthChannel,
         * and returns the constant whose code equals the argument; for example 13 gives WEIXIN,
         * while 2, or any exception during reflection, gives UNKNOWN.
         */
        public static AuthChannel from(int code) {
            AuthChannel channel;
            try {
                Field fs[] = AuthChannel.class.getDeclaredFields();
                for (Field f : fs) {
                    if (AuthChannel.class.isAssignableFrom(f.getType())) {
                        channel = (AuthChannel)f.get(null);
                        if (channel.code == code) {
                            return channel;
                        }
                    }
                }
                channel = UNKNOWN;
            } catch (Exception e) {
                channel = UNKNOWN;
            }
            return channel;
        }

    }

    private String appKey;
    private String appSecrect;
    private String scope;

    public AuthConfig(String appKey,
                      String appSecret,
                      String scope) {
        this.appKey = appKey;
        this.appSecrect = appSecret;
        this.scope = scope;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecrect() {
        return appSecrect;
    }

    public void setAppSecrect(String appSecrect) {
        this.appSecrect = appSecrect;
    }

    public String getScope() {
        return scope;
    }

    public abstract AuthChannel getAuthChannel();
}
