/*
 * ResponseCallback whose onSuccess does nothing; subclasses still supply onFailure and
 * handleResult.
 */
package com.iqiyi.passportsdk.api.http;

public abstract class SimpleCallback<T, M> implements ResponseCallback<T> {


    @Override
    public void onSuccess(T httpResponse) {

    }

    abstract public void handleResult(T t, M error);
}
