/*
 * Records delivery progress in the "NetEasePushService" preferences from intents that carry a
 * "topic" naming a MessageType and a "message" string. Broadcast and attachment topics only move
 * their last-seen timestamps forward. A specify topic stores a per-subscription timestamp, and
 * cancel_bindack deletes that subscription's timestamp and signature. PushServiceReconnectReceiver
 * later reads these values.
 */
package com.netease.pushservice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.netease.pushservice.core.MessageType;
import com.netease.pushservice.message.Logger;

public class PushServiceSystemReceiver extends BroadcastReceiver {
    private static final String TAG = Logger.buildTag(PushServiceSystemReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug(TAG, "onReceive()...");
        String topic = null;
        MessageType messageType = null;
        String message = null;

        if (intent != null) {
            try {
                SharedPreferences sharedPreferences = context.getSharedPreferences("NetEasePushService",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();

                try {
                    topic = intent.getStringExtra("topic");
                    message = intent.getStringExtra("message");
                    // An intent without a topic changes nothing.
                    if (topic == null) return;
                } catch (RuntimeException e) {
                    Logger.error(TAG, "getStringExtra error...", e);
                    return;
                }

                // valueOf throws IllegalArgumentException for a topic that is not a constant name;
                // the outer catch logs it.
                messageType = MessageType.valueOf(topic);
                switch (messageType) {
                    case broadcast:
                        String timestamp = sharedPreferences
                                .getString("LAST_RECEIVED_MESSAGE_TIMESTAMP", "0");
                        // Example: with "100" stored, message "150" saves "150", but "90" leaves
                        // it unchanged. A null or non-numeric message throws and is logged.
                        if (Long.parseLong(message) > Long
                                .parseLong(timestamp)) {
                            editor.putString("LAST_RECEIVED_MESSAGE_TIMESTAMP", message);
                            editor.commit();
                        }
                        break;
                    case attachment:
                        String attTimestamp = sharedPreferences
                                .getString("LAST_ATTACHMENT_MESSAGE_TIMESTAMP", "0");
                        if (Long.parseLong(message) > Long
                                .parseLong(attTimestamp)) {
                            editor.putString("LAST_ATTACHMENT_MESSAGE_TIMESTAMP", message);
                            editor.commit();
                        }
                        break;
                    case specify:
                        // The message is "name/timestamp", so "news/1700" stores "1700" under the
                        // timestamp prefix plus "news". A message without '/' throws at index 1,
                        // and nothing is saved.
                        editor.putString(
                                "com.netase.pomelo.timestamp_G7" + message.split("/")[0],
                                message.split("/")[1]);
                        editor.commit();
                        break;
                    case cancel_bindack:
                        // Here the message is the subscription name; both keys are removed in one
                        // commit.
                        editor.remove("com.netase.pomelo.signature_G7" + message);
                        editor.remove("com.netase.pomelo.timestamp_G7" + message);
                        editor.commit();
                        break;
                    // All other message types leave the preferences untouched.
                    default:
                        break;
                }
            } catch (Throwable e) {
                Logger.error(TAG, "error occurs.", e);
            }
        }
    }
}
