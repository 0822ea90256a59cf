/*
 * Stand-in for the obfuscated MQTT client library's callback (connection lost, message arrived).
 */
package com.b.a;

public interface af {

    /** the connection to the server is lost */
    void a();

    /** a message has arrived on a topic */
    void a(String topic, byte[] payload, int qos, boolean retained);
}
