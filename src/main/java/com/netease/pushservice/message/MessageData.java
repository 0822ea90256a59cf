package com.netease.pushservice.message;

import org.json.JSONObject;

public class MessageData {

    private PushEventType action;
    private boolean flag;
    private PushError header;
    private JSONObject body;

    public MessageData() {

    }

    public PushEventType getEventType() {
        return action;
    }

    public void setEventType(PushEventType action) {
        this.action = action;
    }

    public boolean isSuccess() {
        return flag;
    }

    public void setSuccess(boolean flag) {
        this.flag = flag;
    }

    public void setError(PushError header) {
        this.header = header;
    }

    public JSONObject getJson() {
        return body;
    }

    public void setData(JSONObject body) {
        this.body = body;
    }
}
