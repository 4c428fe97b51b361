package com.iqiyi.basepay.base;

/**
 * Callback that receives one value of type T and returns nothing.
 */
public interface Consumer<T> {
    void accept(T t);
}
