/*
 * JSON-mapped holder for what Unity sends a native panel; every field defaults to an empty string.
 */
package com.iqiyi.vr.ui.activity.helper;

public class FromUnityParam {
    public String nativePanelName = "";
    public String nativePanelParam = "";
    public String srcPanelStatistic = "";//用于统计：该面板源面板（管理标记“从哪来”）
    public String msgKeyToUnityWhenNativePanelClosed = "";//留待面板关闭时回复
}
