/*
 * Stand-in for the obfuscated MQTT client library's persistence exception.
 */
package com.b.a;

public class u extends o {

    public u(Throwable cause) {
        super(cause);
    }
}
