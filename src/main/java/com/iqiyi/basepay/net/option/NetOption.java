/*
 * Empty class with no fields or methods, used as the type of NetException's option field.
 */
package com.iqiyi.basepay.net.option;

public class NetOption {
}
