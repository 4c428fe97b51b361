/*
 * Empty generic marker interface; anonymous implementations such as BasePingback's STRING_TYPE
 * carry a type argument.
 */
package com.iqiyi.basepay.net.callback;

public interface TypeToken<T> {
}
