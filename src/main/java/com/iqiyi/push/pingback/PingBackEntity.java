/*
 * Holds the values of one pingback report; PingBackManager sets its type, then reads the id, SDK
 * and type to build the request URL.
 */
package com.iqiyi.push.pingback;

import java.io.Serializable;

public class PingBackEntity implements Serializable {

    private String messageId = "";
    private String sdk = "";
    /**
     * Defaults to "0"; PingBackManager overwrites it with "5" for a notification click or "1" for
     * an IM push.
     */
    private String pingbackType = "0";
    private int messageErrorType = 0;
    private String wholeMessage = "";

    /**
     * The id is stored as given; the receiver builds an entity only after checking that the id is
     * non-empty.
     */
    public PingBackEntity(String id, String sdk, String wholeMessage) {
        this.messageId = id;
        this.sdk = sdk;
        this.wholeMessage = wholeMessage;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getSdk() {
        return sdk;
    }

    public String getPingbackType() {
        return pingbackType;
    }

    public void setPingbackType(String pingbackType) {
        this.pingbackType = pingbackType;
    }

    @Override
    public String toString() {
        return "PingBackEntity{" +
                "messageId='" + messageId + '\'' +
                ", sdk='" + sdk + '\'' +
                ", pingbackType='" + pingbackType + '\'' +
                ", messageErrorType=" + messageErrorType +
                ", wholeMessage='" + wholeMessage + '\'' +
                '}';
    }

}
