/*
 * Envelope for Unity: BizId holds a BizType name, and BizParam holds nested JSON text.
 */
package com.iqiyi.vr.ui.activity.helper;

public class ToUnityParam {

    public String BizId = "";
    public String BizParam = ""; // Json字符串，可反序列化，

    public enum BizType {
        SelectFilm,
        Cinema,
        NativeClosedMessage
    }
}
