/*
 * Callbacks before serialization and after it; the latter gets the name-value pairs and returns a
 * list.
 */
package com.netease.urs.android.http.utils.parameter;

import com.netease.urs.android.http.NameValuePair;

import java.util.List;

public interface SerializeListener {
	void onPreSerialize();

	List<NameValuePair> onSerialized(List<NameValuePair> data);
}
