/*
 * Declares one accessor that returns an Object and takes a refresh flag.
 */
package com.netease.loginapi.library;

public interface ValueGetter {
	Object getValue(boolean refresh);

}
