/*
 * Receives the decrypted interflow token, or a failure; InterflowHandler calls one method at most
 * once, on the main thread.
 */
package com.iqiyi.passportsdk.interflow.callback;

public interface TokenCallback {

    /**
     * 获取到解密后的互通token时回调
     * @param intflowToken
     *                     解密后的token
     */
    void onGetInterflowToken(String intflowToken);

    /**
     * 数据请求错误时回调
     */
    void onFail();
}
