package com.netease.loginapi.library.vo;

import com.netease.loginapi.library.RequestParams;

/**
 * The default device params alone.
 */
public class DeviceInfoRequest extends RequestParams {
    public DeviceInfoRequest() {
        super(true);
    }
}
