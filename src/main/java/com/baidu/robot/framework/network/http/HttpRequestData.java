/*
 * Mutable holder of request settings whose defaults are GET, no gzip, app URL, utf-8 encoding and
 * no keep-alive. cookie and userAgent are static, so every instance shares them.
 */
package com.baidu.robot.framework.network.http;

public class HttpRequestData {

    protected String url = "www.baidu.com";
    /**
     * Stays null until setData is called.
     */
    protected byte[] data;//本地数据
    protected String encode = "utf-8";
    protected boolean get = true;
    protected boolean gzip = false;
    protected boolean appUrl = true;
    private boolean isKeep = false;//是否保持长连接，默认否

    public boolean isGzip() {
        return gzip;
    }

    public void setGzip(boolean gzip) {
        this.gzip = gzip;
    }

    public boolean isAppUrl() {
        return appUrl;
    }

    public void setAppUrl(boolean appUrl) {
        this.appUrl = appUrl;
    }

    public void setKeepLive(boolean isKeepLive) {
        this.isKeep = isKeepLive;
    }

    public boolean getKeepLive() {
        return isKeep;
    }


    /**
     * 获取编码
     *
     * @return
     */
    public String getEncode() {
        return encode;
    }

    public void setEncode(String encode) {
        this.encode = encode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public boolean isGet() {
        return get;
    }

    public void setGet(boolean get) {
        this.get = get;
    }
    /**
     * Because these are static, setCookie on any instance changes what getCookie returns on all of
     * them.
     */
    public static String cookie;
    public static String userAgent;
    public void setCookie(String cookie){
        HttpRequestData.cookie = cookie;
    }
    public String getCookie() {
        return cookie;
    }

    /**
     * 获取输出内容
     *
     * @return
     */
    public String toString(boolean hasData) {
        // Returns an empty string whatever hasData is; it overloads Object.toString rather than
        // overriding it.
        return "";
    }
}
