/*
 * Stand-in for IBM's MQTT client (WebSphere MQTT, com.ibm.mqtt), which no registry serves: the simple
 * callback (connection lost, message arrived).
 */
package com.ibm.mqtt;

public interface MqttSimpleCallback {

    /** the connection to the server is lost */
    void connectionLost();

    /** a message has arrived on a topic */
    void publishArrived(String topic, byte[] payload, int qos, boolean retained);
}
