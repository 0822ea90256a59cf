package com.netease.pushservice.message2;

import org.a.c;

public class MessageData {

    private PushEventType action;
    private boolean flag;
    private PushError header;
    private c body;

    public MessageData() {

    }

    public PushEventType getAction() {
        return action;
    }

    public void setAction(PushEventType action) {
        this.action = action;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setHeader(PushError header) {
        this.header = header;
    }

    public c getBody() {
        return body;
    }

    public void setBody(c body) {
        this.body = body;
    }
}
