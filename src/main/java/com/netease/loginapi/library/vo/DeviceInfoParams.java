/*
 * Request parameters describing the app and device. Each annotated field is sent under its
 * @ParamKey name. onPreSerialize fills every field just before serialization, using NEConfig, the
 * URSdk context and DeviceInfo. The request is refused with runtime error 2030 once NEConfig
 * reports INIT_OLD initialization.
 */
package com.netease.loginapi.library.vo;

import android.content.Context;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.URSdk;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.library.RequestParams;
import com.netease.loginapi.util.DeviceInfo;
import com.netease.urs.android.http.utils.parameter.annotation.ParamKey;

public class DeviceInfoParams extends RequestParams {

    @ParamKey(name = "product")
    String product;

    @ParamKey(name = "pdtVersion")
    String pdtVersion;

    @ParamKey(name = "mac")
    String mac;

    @ParamKey(name = "deviceType")
    String deviceType;

    @ParamKey(name = "systemName")
    String systemName;

    @ParamKey(name = "systemVersion")
    String systemVersion;

    @ParamKey(name = "resolution")
    String resolution;

    @ParamKey(name = "uniqueID")
    String uniqueId;

    public DeviceInfoParams() {
        super(false);
        getConfig().setEnabled(false).setValue(null);
    }

    @Override
    public void onPreSerialize() {
        super.onPreSerialize();
        // The check runs after the superclass hook but before any device data is gathered, so an
        // already-initialized SDK throws without querying DeviceInfo.
        if (NEConfig.checkIfInit(NEConfig.INIT_OLD)) {
            throw URSException.ofRuntime(2030, "已经初始化");
        }

        // All of the context-dependent lookups below share this one context.
        Context context = URSdk.getContext();
        product = NEConfig.getProduct();
        pdtVersion = DeviceInfo.getAppVersion(context);
        mac = DeviceInfo.getMac(context);
        deviceType = DeviceInfo.getDeviceType();
        systemName = DeviceInfo.getSystemName();
        systemVersion = DeviceInfo.getSystemVersion();
        resolution = DeviceInfo.getResolution(context);
        uniqueId = DeviceInfo.getUniqueId(context);
    }
}
