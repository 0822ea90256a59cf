/*
 * Base of the wxop events. The constructor snapshots app key, install channel, app version,
 * importance, user id, device info and session index, and a non-empty StatSpecifyReportedInfo
 * value replaces each configured one. fillCommonFields writes these shared fields into a JSON
 * object, then calls the subclass's fillParams; toJsonString runs that on a new object. The mid is
 * a static shared by all events and refreshed in the constructor when invalid.
 */
package com.tencent.wxop.stat.event;

import android.content.Context;

import com.tencent.mid.sdk.core.util.MidUtil;
import com.tencent.wxop.stat.StatConfig;
import com.tencent.wxop.stat.StatSpecifyReportedInfo;
import com.tencent.wxop.stat.WxDeviceInfoManager;
import com.tencent.wxop.stat.common.JsonHelper;
import com.tencent.wxop.stat.common.WxCommonUtil;
import com.tencent.wxop.stat.common.WxDeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WxEvent {
    /**
     * Process-wide value kept while MidUtil considers it valid; otherwise it is reloaded through
     * StatConfig.getLocalMidOnly or set to "0".
     */
    protected static String mid = null;
    protected long timestamp;
    protected int eventType;
    protected int sessionIndex;
    protected Context context = null;
    protected String appKey = null;
    protected WxDeviceInfo deviceInfo = null;
    protected String userId = null;
    protected String installChannel = null;
    protected String appVersion = null;
    protected boolean important = false;
    private StatSpecifyReportedInfo reportedInfo = null;

    WxEvent(Context context, int eventId, StatSpecifyReportedInfo reportedInfo) {
        this.context = context;
        // Seconds, e.g. 1,700,000,000,250 ms becomes 1,700,000,000.
        this.timestamp = System.currentTimeMillis() / 1000;
        this.eventType = eventId;

        this.installChannel = StatConfig.getInstallChannel(context);
        this.appVersion = WxCommonUtil.getAppVersion(context);

        this.appKey = StatConfig.getAppKey(context);
        // Each override applies only when non-empty, so reported info with a blank app key keeps
        // the configured key.
        if (reportedInfo != null) {
            this.reportedInfo = reportedInfo;
            if (WxCommonUtil.isNotEmpty(reportedInfo.getAppKey())) {
                this.appKey = reportedInfo.getAppKey();
            }
            if (WxCommonUtil.isNotEmpty(reportedInfo.getInstallChannel())) {
                this.installChannel = reportedInfo.getInstallChannel();
            }
            if (WxCommonUtil.isNotEmpty(reportedInfo.getVersion())) {
                this.appVersion = reportedInfo.getVersion();
            }
            this.important = reportedInfo.isImportant();
        }
        this.userId = StatConfig.getCustomUserId(context);
        this.deviceInfo = WxDeviceInfoManager.getInstance(context).getDeviceInfo(context);
        // getType() runs in this superclass constructor before subclass fields are set, so it must
        // depend only on the class, as each constant-returning subclass here does.
        // Network-detector events get a negative session index, the negation of that type's value.
        if (getType() != EventType.NETWORK_DETECTOR) {
            this.sessionIndex = WxCommonUtil.getSessionIndex(context);
        } else {
            this.sessionIndex = -EventType.NETWORK_DETECTOR.getValue();
        }
        // Short-circuit: the local mid is loaded only when the current one is invalid, and "0" is
        // used when that load is empty as well.
        if (!MidUtil.isMidValid(mid) && !WxCommonUtil.isNotEmpty(mid = StatConfig.getLocalMidOnly(context))) {
            mid = "0";
        }
    }

    public abstract EventType getType();

    public abstract boolean fillParams(JSONObject jsonObject) throws JSONException;

    /**
     * Returns fillParams' result, or false if anything throws; keys written before a failure
     * remain in the object.
     */
    public boolean fillCommonFields(JSONObject jsonObject) {
        try {
            JsonHelper.jsonPut(jsonObject, "ky", this.appKey);
            jsonObject.put("et", getType().getValue());
            if (this.deviceInfo != null) {
                jsonObject.put("ui", this.deviceInfo.getImei());
                JsonHelper.jsonPut(jsonObject, "mc", this.deviceInfo.getMac());
                int userType = this.deviceInfo.getUserType();
                jsonObject.put("ut", userType);
                // "ia" needs both user type 0 and an ia flag of exactly 1.
                if (userType == 0 && WxCommonUtil.getIaFlag(this.context) == 1) {
                    jsonObject.put("ia", 1);
                }
            }
            JsonHelper.jsonPut(jsonObject, "cui", this.userId);
            if (getType() != EventType.SESSION_ENV) {
                JsonHelper.jsonPut(jsonObject, "av", this.appVersion);
                JsonHelper.jsonPut(jsonObject, "ch", this.installChannel);
            }
            if (this.important) {
                jsonObject.put("impt", 1);
            }
            JsonHelper.jsonPut(jsonObject, "mid", mid);
            jsonObject.put("idx", this.sessionIndex);
            jsonObject.put("si", this.eventType);
            jsonObject.put("ts", this.timestamp);
            // "dts" is WxCommonUtil's time delta for this context, computed at serialization
            // rather than at construction.
            jsonObject.put("dts", WxCommonUtil.getTimeDelta(this.context, false));
            return fillParams(jsonObject);
        } catch (Throwable th) {
            return false;
        }
    }

    public long getTime() {
        return this.timestamp;
    }

    public StatSpecifyReportedInfo getReportedInfo() {
        return this.reportedInfo;
    }

    public Context getContext() {
        return this.context;
    }

    public boolean isImportant() {
        return this.important;
    }

    /**
     * The catch is seldom reached since fillCommonFields swallows its own errors, so a failed fill
     * returns partial JSON.
     */
    public String toJsonString() {
        try {
            JSONObject jsonObject = new JSONObject();
            fillCommonFields(jsonObject);
            return jsonObject.toString();
        } catch (Throwable th) {
            return "";
        }
    }
}
