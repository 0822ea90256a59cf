package com.netease.loginapi.library;

/**
 * A reply that hands the caller an object of its own instead of itself.
 */
public interface ResultObjectProvider {
	Object getResultObject(boolean forEventBus);
}
