/*
 * Mutable carrier for one push event: its type, a success flag, an error and a JSON body, each set
 * through its own setter.
 */
package com.netease.pushservice.message;

import org.json.JSONObject;

public class MessageData {

    private PushEventType eventType;
    private boolean success;
    private PushError error;
    private JSONObject body;

    public MessageData() {

    }

    public PushEventType getEventType() {
        return eventType;
    }

    public void setEventType(PushEventType eventType) {
        this.eventType = eventType;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setError(PushError error) {
        this.error = error;
    }

    /**
     * Returns the same JSONObject passed to setData, so changes the caller makes to it are seen by
     * every holder of this message.
     */
    public JSONObject getJson() {
        return body;
    }

    public void setData(JSONObject body) {
        this.body = body;
    }
}
