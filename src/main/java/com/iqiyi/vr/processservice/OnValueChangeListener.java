package com.iqiyi.vr.processservice;

/**
 * 
 * on value changed listener
 * 
 */
public interface OnValueChangeListener {

    /**
     * value is the freshly re-queried value typed per the observer's type code, boxed as Object.
     */
    void onChange(boolean selfChange, Object value);
}
