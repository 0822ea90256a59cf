/*
 * Stand-in for IBM's MQTT client (WebSphere MQTT, com.ibm.mqtt), which no registry serves: the client
 * interface. MqttClient.createMqttClient(...) makes one that runs over Eclipse Paho.
 */
package com.ibm.mqtt;

public interface IMqttClient {

    /** sets the callback */
    void registerSimpleHandler(MqttSimpleCallback callback);

    boolean isConnected();

    /** connects, with a will message */
    void connect(String clientId, boolean cleanStart, short keepAlive, String willTopic, int willQos,
                 String willMessage, boolean willRetain) throws MqttException;

    void publish(String topic, byte[] payload, int qos, boolean retained) throws MqttException;

    void disconnect() throws MqttPersistenceException;
}
