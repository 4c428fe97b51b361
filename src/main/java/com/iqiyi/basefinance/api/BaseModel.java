/*
 * Empty abstract generic type; login calls here take it parameterized with Boolean.
 */
package com.iqiyi.basefinance.api;

public abstract class BaseModel<T> {
}
