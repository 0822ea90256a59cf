/*
 * Base of the reporting events. The constructor snapshots app key, custom user id, device info,
 * session index, app version and install channel from config. fillCommonFields writes them into a
 * JSON object, then hands it to the subclass's fillParams for type-specific fields. toJsonString
 * runs that chain on a fresh object and returns the text.
 */
package com.tencent.stat.event;

import android.content.Context;

import com.tencent.stat.DeviceInfo;
import com.tencent.stat.DeviceInfoManager;
import com.tencent.stat.StatConfig;
import com.tencent.stat.common.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Event {
    private static volatile boolean duplicatedKeyFound = false;
    protected long timestamp;
    protected int eventType;
    protected int sessionIndex;
    protected Context context = null;
    protected String appKey = null;
    protected DeviceInfo deviceInfo = null;
    protected String userId = null;
    protected String installChannel = null;
    protected String appVersion = null;
    protected String mid = null;

    Event(Context context, int eventId) {
        this.context = context;
        // Seconds since the epoch, e.g. 1,700,000,000,999 ms becomes 1,700,000,000 after integer
        // division.
        this.timestamp = (System.currentTimeMillis() / 1000L);
        // Stored as eventType but written as "si", while "et" comes from getType().
        this.eventType = eventId;
        this.appKey = StatConfig.getAppKey(context);
        this.userId = StatConfig.getCustomUserId(context);
        this.deviceInfo = DeviceInfoManager.getInstance(context).getDeviceInfo(context);
        this.sessionIndex = CommonUtil.getSessionIndex(context);
        this.appVersion = CommonUtil.getAppVersion(context);
        this.installChannel = StatConfig.getInstallChannel(context);
    }

    public abstract EventType getType();

    public abstract boolean fillParams(JSONObject jsonObject) throws JSONException;

    public long getTime() {
        return this.timestamp;
    }

    /**
     * Returns the subclass's fillParams result, or false if any step throws; fields written before
     * a failure stay in the object.
     */
    public boolean fillCommonFields(JSONObject jsonObject) {
        try {
            CommonUtil.jsonPut(jsonObject, "ky", this.appKey);
            jsonObject.put("et", getType().getValue());

            if (this.deviceInfo != null) {
                jsonObject.put("ui", this.deviceInfo.getImei());
                CommonUtil.jsonPut(jsonObject, "mc", this.deviceInfo.getMac());
                jsonObject.put("ut", this.deviceInfo.getUserType());
            }

            CommonUtil.jsonPut(jsonObject, "cui", this.userId);

            // Session-environment events leave out "av" and "ch".
            if (getType() != EventType.SESSION_ENV) {
                CommonUtil.jsonPut(jsonObject, "av", this.appVersion);
                CommonUtil.jsonPut(jsonObject, "ch", this.installChannel);
            }
            // The mid is read from StatConfig at serialization time, not at construction like the
            // other fields.
            CommonUtil.jsonPut(jsonObject, "mid", StatConfig.getMid(this.context));

            jsonObject.put("idx", this.sessionIndex);
            jsonObject.put("si", this.eventType);
            jsonObject.put("ts", this.timestamp);

            // "ia" is added only for user type 0 when the flag equals 1; any other flag value adds
            // nothing.
            if (deviceInfo != null && deviceInfo.getUserType() == 0) {
                int iaVal = CommonUtil.getIaFlag(this.context);
                if (iaVal == 1) jsonObject.put("ia", 1);
            }
            return fillParams(jsonObject);
        } catch (Throwable e) {

        }
        return false;
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * fillCommonFields swallows its own failures, so a failed fill still yields the partial JSON
     * text rather than the empty string.
     */
    public String toJsonString() {
        String json = "";
        try {
            JSONObject jsonObject = new JSONObject();
            fillCommonFields(jsonObject);
            json = jsonObject.toString();
        } catch (Throwable e) {
        }
        return json;
    }
}
