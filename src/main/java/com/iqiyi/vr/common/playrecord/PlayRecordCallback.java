/*
 * Empty interface; PlayRecordBridge.setCallback stores an instance of it.
 */
package com.iqiyi.vr.common.playrecord;

public interface PlayRecordCallback {
}
