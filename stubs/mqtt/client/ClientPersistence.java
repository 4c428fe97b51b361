// Stand-in for the vendor-modified MQTT client (not served): in-memory persistence, nothing kept.
package mqtt.client;

public class ClientPersistence {
}
