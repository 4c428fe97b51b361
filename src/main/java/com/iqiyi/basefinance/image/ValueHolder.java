/*
 * Mutable box holding one Bitmap or GifImage result.
 */
package com.iqiyi.basefinance.image;

public class ValueHolder<T> {
    private T value;

    public void setValue(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
