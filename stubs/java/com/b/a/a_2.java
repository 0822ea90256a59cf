/*
 * Stand-in for the obfuscated MQTT client library's client interface; k.a(...) makes one backed by Paho.
 */
package com.b.a;

public interface a_2 {

    /** sets the callback */
    void a(af callback);

    /** isConnected */
    boolean b();

    /** connects, with a will message */
    void a(String clientId, boolean cleanStart, short keepAlive, String willTopic, int willQos,
           String willMessage, boolean willRetain) throws o;

    /** publishes */
    void a(String topic, byte[] payload, int qos, boolean retained) throws o;

    /** disconnects */
    void a() throws u;
}
