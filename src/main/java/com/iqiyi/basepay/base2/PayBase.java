/*
 * Declares an empty abstract base type with no members or behavior.
 */
package com.iqiyi.basepay.base2;

public abstract class PayBase {
}
