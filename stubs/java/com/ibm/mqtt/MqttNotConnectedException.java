/*
 * Stand-in for IBM's MQTT client (WebSphere MQTT, com.ibm.mqtt), which no registry serves: its
 * "not connected" exception.
 */
package com.ibm.mqtt;

public class MqttNotConnectedException extends MqttException {

    public MqttNotConnectedException(Throwable cause) {
        super(cause);
    }
}
