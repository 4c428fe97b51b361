/*
 * Callback that receives progress as a single int length.
 */
package com.baidu.robot.framework.network.http;

public interface IResponseProgressListener {

    public void onProgress(int len);
}
