package com.iqiyi.vr.common.download;

/**
 * What to download: the URL, the folder and the file name in it.
 */
public class DownloadItem {
    /**
     * Plain holder; UrlDownloadManager.addTask reads url, path and name, and gives no size or MD5.
     */
    private String name;
    private String path;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
