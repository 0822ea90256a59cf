package com.netease.urs.android.http.utils.parameter;

/**
 * Whether fields whose value is null are sent (as empty).
 */
public interface SerializeConfig {
	boolean addNullValue();
}
