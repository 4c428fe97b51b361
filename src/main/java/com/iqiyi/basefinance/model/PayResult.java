package com.iqiyi.basefinance.model;

/**
 * A finished wallet payment or withdrawal, shown on the result page.
 */
public interface PayResult {
}
