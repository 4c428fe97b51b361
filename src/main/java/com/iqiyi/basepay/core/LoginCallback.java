/*
 * Empty generic abstract type that the login and bind hooks accept and pass through unchanged.
 */
package com.iqiyi.basepay.core;

public abstract class LoginCallback<T> {
}
