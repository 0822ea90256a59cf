/*
 * Holds a logged-in user's status, mobile, authorization and head picture, with getters only.
 */
package com.netease.neteaseyunyanapp.response;

/**
 * 登录用户，status为1表示已绑定手机号
 */
public class User {

    private int status;
    private String mobile;
    /**
     * LoginManager stores this value through AppConfig.setAuthorization after a successful login.
     */
    private String authorization;
    private String headPicUrl;

    public int getStatus() {
        return status;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAuthorization() {
        return authorization;
    }

    public String getHeadPicUrl() {
        return headPicUrl;
    }
}
