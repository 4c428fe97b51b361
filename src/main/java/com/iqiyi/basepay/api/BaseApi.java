package com.iqiyi.basepay.api;

/**
 * Common base of the pay request builders.
 */
public abstract class BaseApi {
}
