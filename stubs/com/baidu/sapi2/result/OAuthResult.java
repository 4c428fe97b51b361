// Stand-in for the partner account SDK's authorisation result (not served).
package com.baidu.sapi2.result;

public class OAuthResult extends SapiResult {
    public String accessToken;
    public int expiresIn;
}
