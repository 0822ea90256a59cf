/*
 * Declares a supplier that takes no arguments and returns an Object.
 */
package com.netease.loginapi.library;

/**
 * @Detail 值提供器
 *
 */
public interface ValueSupplier {
	Object provide();

}
