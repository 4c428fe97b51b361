/*
 * Holds the header fields shared by the event subclasses. The subclasses read these fields
 * directly, through package access, when building their getJson output.
 */
package com.baidu.duersdk.statusevent.model.event;

import com.baidu.duersdk.statusevent.model.ModelInterface;

public abstract class BaseEvent implements ModelInterface {
    String headerNameSpace = "";
    String headerName = "";
    /**
     * Unlike the other two header fields, messageId starts as null, so the subclasses' headers
     * omit message_id until it is set.
     */
    String messageId;

    public String getHeaderNameSpace() {
        return headerNameSpace;
    }

    public void setHeaderNameSpace(String headerNameSpace) {
        this.headerNameSpace = headerNameSpace;
    }

    public String getHeaderName() {
        return headerName;
    }

    public void setHeaderName(String headerName) {
        this.headerName = headerName;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
