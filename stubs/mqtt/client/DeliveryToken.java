// Stand-in for the vendor-modified MQTT client (not served): the token of a delivered message.
package mqtt.client;

public class DeliveryToken {
    private final long messageId;

    public DeliveryToken(long messageId) {
        this.messageId = messageId;
    }

    @Override
    public String toString() {
        return "DeliveryToken{" + messageId + "}";
    }
}
