package com.netease.loginapi.expose;

/**
 * A parsed result that checks itself; the reader refuses one that fails.
 */
public interface Verifiable {
	boolean vertify();
}
