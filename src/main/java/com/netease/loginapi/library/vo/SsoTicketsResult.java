package com.netease.loginapi.library.vo;

import com.netease.loginapi.library.BaseResponse;

/**
 * The reply of the shared-login query; the caller reads its text.
 */
public class SsoTicketsResult extends BaseResponse {
}
