// Stand-in for the vendor-modified MQTT client (not served): connect options.
package mqtt.client;

import javax.net.SocketFactory;

public class ConnectOptions {
    boolean cleanSession;
    int connectionTimeout = 30;
    /**
     * Never used when connecting here, whereas an MQTT client pings the broker at this interval to
     * keep the connection open.
     */
    int keepAliveInterval = 60;
    SocketFactory socketFactory;
    String optionsJson = "";

    public void setCleanSession(boolean cleanSession) {
        this.cleanSession = cleanSession;
    }

    public void setConnectionTimeout(int seconds) {
        this.connectionTimeout = seconds;
    }

    public void setKeepAliveInterval(int seconds) {
        this.keepAliveInterval = seconds;
    }

    public void setSocketFactory(SocketFactory socketFactory) {
        this.socketFactory = socketFactory;
    }

    public void setOptionsJson(String optionsJson) {
        this.optionsJson = optionsJson;
    }
}
