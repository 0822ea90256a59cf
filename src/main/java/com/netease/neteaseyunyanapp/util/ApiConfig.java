/*
 * Holds the API base address and maps failures to user-facing text. getBaseUrl picks the base
 * address by a version slot, and every request class shown calls it with slot 0. getErrorMessage
 * turns an error category plus a server error code into a fixed Chinese display string. The
 * constants below are the inputs getErrorMessage recognizes: two categories and the server codes
 * it has specific text for.
 */
package com.netease.neteaseyunyanapp.util;

import com.netease.neteaseyunyanapp.setting.AppConfig;

public class ApiConfig {
    /**
     * Error categories for getErrorMessage: ERROR_TYPE_API makes it consult the errorCode
     * argument, while ERROR_TYPE_TRANSPORT ignores it.
     */
    public static final int ERROR_TYPE_API = 1;
    public static final int ERROR_TYPE_TRANSPORT = 2;

    /**
     * Server codes fall in two runs here, 10001 to 10014 and 20001 to 20008, and getErrorMessage
     * has a dedicated case for each of them.
     */
    public static final int ERROR_CODE_API_SYSTEM_INNER_ERROR = 10001;
    public static final int ERROR_CODE_API_REQUEST_METHOD_ERROR = 10002;
    public static final int ERROR_CODE_API_INVALID_APP_KEY = 10003;
    public static final int ERROR_CODE_API_SIGNATURE_ERROR = 10004;
    public static final int ERROR_CODE_API_REQUEST_HAS_BEEN_EXPIRED = 10005;
    public static final int ERROR_CODE_API_REQUEST_PARAM_MISSING = 10006;
    public static final int ERROR_CODE_API_INVALID_PARAM = 10007;
    public static final int ERROR_CODE_API_RESOURCE_IS_NOT_EXIST = 10008;
    public static final int ERROR_CODE_API_EXCEED_THRESHOLD = 10009;
    public static final int ERROR_CODE_API_EXCEED_REQUEST_LIMIT = 10010;
    public static final int ERROR_CODE_API_DUPLICATE_OPERATION = 10011;
    public static final int ERROR_CODE_API_ILLEGAL_REQUEST = 10012;
    public static final int ERROR_CODE_API_INVALID_AUTHORIZATION = 10013;
    public static final int ERROR_CODE_API_ACCESS_DENIED = 10014;
    public static final int ERROR_CODE_API_MOBILE_NUMBER_SUBMIT_TIMES_LIMIT = 20001;
    public static final int ERROR_CODE_API_USER_NOT_EXISTED = 20002;
    public static final int ERROR_CODE_API_MOBILE_NUMBER_NOT_BINDING = 20003;
    public static final int ERROR_CODE_API_USER_INVALID_CODE = 20004;
    public static final int ERROR_CODE_API_USER_MSG_ERROR = 20005;
    public static final int ERROR_CODE_API_MOBILE_NUMBER_USED = 20006;
    public static final int ERROR_CODE_API_UPLOAD_ERROR = 20007;
    public static final int ERROR_CODE_API_INVALID_MOBILE_FORMAT = 20008;

    /**
     * Only version 0 is defined; any other value falls to the default branch and returns "", which
     * would leave request URLs with just their path.
     */
    public static String getBaseUrl(int version) {
        String baseUrl = "";
        switch (version) {
            case 0:
                // AppConfig.isEnabled() chooses between two default addresses; in either case a
                // "yunyan.api.base" system property, when set, takes precedence over the default.
                if (AppConfig.isEnabled()) {
                    baseUrl = System.getProperty("yunyan.api.base", "https://test-api.example");
                } else {
                    baseUrl = System.getProperty("yunyan.api.base", "https://api.example");
                }
                break;

            default:
                break;
        }
        return baseUrl;
    }

    /**
     * Returns null for an unrecognized type, one fixed message for transport errors whatever the
     * errorCode, and for API errors the text for that code or a generic fallback.
     */
    public static String getErrorMessage(int type, int errorCode) {
        String message;
        switch (type) {
            case ERROR_TYPE_TRANSPORT:
                // Same text for every transport failure; errorCode is not read in this branch.
                message = "哎呀，网络不给力啊~~";
                break;

            case ERROR_TYPE_API:
                // e.g. (ERROR_TYPE_API, 10013) matches ERROR_CODE_API_INVALID_AUTHORIZATION and
                // returns its message.
                switch (errorCode) {
                    case ERROR_CODE_API_SYSTEM_INNER_ERROR:
                        message = "服务器内部错误";
                        break;

                    case ERROR_CODE_API_REQUEST_METHOD_ERROR:
                        message = "错误的请求方式（GET/POST）";
                        break;

                    case ERROR_CODE_API_INVALID_APP_KEY:
                        message = "无效的APP KEY";
                        break;

                    case ERROR_CODE_API_SIGNATURE_ERROR:
                        message = "签名校验错误";
                        break;

                    case ERROR_CODE_API_REQUEST_HAS_BEEN_EXPIRED:
                        message = "请求已过期";
                        break;

                    case ERROR_CODE_API_REQUEST_PARAM_MISSING:
                        message = "请求参数缺失";
                        break;

                    case ERROR_CODE_API_INVALID_PARAM:
                        message = "存在不合法的请求参数";
                        break;

                    case ERROR_CODE_API_RESOURCE_IS_NOT_EXIST:
                        message = "资源不存在";
                        break;

                    case ERROR_CODE_API_EXCEED_THRESHOLD:
                        message = "数据超过阈值";
                        break;

                    case ERROR_CODE_API_EXCEED_REQUEST_LIMIT:
                        message = "操作频繁";
                        break;

                    case ERROR_CODE_API_DUPLICATE_OPERATION:
                        message = "重复操作";
                        break;

                    case ERROR_CODE_API_ILLEGAL_REQUEST:
                        message = "非法请求";
                        break;

                    case ERROR_CODE_API_INVALID_AUTHORIZATION:
                        message = "无效的TOKEN认证";
                        break;

                    case ERROR_CODE_API_ACCESS_DENIED:
                        message = "权限不足";
                        break;

                    case ERROR_CODE_API_MOBILE_NUMBER_SUBMIT_TIMES_LIMIT:
                        message = "该手机号今日报名次数已达上限";
                        break;

                    case ERROR_CODE_API_USER_NOT_EXISTED:
                        message = "用户不存在";
                        break;

                    case ERROR_CODE_API_MOBILE_NUMBER_NOT_BINDING:
                        message = "账号未绑定手机号";
                        break;

                    case ERROR_CODE_API_USER_INVALID_CODE:
                        message = "验证码错误";
                        break;

                    case ERROR_CODE_API_USER_MSG_ERROR:
                        message = "短信异常";
                        break;

                    case ERROR_CODE_API_MOBILE_NUMBER_USED:
                        message = "该手机号码已绑定其他账号";
                        break;

                    case ERROR_CODE_API_UPLOAD_ERROR:
                        message = "上传失败";
                        break;

                    case ERROR_CODE_API_INVALID_MOBILE_FORMAT:
                        message = "手机号格式不正确";
                        break;

                    // Any API code without a case above, such as 0 or 30001, gets the generic
                    // fallback text.
                    default:
                        message = "未知错误";
                        break;
                }
                break;

            // Callers must handle null here, e.g. getErrorMessage(3, 10001) returns null.
            default:
                message = null;
                break;
        }
        return message;
    }
}
