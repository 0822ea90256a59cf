package com.netease.pushservice.message2;

public interface MessageHandler {
    public void onMessage(MessageData message);
}
