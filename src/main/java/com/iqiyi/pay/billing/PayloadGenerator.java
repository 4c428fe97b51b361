package com.iqiyi.pay.billing;

import java.util.UUID;

/**
 * The developer payload that ties a store purchase to the purchase flow that asked for it.
 */
class PayloadGenerator {

    /**
     * Each call gives a new random UUID string, so no two purchase flows share a payload.
     */
    static String generate() {
        return UUID.randomUUID().toString();
    }
}
