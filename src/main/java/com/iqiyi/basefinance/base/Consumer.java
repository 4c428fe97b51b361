/*
 * Generic single-method interface that accepts one value and returns nothing.
 */
package com.iqiyi.basefinance.base;

public interface Consumer<T> {

    void accept(T t);

}
