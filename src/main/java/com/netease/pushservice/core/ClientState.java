/*
 * Holds one client's state: a client and a server version string, both starting at "0", plus two
 * string maps of tags and extras. The getters return the live maps and the setters replace them by
 * reference, so callers share the same map instances.
 */
package com.netease.pushservice.core;

import java.util.HashMap;
import java.util.Map;

public class ClientState {
	private String clientVersion = "0";
	private String serverVersion = "0";
	private Map<String, String> tags = new HashMap<String, String>();
	private Map<String, String> extras = new HashMap<String, String>();
	public String getClientVersion() {
		return clientVersion;
	}
	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}
	public String getServerVersion() {
		return serverVersion;
	}
	public void setServerVersion(String serverVersion) {
		this.serverVersion = serverVersion;
	}
	public Map<String, String> getTags() {
		return tags;
	}
	public void setTags(Map<String, String> tags) {
		this.tags = tags;
	}
	public Map<String, String> getExtras() {
		return extras;
	}
	public void setExtras(Map<String, String> extras) {
		this.extras = extras;
	}

}
