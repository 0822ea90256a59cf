/*
 * Stores the application context from init; getContext returns null until init has run.
 */
package com.netease.framework.app;

import android.content.Context;

/**
 * 保存应用的Context，供网络请求等处使用
 */
public class ContextHolder {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
