/*
 * Holds a single shared string constant whose name and value are both PerformanceRecord.
 */
package com.iqiyi.vr.ui.activity.helper;

public class GlobalString {
	public static final String PerformanceRecord  = "PerformanceRecord";
}
