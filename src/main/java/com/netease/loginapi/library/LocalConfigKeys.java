/*
 * Holds the name of the SDK's local configuration store.
 */
package com.netease.loginapi.library;

/**
 * @Detail SDK本地保存的一些配置key
 *
 */
public interface LocalConfigKeys {
	public static final String localConfigName="local_config";
	

}
