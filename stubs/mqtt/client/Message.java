// Stand-in for the vendor-modified MQTT client (not served): a message's header text.
package mqtt.client;

public class Message {
    private final String text;

    public Message(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
