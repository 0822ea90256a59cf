/*
 * Wraps a topic and a JSON message so that two keys are equal when their "msgId" strings match and
 * their "user" strings match, with a missing user counted as "". The topic plays no part in
 * equality. hashCode uses the same two fields, so the keys work in hash-based collections.
 */
package com.netease.pushservice.core;

import com.netease.pushservice.message.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageKey {
	private static final String TAG = Logger.buildTag(MessageKey.class);
	private String topic;
	private JSONObject json;

	public MessageKey(String topic, JSONObject json) {
		this.topic = topic;
		this.json = json;
	}

	protected JSONObject getJson() {
		return this.json;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		MessageKey messageKey;
		if (obj instanceof MessageKey) {
			messageKey = (MessageKey) obj;
			JSONObject otherJson = messageKey.getJson();
			JSONObject ownJson = this.getJson();
			String user = "";
			String otherUser = "";

			try {
				String msgId = ownJson.getString("msgId");
				if (ownJson.has("user")) {
					user = ownJson.getString("user");
				}

				String otherMsgId = otherJson.getString("msgId");
				if (otherJson.has("user")) {
					otherUser = otherJson.getString("user");
				}

				if (msgId.equals(otherMsgId) && user.equals(otherUser)) {
					result = true;
				}
			} catch (JSONException e) {
				Logger.error(TAG, "transform to json failed --> exception ", e);
			}
		}

		return result;
	}

	/** Keys that are equal (the same msgId and user) hash alike. */
	@Override
	public int hashCode() {
		// Example: msgId "a" with no user gives 31 * 97 + "".hashCode() = 3007.
		return 31 * json.optString("msgId").hashCode() + json.optString("user").hashCode();
	}
}
