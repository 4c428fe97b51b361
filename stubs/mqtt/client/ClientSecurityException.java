// Stand-in for the vendor-modified MQTT client (not served): a security failure.
package mqtt.client;

public class ClientSecurityException extends ClientException {
    public ClientSecurityException(int reasonCode, String message) {
        super(reasonCode, message);
    }
}
