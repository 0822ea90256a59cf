/*
 * Captures an error for reporting, either as the printed stack trace of a Throwable cut to 100
 * frames or as a message string cut to a maximum length. The text and its error type are written
 * under "er" and "ea".
 */
package com.tencent.stat.event;

import android.content.Context;

import com.tencent.stat.StatConfig;
import com.tencent.stat.common.CommonUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorEvent extends Event {
    private String message;
    private int errorType;
    private int maxStackDepth = 100;

    public ErrorEvent(Context context, int eventId, int errorType, Throwable throwable) {
        super(context, eventId);

        if (throwable != null) {
            // The throwable is wrapped rather than edited, so the caller's object keeps its full
            // trace; the wrapper's own frames are those of this constructor call, and the original
            // prints after them as its cause.
            Throwable copyThrowable = new Throwable(throwable);
            try {
                StackTraceElement[] stacks = copyThrowable.getStackTrace();
                // Only the wrapper's frames are trimmed: with 150 frames, elements 0 to 99 are
                // kept, and the cause's part of the printed trace is not shortened here.
                if ((stacks != null) && (stacks.length > this.maxStackDepth)) {
                    int newSize = this.maxStackDepth;
                    StackTraceElement[] newStackTrace = new StackTraceElement[newSize];

                    for (int i = 0; i < newSize; i++) newStackTrace[i] = stacks[i];
                    copyThrowable.setStackTrace(newStackTrace);
                }
            } catch (Throwable catchedException) {
                catchedException.printStackTrace();
            }
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            copyThrowable.printStackTrace(printWriter);
            this.message = writer.toString();
            this.errorType = errorType;
            printWriter.close();
        }
    }

    public ErrorEvent(Context context, int eventId, String message, int errorType, int maxLength) {
        super(context, eventId);
        if (message != null) {
            // A non-positive maxLength selects the configured limit; e.g. with a limit of 4 the
            // message "abcdefghij" is stored as "abcd".
            if (maxLength <= 0) maxLength = StatConfig.getMaxReportEventLength();

            if (message.length() <= maxLength)
                this.message = message;
            else this.message = message.substring(0, maxLength);
        }
        this.errorType = errorType;
    }

    @Override
    public EventType getType() {
        return EventType.ERROR;
    }

    /**
     * Lets the caller replace the construction-time timestamp, which should stay in seconds like
     * the one Event sets.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public boolean fillParams(JSONObject jsonObject) throws JSONException {
        CommonUtil.jsonPut(jsonObject, "er", this.message);
        jsonObject.put("ea", this.errorType);
        return true;
    }
}
