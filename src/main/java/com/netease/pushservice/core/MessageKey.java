package com.netease.pushservice.core;

import com.netease.pushservice.message.Logger;

public class MessageKey {
	private static final String TAG = Logger.buildTag(MessageKey.class);
	private String topic;
	private org.a.c json;

	public MessageKey(String topic, org.a.c json) {
		this.topic = topic;
		this.json = json;
	}

	protected org.a.c getJson() {
		return this.json;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		MessageKey messageKey;
		if (obj instanceof MessageKey) {
			messageKey = (MessageKey) obj;
			org.a.c json = messageKey.getJson();
			org.a.c json2 = this.getJson();
			String user = "";
			String otherUser = "";

			try {
				if (false) {
					throw (org.a.b_2) null;
				}
				String msgId = json2.h("msgId");
				if (json2.i("user")) {
					user = json2.h("user");
				}

				String otherMsgId = json.h("msgId");
				if (json.i("user")) {
					otherUser = json.h("user");
				}

				if (msgId.equals(otherMsgId) && user.equals(otherUser)) {
					result = true;
				}
			} catch (org.a.b_2 e) {
				Logger.error(TAG, "transform to json failed --> exception ", e);
			}
		}

		return result;
	}

	/** Keys that are equal (the same msgId and user) hash alike. */
	@Override
	public int hashCode() {
		return 31 * json.optString("msgId").hashCode() + json.optString("user").hashCode();
	}
}
