/*
 * Empty interface with no methods; Config2 stores it and PayManager copies it.
 */
package com.iqiyi.basefinance.api.provider;

public interface PageMarker {
}
