// Stand-in for the live chat broker: loopback TCP server of the mqtt.client stand-in; clients join room "r" of their options and get what is sent to it.
package stubserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

final class ChatBroker {

    /** Header byte of a room message (the chat SDK's MessageTypes.pushMessageType), not compressed. */
    private static final byte PUSH_MESSAGE_TYPE = 3;
    private static final int REASON_ROOM_CLOSED = 9;

    private final ServerSocket serverSocket;
    private final Map<String, List<Socket>> rooms = new ConcurrentHashMap<>();
    final Set<String> closedRooms = ConcurrentHashMap.newKeySet();
    final Map<String, List<String>> history = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(1);

    /** Listens on port (0: any free one) of the loopback address. */
    ChatBroker(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "chat-broker");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    String address() {
        return "tcp://127.0.0.1:" + serverSocket.getLocalPort();
    }

    private void accept() {
        while (true) {
            try {
                Socket socket = serverSocket.accept();
                Thread session = new Thread(() -> serve(socket), "chat-broker-session");
                session.setDaemon(true);
                session.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        String room = null;
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String connect = in.readLine();
            if (connect == null || !connect.startsWith("CONNECT ")) {
                socket.close();
                return;
            }
            int json = connect.indexOf('{');
            room = json < 0 ? "" : new org.json.JSONObject(connect.substring(json)).optString("r", "");
            if (closedRooms.contains(room)) {
                send(socket, "CONNACK " + REASON_ROOM_CLOSED);
                socket.close();
                return;
            }
            send(socket, "CONNACK 0");
            rooms.computeIfAbsent(room, r -> new CopyOnWriteArrayList<>()).add(socket);
            while (in.readLine() != null) {
                // clients only listen
            }
        } catch (IOException | org.json.JSONException e) {
            // session ends
        } finally {
            if (room != null && rooms.containsKey(room)) {
                rooms.get(room).remove(socket);
            }
        }
    }

    long nextId() {
        return nextId.getAndIncrement();
    }

    /** Sends a message (a JSON array text) to every client in the room and keeps it for pulls. */
    void publish(String room, long id, String message) {
        history.computeIfAbsent(room, r -> new CopyOnWriteArrayList<>()).add(message);
        byte[] header = {PUSH_MESSAGE_TYPE, 0, 0};
        String line = "PUBLISH " + id + " " + Base64.getEncoder().encodeToString(header) + " "
                + Base64.getEncoder().encodeToString(message.getBytes(StandardCharsets.UTF_8));
        for (Socket socket : new ArrayList<>(rooms.getOrDefault(room, new ArrayList<>()))) {
            try {
                send(socket, line);
            } catch (IOException e) {
                rooms.get(room).remove(socket);
            }
        }
    }

    int clients(String room) {
        return rooms.getOrDefault(room, new ArrayList<>()).size();
    }

    private static synchronized void send(Socket socket, String line) throws IOException {
        OutputStream out = socket.getOutputStream();
        out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }
}
