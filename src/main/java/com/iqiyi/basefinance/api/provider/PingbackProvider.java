/*
 * Supplies the host's values that go into finance pingbacks.
 */
package com.iqiyi.basefinance.api.provider;

public interface PingbackProvider {
    String getKey();

    String getQiyiIdV2();

    String getP1();

    String getDe();

    String getMode();

    String getHu();
}
