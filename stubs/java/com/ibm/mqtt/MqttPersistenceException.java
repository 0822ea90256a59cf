/*
 * Stand-in for IBM's MQTT client (WebSphere MQTT, com.ibm.mqtt), which no registry serves: its
 * persistence exception.
 */
package com.ibm.mqtt;

public class MqttPersistenceException extends MqttException {

    public MqttPersistenceException(Throwable cause) {
        super(cause);
    }
}
