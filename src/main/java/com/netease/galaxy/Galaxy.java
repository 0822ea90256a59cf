/*
 * Public facade for the host app: each method forwards to Tracker or GalaxyUtil. Tracker's checks
 * make the lifecycle calls do nothing before init, while setDebug and getUid work without it.
 */
package com.netease.galaxy;

import android.app.Activity;
import android.content.Context;

/**
 * 首先在工程下的Manifest文件中的application中添加渠道(Channel)和AppKey(APPKEY)<br/>
 * Application关闭和开启的状态跟踪 如果开启了跟踪，必须配对使用<b>onAppStart()</b>和<b>onAppStop()</b><br/>
 * 1)如果有Activity的话，需要在<b>onResume</b>和<b>onPause</b>实现<br/>
 * 2)如果没有Activity，应该在<b>service(context)</b>的生命周期中实现
 */
public class Galaxy {

	/**
	 * 初始化
	 * @param context 要求是application对应的context
	 * @param listener 用于获取一些应用层的状态和信息，如果为null则使用默认值
	 */
    public static void init(final Context context, final Listener listener) {
        // Only the first call creates the tracker; later calls are ignored until reset.
        Tracker.init(context, listener);
    }

    /**
     * 重置
     */
    public static void reset() {
        // Drops the tracker and its in-memory session; lifecycle calls then do nothing until init
        // runs again.
        Tracker.reset();
    }

    /**
     * 获取AppKey值
     * @return AppKey
     */
    public static String getAppKey() {
        return Tracker.getAppKey();
    }

    /**
     * 是否显示log，正式发布上线应该关掉，默认为false
     * @param enabled 显示为true
     */
    public static void setDebug(final boolean enabled) {
        // Sets the static flag that Logger checks before every write.
        Tracker.setLogEnabled(enabled);
    }

    /**
     * 在Activity的<b>onResume</b>实现<br/>
     * a.如果有Activity的<br/>
     * b.必须配对使用<b>onAppStart()</b>
     * @param context
     */
    public static void onActivityResumed(Activity context) {
        Tracker.onActivityResumed(context);
    }

    /**
     * 在Activity的<b>onPause</b>实现<br/>
     * a.如果有Activity的订阅行为<br/>
     * b.必须配对使用<b>onAppStop()</b>
     * @param context
     */
    public static void onActivityPaused(Activity context) {
        Tracker.onActivityPaused(context);
    }

    /**
     * 在<b>service([Context])</b>的<b>onCreate</b>或<b>onStart</b>实现<br/>
     * a.如果有非Activity的订阅行为<br/>
     * b.必须配对使用<b>onAppStop()</b>
     */
    public static void onAppStart() {
        Tracker.onAppStart();
    }

    /**
     * 在<b>service([Context])</b>的<b>onDestroy</b>实现<br/>
     * a.如果有非Activity的订阅行为<br/>
     * b.必须配对使用<b>onAppStart()</b>
     */
    public static void onAppStop() {
        Tracker.onAppStop();
    }

    /**
     * Reads the device id straight from GalaxyUtil, without going through Tracker.
     */
    public static String getUid(Context context) {
        return GalaxyUtil.getDeviceId(context);
    }
}
