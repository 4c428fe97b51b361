/*
 * Holds the fields parsed from a launch scheme plus a validity flag; every field starts at zero,
 * empty or valid, and the scheme parser clears the flag when a field fails.
 */
package com.iqiyi.vr.ui.features.scheme.data;

public class SchemeData {
    private int targetPage = 0;
    private int targetTab = 0;
    private long qpid = 0;
    private int extra = 0;
    private String minVersion = "";
    /**
     * Set false by the scheme parser when a required field fails to parse.
     */
    private boolean valid = true;

    public SchemeData() {
        this.valid = true;
    }

    public void setTargetPage(int targetPage) {
        this.targetPage = targetPage;
    }

    public void setTargetTab(int targetTab) {
        this.targetTab = targetTab;
    }

    public long getQpid() {
        return qpid;
    }

    public void setQpid(long qpid) {
        this.qpid = qpid;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public boolean isValid() {
        return this.valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

}
