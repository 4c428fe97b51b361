// Stand-in for the vendor-modified MQTT client (not served): connection events.
package mqtt.client;

import java.io.UnsupportedEncodingException;

public interface MessageCallback {
    void connectionLost(Throwable cause);

    void deliveryComplete(DeliveryToken deliveryToken);

    void messageArrived(Message message, MessageInfo info) throws UnsupportedEncodingException;
}
