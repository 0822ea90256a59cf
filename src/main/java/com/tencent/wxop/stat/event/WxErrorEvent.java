/*
 * Captures an error for the wxop path, either from a Throwable's full printed stack trace or from
 * a message cut to a maximum length. It stores an error type and optionally a thread. fillParams
 * writes "er" and "ea". For error types 2 and 3 it also has a WxEnvCollector append environment
 * data for the stored thread.
 */
package com.tencent.wxop.stat.event;

import android.content.Context;

import com.tencent.wxop.stat.StatConfig;
import com.tencent.wxop.stat.StatSpecifyReportedInfo;
import com.tencent.wxop.stat.common.JsonHelper;
import com.tencent.wxop.stat.common.WxEnvCollector;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class WxErrorEvent extends WxEvent {
    private String message;
    private int errorType;
    private int maxStackDepth = 100;
    private Thread thread = null;

    public WxErrorEvent(Context context, int eventId, int errorType, Throwable throwable, StatSpecifyReportedInfo reportedInfo) {
        super(context, eventId, reportedInfo);
        recordThrowable(errorType, throwable);
    }

    public WxErrorEvent(Context context, int eventId, int errorType, Throwable throwable, Thread thread, StatSpecifyReportedInfo reportedInfo) {
        super(context, eventId, reportedInfo);
        recordThrowable(errorType, throwable);
        this.thread = thread;
    }

    /**
     * A non-positive _maxLength falls back to StatConfig's limit; e.g. with a limit of 3,
     * "timeout" is stored as "tim". errorType is set here even when the message is null.
     */
    public WxErrorEvent(Context context, int eventId, String errorMessage, int errorType, int _maxLength, Thread thread, StatSpecifyReportedInfo reportedInfo) {
        super(context, eventId, reportedInfo);
        int maxLength;
        if (errorMessage != null) {
            if (_maxLength <= 0) {
                maxLength = StatConfig.getMaxReportEventLength();
            } else {
                maxLength = _maxLength;
            }
            if (errorMessage.length() <= maxLength) {
                this.message = errorMessage;
            } else {
                this.message = errorMessage.substring(0, maxLength);
            }
        }
        this.thread = thread;
        this.errorType = errorType;
    }

    /**
     * The whole trace, including causes, is printed without a depth limit. With a null throwable,
     * message stays null and errorType keeps its default 0.
     */
    private void recordThrowable(int errorType, Throwable throwable) {
        if (throwable != null) {
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            throwable.printStackTrace(printWriter);
            this.message = writer.toString();
            this.errorType = errorType;
            printWriter.close();
        }
    }

    @Override
    public EventType getType() {
        return EventType.ERROR;
    }

    @Override
    public boolean fillParams(JSONObject jsonObject) throws JSONException {
        JsonHelper.jsonPut(jsonObject, "er", this.message);
        jsonObject.put("ea", this.errorType);
        // A null thread, as left by the first constructor, is passed on as is.
        if (this.errorType == 2 || this.errorType == 3) {
            new WxEnvCollector(this.context).appendTo(jsonObject, this.thread);
        }
        return true;
    }
}
