/*
 * Forwards an expected system message to a MessageHandler. Each intent's topic and message are
 * turned into MessageData. A message with a "msgId" is passed on only if that id equals
 * expectedMsgId; otherwise it is passed on only if the raw topic equals expectedTopic, ignoring
 * case. The last converted message stays in currentMessage.
 */
package com.netease.pushservice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.pushservice.core.MessageType;
import com.netease.pushservice.message.MessageData;
import com.netease.pushservice.message.MessageHandler;
import com.netease.pushservice.message.Logger;
import com.netease.pushservice.message.PushMessageUtils;

import org.json.JSONException;

public class SystemMessageReceiver extends BroadcastReceiver {

    private static final String TAG = Logger.buildTag(SystemMessageReceiver.class);

    private MessageHandler handler;
    private String expectedMsgId;
    private String expectedTopic;
    private MessageData currentMessage;

    public SystemMessageReceiver(MessageHandler handler, String expectedMsgId, String expectedTopic) {
        this.handler = handler;
        this.expectedMsgId = expectedMsgId;
        this.expectedTopic = expectedTopic;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.error(TAG, "receive system message.");

        try {
            String topic = intent.getStringExtra("topic");
            String message = intent.getStringExtra("message");

            Logger.error("register receivce", "topic: " + topic + ", message: " + message);

            // With a null handler, every message is dropped after logging.
            if (this.handler == null) {
                Logger.debug(TAG, "there is no event handler to receive system message.");
                return;
            }

            currentMessage = PushMessageUtils.transformEvent(
                    topic.contains("/") ? MessageType.valueOf(topic.split("/")[1]) : MessageType.valueOf(topic), message);

            if (!currentMessage.getJson().has("msgId")) {
                // Compares the full topic, including any part before '/'.
                if (topic.equalsIgnoreCase(expectedTopic)) {
                    handler.onMessage(currentMessage);
                }
                return;
            }

            try {
                String msgId = currentMessage.getJson().getString("msgId");
                // The topic is not checked on this path; only the id decides.
                if (msgId.equals(expectedMsgId)) {
                    handler.onMessage(currentMessage);
                }
            } catch (JSONException e) {
                Logger.error(TAG, "get msgId failed --> JSON exception", e);
            }
        } catch (Throwable e) {
            Logger.error(TAG, "error occurs.", e);
        }
    }
}
