package com.iqiyi.basefinance.api;

/**
 * Base of the classes that build the wallet's requests.
 */
public class BaseApi {
}
