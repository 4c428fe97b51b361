package com.iqiyi.homeai.view;

/**
 * One content item the assistant shows: a video, album or page with its picture and link.
 */
public class ShareItem {
    /**
     * All public and unchecked; any field may be null.
     */
    public String id;
    public String name;
    public String category;
    public String description;
    public String imageUrl;
    public String source;
    public String url;
    public String tag;
    public String extra;
}
