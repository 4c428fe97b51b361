// Stand-in for the Baidu account SDK (sign-in service, not rebuilt): OAuth token result.
package com.baidu.sapi2.result;

public class OAuthResult extends SapiResult {
    public String accessToken;
    public int expiresIn;
}
