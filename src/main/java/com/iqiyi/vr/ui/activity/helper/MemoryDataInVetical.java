/*
 * Lazily created, process-wide singleton holding one Unity parameter string in memory; getInstance
 * is synchronized, so concurrent first calls still create a single instance.
 */
package com.iqiyi.vr.ui.activity.helper;

public class MemoryDataInVetical {
    private static MemoryDataInVetical mInstance = null;
    /**
     * Starts as an empty string, not null, until it is set.
     */
    private String mParamFromUnity = "";

    private MemoryDataInVetical(){}

    public static synchronized MemoryDataInVetical getInstance() {
        if (mInstance == null) {
            mInstance = new MemoryDataInVetical();
        }
        return mInstance;
    }

    public String getParamFromUnity() {
        return mParamFromUnity;
    }

    public void setParamFromUnity(String paramFromUnity) {
        this.mParamFromUnity = paramFromUnity;
    }
}
