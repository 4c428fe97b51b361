/*
 * Bundles an int code and untyped data with an optional string tag. Listener reports a result with
 * a success flag, a code and data.
 */
package com.iqiyi.vr.ui.features.play.model;

public class Payload {
    private int code;
    private Object data;
    private String tag;

    /**
     * The tag stays null unless setTag is called.
     */
    public Payload(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public Payload(String tag, int code, Object data) {
        this.tag = tag;
        this.code = code;
        this.data = data;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public interface Listener {
        void onResult(boolean success, int code, Object data);
    }
}
