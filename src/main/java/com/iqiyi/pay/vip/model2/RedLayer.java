/*
 * Implements java.io.Serializable and holds only String fields, so default serialization writes
 * every field, and the object can be put in a Bundle or Intent as a Serializable extra.
 */
package com.iqiyi.pay.vip.model2;

/** The share-a-red-packet offer shown after a VIP purchase. */
public class RedLayer implements java.io.Serializable {
    public String icon;
    public String title;
    public String desc;
    public String buttonName;
    public String shareLink;
    public String shareTitle;
    public String shareDesc;
    public String shareIcon;
    public String url;
    public String content;
    public String firstLine;
    public String secondLine;
    public String sendText;
    public String imageUrl;
}
