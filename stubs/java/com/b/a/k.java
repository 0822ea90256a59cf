/*
 * Stand-in for the obfuscated MQTT client library's factory: a small adapter that runs the
 * client interface a_2 over Eclipse Paho (org.eclipse.paho.client.mqttv3).
 */
package com.b.a;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class k {

    /** createClient: url is "tcp://host@port"; the persistence argument is not used (kept in memory) */
    public static a_2 a(String url, Object persistence) throws o {
        return new PahoClient(url.replace('@', ':'));
    }

    private static class PahoClient implements a_2, MqttCallback {
        private final String serverUri;
        private MqttClient client;
        private af callback;

        PahoClient(String serverUri) {
            this.serverUri = serverUri;
        }

        public void a(af callback) {
            this.callback = callback;
        }

        public synchronized boolean b() {
            return client != null && client.isConnected();
        }

        public synchronized void a(String clientId, boolean cleanStart, short keepAlive, String willTopic,
                                   int willQos, String willMessage, boolean willRetain) throws o {
            close();
            MqttConnectOptions options = new MqttConnectOptions();
            options.setCleanSession(cleanStart);
            options.setKeepAliveInterval(keepAlive);
            options.setWill(willTopic, willMessage.getBytes(), willQos, willRetain);
            try {
                client = new MqttClient(serverUri, clientId, new MemoryPersistence());
                client.setCallback(this);
                client.connect(options);
            } catch (MqttException e) {
                close();
                throw wrap(e);
            }
        }

        public void a(String topic, byte[] payload, int qos, boolean retained) throws o {
            MqttClient current;
            synchronized (this) {
                current = client;
            }
            if (current == null) {
                throw new r(new MqttException(MqttException.REASON_CODE_CLIENT_NOT_CONNECTED));
            }
            try {
                current.publish(topic, payload, qos, retained);
            } catch (MqttException e) {
                throw wrap(e);
            }
        }

        public synchronized void a() throws u {
            if (client == null) {
                return;
            }
            try {
                if (client.isConnected()) {
                    client.disconnect(1000);
                }
            } catch (MqttPersistenceException e) {
                throw new u(e);
            } catch (MqttException e) {
                // already gone: closed below
            } finally {
                close();
            }
        }

        private void close() {
            if (client != null) {
                try {
                    client.disconnectForcibly(0, 0);
                } catch (MqttException e) {
                    // not connected
                }
                try {
                    client.close();
                } catch (MqttException e) {
                    // already closed
                }
                client = null;
            }
        }

        private static o wrap(MqttException e) {
            if (e instanceof MqttPersistenceException) {
                return new u(e);
            }
            if (e.getReasonCode() == MqttException.REASON_CODE_CLIENT_NOT_CONNECTED) {
                return new r(e);
            }
            return new o(e);
        }

        public void connectionLost(Throwable cause) {
            if (callback != null) {
                callback.a();
            }
        }

        public void messageArrived(String topic, MqttMessage message) {
            if (callback != null) {
                callback.a(topic, message.getPayload(), message.getQos(), message.isRetained());
            }
        }

        public void deliveryComplete(IMqttDeliveryToken token) {
        }
    }
}
