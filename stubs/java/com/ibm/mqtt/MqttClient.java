/*
 * Stand-in for IBM's MQTT client (WebSphere MQTT, com.ibm.mqtt), which no registry serves: its factory,
 * a small adapter that runs the client interface IMqttClient over Eclipse Paho
 * (org.eclipse.paho.client.mqttv3), whose MqttClient, MqttException and MqttPersistenceException
 * are written out in full below.
 */
package com.ibm.mqtt;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttClient {

    /** url is "tcp://host@port"; the persistence argument is not used (kept in memory) */
    public static IMqttClient createMqttClient(String url, Object persistence) throws MqttException {
        return new PahoClient(url.replace('@', ':'));
    }

    private static class PahoClient implements IMqttClient, MqttCallback {
        private final String serverUri;
        private org.eclipse.paho.client.mqttv3.MqttClient client;
        private MqttSimpleCallback callback;

        PahoClient(String serverUri) {
            this.serverUri = serverUri;
        }

        public void registerSimpleHandler(MqttSimpleCallback callback) {
            this.callback = callback;
        }

        public synchronized boolean isConnected() {
            return client != null && client.isConnected();
        }

        public synchronized void connect(String clientId, boolean cleanStart, short keepAlive, String willTopic,
                                         int willQos, String willMessage, boolean willRetain) throws MqttException {
            close();
            MqttConnectOptions options = new MqttConnectOptions();
            options.setCleanSession(cleanStart);
            options.setKeepAliveInterval(keepAlive);
            options.setWill(willTopic, willMessage.getBytes(), willQos, willRetain);
            try {
                client = new org.eclipse.paho.client.mqttv3.MqttClient(serverUri, clientId, new MemoryPersistence());
                client.setCallback(this);
                client.connect(options);
            } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
                close();
                throw wrap(e);
            }
        }

        public void publish(String topic, byte[] payload, int qos, boolean retained) throws MqttException {
            org.eclipse.paho.client.mqttv3.MqttClient current;
            synchronized (this) {
                current = client;
            }
            if (current == null) {
                throw new MqttNotConnectedException(new org.eclipse.paho.client.mqttv3.MqttException(
                        org.eclipse.paho.client.mqttv3.MqttException.REASON_CODE_CLIENT_NOT_CONNECTED));
            }
            try {
                current.publish(topic, payload, qos, retained);
            } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
                throw wrap(e);
            }
        }

        public synchronized void disconnect() throws MqttPersistenceException {
            if (client == null) {
                return;
            }
            try {
                if (client.isConnected()) {
                    client.disconnect(1000);
                }
            } catch (org.eclipse.paho.client.mqttv3.MqttPersistenceException e) {
                throw new MqttPersistenceException(e);
            } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
                // already gone: closed below
            } finally {
                close();
            }
        }

        private void close() {
            if (client != null) {
                try {
                    client.disconnectForcibly(0, 0);
                } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
                    // not connected
                }
                try {
                    client.close();
                } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
                    // already closed
                }
                client = null;
            }
        }

        private static MqttException wrap(org.eclipse.paho.client.mqttv3.MqttException e) {
            if (e instanceof org.eclipse.paho.client.mqttv3.MqttPersistenceException) {
                return new MqttPersistenceException(e);
            }
            if (e.getReasonCode() == org.eclipse.paho.client.mqttv3.MqttException.REASON_CODE_CLIENT_NOT_CONNECTED) {
                return new MqttNotConnectedException(e);
            }
            return new MqttException(e);
        }

        public void connectionLost(Throwable cause) {
            if (callback != null) {
                callback.connectionLost();
            }
        }

        public void messageArrived(String topic, MqttMessage message) {
            if (callback != null) {
                callback.publishArrived(topic, message.getPayload(), message.getQos(), message.isRetained());
            }
        }

        /**
         * Paho's delivery confirmations are dropped here, since this stub offers only
         * MqttSimpleCallback, which has no method to receive them.
         */
        public void deliveryComplete(IMqttDeliveryToken token) {
        }
    }
}
