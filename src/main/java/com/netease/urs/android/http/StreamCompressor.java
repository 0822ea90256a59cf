/*
 * Declares a single operation that takes an input stream and an output stream.
 */
package com.netease.urs.android.http;

import java.io.InputStream;
import java.io.OutputStream;

public interface StreamCompressor {
	void compress(InputStream in, OutputStream out);
}
