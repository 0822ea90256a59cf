/*
 * Stand-in for the obfuscated MQTT client library's exception.
 */
package com.b.a;

public class o extends Exception {

    public o(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
