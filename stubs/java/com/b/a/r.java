/*
 * Stand-in for the obfuscated MQTT client library's "not connected" exception.
 */
package com.b.a;

public class r extends o {

    public r(Throwable cause) {
        super(cause);
    }
}
