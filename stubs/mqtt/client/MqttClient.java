// Stand-in for the vendor-modified MQTT client (not served): plain TCP to the stand-in chat broker, lines "CONNECT id json" / "CONNACK code" / "PUBLISH id header payload".
package mqtt.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class MqttClient {
    private final String url;
    private final String clientId;
    private Socket socket;
    private MessageCallback callback;
    private volatile boolean connected;

    public MqttClient(String url, String clientId, ClientPersistence persistence, short channelId, Object connectionCallback) {
        this.url = url;
        this.clientId = clientId;
    }

    public void setCallback(MessageCallback callback) {
        this.callback = callback;
    }

    /**
     * Only the timeout and the options JSON are used from the options: the socket factory is
     * ignored and a plain socket is opened, whereas an MQTT client connects through the factory it
     * is given.
     */
    public void connect(ConnectOptions options) throws ClientException {
        URI uri = URI.create(url.contains("://") ? url : "tcp://" + url);
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(uri.getHost(), uri.getPort()), options.connectionTimeout * 1000);
            OutputStream out = socket.getOutputStream();
            out.write(("CONNECT " + clientId + " " + options.optionsJson.replace('\n', ' ') + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String ack = in.readLine();
            int code = ack != null && ack.startsWith("CONNACK ") ? Integer.parseInt(ack.substring(8).trim()) : 3;
            if (code != 0) {
                socket.close();
                throw new ClientException(code, "connection refused: " + code);
            }
            connected = true;
            Thread reader = new Thread("mqtt-stand-in-reader") {
                public void run() {
                    read(in);
                }
            };
            reader.setDaemon(true);
            reader.start();
        } catch (IOException e) {
            throw new ClientException(32103, e.toString());
        }
    }

    private void read(BufferedReader in) {
        try {
            for (String line; (line = in.readLine()) != null; ) {
                String[] parts = line.split(" ");
                if (parts.length == 4 && "PUBLISH".equals(parts[0]) && callback != null) {
                    String header = new String(Base64.getDecoder().decode(parts[2]), StandardCharsets.ISO_8859_1);
                    callback.messageArrived(new Message(header),
                            new MessageInfo(Long.parseLong(parts[1]), Base64.getDecoder().decode(parts[3])));
                }
            }
        } catch (IOException e) {
            // falls through to connection lost
        }
        boolean wasConnected = connected;
        connected = false;
        if (wasConnected && callback != null) {
            callback.connectionLost(new IOException("connection closed by broker"));
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public void close() throws ClientException {
        connected = false;
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            throw new ClientException(32109, e.toString());
        }
    }
}
