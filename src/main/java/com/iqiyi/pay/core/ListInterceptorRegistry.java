/*
 * Keeps non-null interceptors in insertion order and walks them with a cursor that next moves
 * forward and current reads back.
 */
package com.iqiyi.pay.core;

import com.iqiyi.pay.invoke.Interceptor;

import java.util.ArrayList;
import java.util.List;

public class ListInterceptorRegistry implements PayInterceptorRegistry{

    private List<Interceptor> interceptors;
    private int index = 0;

    @Override
    public void add(Interceptor interceptor) {
        if (interceptors == null) {
            interceptors = new ArrayList<Interceptor>();
        }
        if (interceptor != null) {
            interceptors.add(interceptor);
        }
    }

    @Override
    public Interceptor next() {
        // Returns the item at the cursor and then advances it, even past the end. With two items,
        // next gives item 0, then item 1, then null; current then reads position 2, also null.
        return getAt(index++);
    }

    public Interceptor getAt(int position) {
        return interceptors == null || interceptors.isEmpty()
                || position < 0 || position >= interceptors.size() ? null : interceptors.get(position);
    }

    @Override
    public Interceptor current() {
        return getAt(index - 1);
    }
}
