/*
 * Stand-in for the push server that the push client (com.netease.pushservice) talks to: a small
 * MQTT 3.1 / 3.1.1 server over plain sockets on 127.0.0.1 (CONNECT, PUBLISH QoS 0/1, PUBACK,
 * PINGREQ, DISCONNECT). It answers the client's topics with the acks and the pong that the client
 * expects, keeps bindings and everything the client sent (acks included), and
 * publishes the messages a test hands it (broadcast, attachment, specify) to the connected clients.
 */
package stub;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushServer {

    private final ServerSocket serverSocket;
    private final List<Socket> clients = new CopyOnWriteArrayList<Socket>();
    private final List<String[]> received = new ArrayList<String[]>();
    private final Set<String> bound = new HashSet<String>();
    private volatile boolean answerPing = true;
    private int connects;
    private int packetId;

    public PushServer() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(new Runnable() {
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        final Socket socket = serverSocket.accept();
                        clients.add(socket);
                        new Thread(new Runnable() {
                            public void run() {
                                serve(socket);
                            }
                        }, "push-server-client").start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "push-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void close() throws IOException {
        serverSocket.close();
        dropClients();
    }

    /** closes every client connection, as a server that goes away does */
    public void dropClients() {
        for (Socket socket : clients) {
            try {
                socket.close();
            } catch (IOException e) {
                // closed already
            }
        }
        clients.clear();
    }

    public void setAnswerPing(boolean answerPing) {
        this.answerPing = answerPing;
    }

    public synchronized int getConnects() {
        return connects;
    }

    public synchronized boolean isBound(String domain, String user) {
        return bound.contains(domain + ":" + user);
    }

    /** the payloads that the clients published on a topic, in order */
    public synchronized List<String> received(String topic) {
        List<String> payloads = new ArrayList<String>();
        for (String[] message : received) {
            if (message[0].equals(topic)) {
                payloads.add(message[1]);
            }
        }
        return payloads;
    }

    /** waits up to timeoutMillis until count messages have come on the topic, and returns them */
    public synchronized List<String> await(String topic, int count, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (received(topic).size() < count && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return received(topic);
    }

    /** publishes a message to every connected client, e.g. "app.example/broadcast" with a JSON array */
    public void deliver(String topic, String payload) throws IOException {
        // Every connected client gets the message, whether or not it subscribed to the topic,
        // unlike an MQTT broker, which delivers a publish only to clients with a matching
        // subscription.
        for (Socket socket : clients) {
            publish(socket, topic, payload);
        }
    }

    private void serve(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                int header = in.read();
                if (header < 0) {
                    break;
                }
                int length = 0;
                int shift = 0;
                int b;
                do {
                    b = in.readUnsignedByte();
                    length |= (b & 0x7f) << shift;
                    shift += 7;
                } while ((b & 0x80) != 0);
                byte[] body = new byte[length];
                in.readFully(body);
                switch (header >> 4) {
                    case 1: // CONNECT
                        synchronized (this) {
                            connects++;
                            notifyAll();
                        }
                        // Every CONNECT is accepted with CONNACK return code 0, whatever its
                        // client id, credentials or protocol level, where an MQTT server may
                        // refuse a connection with a nonzero return code.
                        write(socket, new byte[]{0x20, 0x02, 0x00, 0x00});
                        break;
                    case 3: // PUBLISH
                        int qos = (header >> 1) & 3;
                        int topicLength = ((body[0] & 0xff) << 8) | (body[1] & 0xff);
                        String topic = new String(body, 2, topicLength, StandardCharsets.UTF_8);
                        int offset = 2 + topicLength;
                        if (qos > 0) {
                            // Any QoS above 0 is answered with PUBACK here, QoS 2 included, where
                            // MQTT's QoS 2 flow answers with PUBREC instead.
                            write(socket, new byte[]{0x40, 0x02, body[offset], body[offset + 1]});
                            offset += 2;
                        }
                        String payload = new String(body, offset, body.length - offset, StandardCharsets.UTF_8);
                        answer(socket, topic, payload);
                        break;
                    case 12: // PINGREQ
                        write(socket, new byte[]{(byte) 0xd0, 0x00});
                        break;
                    case 14: // DISCONNECT
                        socket.close();
                        break;
                    // SUBSCRIBE and UNSUBSCRIBE also land here and get no SUBACK or UNSUBACK,
                    // which an MQTT server must send in reply to them.
                    default: // PUBACK of our publishes and the rest: nothing to answer
                        break;
                }
            }
        } catch (IOException e) {
            // connection closed
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        } finally {
            clients.remove(socket);
            try {
                socket.close();
            } catch (IOException e) {
                // closed already
            }
        }
    }

    private void answer(Socket socket, String topic, String payload) throws IOException, JSONException {
        synchronized (this) {
            received.add(new String[]{topic, payload});
            notifyAll();
        }
        if (topic.equals("ping")) {
            if (answerPing) {
                publish(socket, "pong", "{}");
            }
            return;
        }
        JSONObject json = new JSONObject(payload);
        if (topic.equals("reconnect2")) {
            Set<String> domains = new LinkedHashSet<String>();
            for (String user : json.optString("users").split(";")) {
                if (user.contains(":")) {
                    domains.add(user.split(":")[0]);
                }
            }
            publish(socket, "reconnect2_ack", new JSONObject().put("code", 200)
                    .put("domains", String.join(";", domains)).toString());
            return;
        }
        if (topic.equals("uninstall")) {
            publish(socket, "uninstallack", new JSONObject().put("code", 200).toString());
            return;
        }
        int slash = topic.indexOf('/');
        if (slash < 0) {
            return;
        }
        String domain = topic.substring(0, slash);
        String type = topic.substring(slash + 1);
        JSONObject ack = new JSONObject().put("code", 200).put("msgId", json.optString("msgId"));
        String user = json.optString("user");
        synchronized (this) {
            if (type.equals("bind") || type.equals("reg_bind")) {
                bound.add(domain + ":" + user);
                ack.put("user", user);
                type = "bind";
            } else if (type.equals("cancel_bind")) {
                bound.remove(domain + ":" + user);
                ack.put("user", user);
            } else if (!type.equals("register") && !type.equals("reportInfo") && !type.equals("ordinary")) {
                return; // "ack" and others are only kept
            }
        }
        publish(socket, domain + "/" + type + "ack", ack.toString());
    }

    /** PUBLISH at QoS 1 */
    private void publish(Socket socket, String topic, String payload) throws IOException {
        byte[] topicBytes = topic.getBytes(StandardCharsets.UTF_8);
        byte[] payloadBytes = payload.getBytes(StandardCharsets.UTF_8);
        int id;
        synchronized (this) {
            packetId = packetId % 65535 + 1;
            id = packetId;
        }
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        packet.write(0x32);
        int length = 2 + topicBytes.length + 2 + payloadBytes.length;
        do {
            int digit = length % 128;
            length /= 128;
            packet.write(length > 0 ? digit | 0x80 : digit);
        } while (length > 0);
        packet.write(topicBytes.length >> 8);
        packet.write(topicBytes.length & 0xff);
        packet.write(topicBytes);
        packet.write(id >> 8);
        packet.write(id & 0xff);
        packet.write(payloadBytes);
        write(socket, packet.toByteArray());
    }

    private static void write(Socket socket, byte[] bytes) throws IOException {
        synchronized (socket) {
            OutputStream out = socket.getOutputStream();
            out.write(bytes);
            out.flush();
        }
    }
}
