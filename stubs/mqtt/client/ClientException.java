// Stand-in for the vendor-modified MQTT client (not served): a failed connect with the broker's reason code.
package mqtt.client;

public class ClientException extends Exception {
    private final int reasonCode;

    public ClientException(int reasonCode, String message) {
        super(message);
        this.reasonCode = reasonCode;
    }

    public int getReasonCode() {
        return reasonCode;
    }
}
