package com.netease.pushservice.message2;

import org.a.c;

public class MessageData {

    private PushEventType action;
    private boolean flag;
    private PushError header;
    private c body;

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

    public c getJson() {
        return body;
    }

    public void setData(c body) {
        this.body = body;
    }
}
