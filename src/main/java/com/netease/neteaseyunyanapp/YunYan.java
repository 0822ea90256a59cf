/*
 * Sets up the process at start: crash reporting first, then the static context, then the app's own
 * config, context holder and startup data loading, then the login and OAuth SDKs, and, when its
 * key differs from the default string, the Galaxy analytics module. AppConfig.init runs before
 * loadStartupData, because loading reads the stored terminal serial, and StartupDataManager.init
 * runs before it so that the context is set.
 */
package com.netease.neteaseyunyanapp;

import android.app.Application;
import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.netease.framework.app.ContextHolder;
import com.netease.framework.log.Logger;
import com.netease.framework.util.ChannelUtils;
import com.netease.galaxy.Galaxy;
import com.netease.galaxy.Listener;
import com.netease.loginapi.URSdk;
import com.netease.neteaseyunyanapp.setting.AppConfig;
import com.netease.oauth.URSOauth;
import com.netease.oauth.expose.WXAuthConfig;

import io.fabric.sdk.android.Fabric;

import java.util.Map;

public class YunYan extends Application {
    /**
     * Set in onCreate; null until the Application has been created.
     */
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered before the other setup steps, so Crashlytics is already active while they
        // run.
        Fabric.with(this, new Crashlytics());
        appContext = this;
        initSdks();
    }

    private void initSdks() {
        Logger.setTag(getApplicationContext().getPackageName());
        AppConfig.init(this);
        AppConfig.setEnabled(false);
        ContextHolder.init(this);
        StartupDataManager.init(this);
        StartupDataManager.getInstance().loadStartupData();
        // Each credential is read from a system property, and the given default string is used
        // when the property is unset.
        URSdk.createAPI(appContext, System.getProperty("urs.product", "YOUR_URS_PRODUCT_ID"),
                System.getProperty("urs.publicKey", "YOUR_URS_PUBLIC_KEY"), System.getProperty("urs.privateKey", "YOUR_URS_PRIVATE_KEY"));
        URSOauth.setup(new WXAuthConfig(System.getProperty("wx.appId", "YOUR_WX_APP_ID"), System.getProperty("wx.appSecret", "YOUR_WX_APP_SECRET")));
        // 银河事件分析模块初始化
        if (!"YOUR_GALAXY_APP_KEY".equals(Galaxy.getAppKey())) {
            // Runs only when Galaxy's current key is not the default string; reset is called
            // before init.
            Logger.log("YunYan", "银河初始化");
            Galaxy.reset();// 重置

            Galaxy.init(this, new Listener() {
                @Override
                public long getAppId() {
                    return 0;
                }

                @Override
                public String getMetaData(Context context, String field) {
                    // Answers two metadata fields, "APPKEY" from a system property and "Channel"
                    // from the app's channel, and returns null for any other field.
                    if ("APPKEY".equals(field)) {
                        return System.getProperty("galaxy.appKey", "YOUR_GALAXY_APP_KEY");
                    } else if ("Channel".equals(field)) {
                        return ChannelUtils.getChannel(YunYan.this);
                    } else {
                        return null;
                    }
                }

                @Override
                public void onSessionEnd(Context context) {
                }

                @Override
                public void onExtrasReport(Context context, Map extraEvent) {
                }
            });
        }
        // Runs in both branches, so debug mode is set even when Galaxy was not initialised here.
        Galaxy.setDebug(true);
    }
}
