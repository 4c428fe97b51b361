/*
 * A test that queryPurchases applies to each parsed purchase; returning true keeps the purchase in
 * the result.
 */
package com.iqiyi.pay.billing;

public interface PurchaseFilter<T> {
    boolean accept(T t);
}
