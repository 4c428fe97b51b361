/*
 * Mutable generic box; the caches here hold a Bitmap or GifImage in it.
 */
package com.iqiyi.basepay.image;

public class ImageHolder<T> {
    private T value;

    public void setValue(T t) {
        this.value = t;
    }

    public T getValue() {
        return this.value;
    }
}
