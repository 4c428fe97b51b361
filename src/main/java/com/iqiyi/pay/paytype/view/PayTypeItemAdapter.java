/*
 * Lets callers supply item views: PayTypesView calls createItem once per option, then calls
 * bindItem again whenever selection changes.
 */
package com.iqiyi.pay.paytype.view;

import android.content.Context;

import com.iqiyi.pay.paytype.a.PayTypeInfo;

public interface PayTypeItemAdapter<T extends PayTypesView.PayTypeViewHolder> {
    T createItem(Context context, PayTypeInfo payType, int position, PayTypesView parent);

    void bindItem(T item, PayTypesView parent);
}
