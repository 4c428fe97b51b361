// Stand-in for the microblog app SDK text object (not served).
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
