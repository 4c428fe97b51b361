// Stand-in for the QQ connect SDK token (not served).
package com.tencent.connect.auth;

public class QQToken {
    public String accessToken;
    public String openId;
}
