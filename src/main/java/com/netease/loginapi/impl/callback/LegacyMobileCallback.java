package com.netease.loginapi.impl.callback;

/**
 * 手机信息类接口回调，沿用 {@link MobileLoginCallback} 的处理
 */
public class LegacyMobileCallback extends MobileLoginCallback {}
