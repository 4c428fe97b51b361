/*
 * Generic one-method callback that hands a single typed result back to its receiver.
 */
package com.iqiyi.vr.common.callback;

public interface ResultCallback<ResultType> {
    public void onResult(ResultType result);
}
