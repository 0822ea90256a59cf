/*
 * Callback with a single method that receives a filled MessageData.
 */
package com.netease.pushservice.message;

public interface MessageHandler {
    public void onMessage(MessageData message);
}
