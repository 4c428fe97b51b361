/*
 * Getters for configuration values supplied by whoever implements this interface.
 */
package com.iqiyi.finance.bridge.model.api;

public interface ConfigBridge {
    String getKey();

    String getClientIdV2();

    String getP1();

    String getDe();

    String getMode();

    String getHu();
}
