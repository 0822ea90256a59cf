/*
 * Singleton that turns text into Base64 of its UTF-8 bytes without line breaks and back, e.g.
 * "abc" to "YWJj". decode wraps bad Base64 in CodecException; encode declares it but never throws
 * it, and invalid UTF-8 after decoding becomes replacement characters instead of an error.
 */
package com.netease.hearttouch.hthttpdns.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/** The stored form of the cache: Base64 of its UTF-8 text. */
public class StringCodec {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final StringCodec instance = new StringCodec();

    public static class CodecException extends Exception {
        public CodecException(Throwable cause) {
            super(cause);
        }
    }

    public static StringCodec getInstance() {
        return instance;
    }

    public String encode(String text) throws CodecException {
        return Base64.encodeToString(text.getBytes(UTF_8), Base64.NO_WRAP);
    }

    public String decode(String encoded) throws CodecException {
        try {
            return new String(Base64.decode(encoded, Base64.NO_WRAP), UTF_8);
        } catch (IllegalArgumentException e) {
            throw new CodecException(e);
        }
    }
}
