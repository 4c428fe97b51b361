// Stand-in for the vendor-modified MQTT client (not served): a message's id and payload.
package mqtt.client;

public class MessageInfo {
    private final long messageId;
    private final byte[] payload;

    public MessageInfo(long messageId, byte[] payload) {
        this.messageId = messageId;
        this.payload = payload;
    }

    public long getMessageId() {
        return messageId;
    }

    public byte[] getPayload() {
        return payload;
    }
}
