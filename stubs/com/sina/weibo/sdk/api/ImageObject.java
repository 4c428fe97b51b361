// Stand-in for the microblog app SDK image object (not served).
package com.sina.weibo.sdk.api;

public class ImageObject {
    public String imagePath;
    public byte[] imageData;
}
