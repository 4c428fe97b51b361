/*
 * Callback for an asynchronous SDK result, with 0 reported for success and -1 for failure.
 */
package com.baidu.duersdk.statusevent;

/**
 *
 * SDK异步结果监听回调
 */
public interface StatusEventLisener {

    //成功回调
    public static final int RESULT_CODE_SUCESS = 0;

    //失败回调
    public static final int RESULT_CODE_FAIL = -1;

    public void onResult(int errorCode);

}
