/*
 * Stand-in for IBM's MQTT client (WebSphere MQTT, com.ibm.mqtt), which no registry serves: its exception.
 */
package com.ibm.mqtt;

public class MqttException extends Exception {

    public MqttException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
