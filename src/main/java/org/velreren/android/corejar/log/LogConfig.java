/*
 * Holds a level, an enabled flag and a count behind getters only; with no setters they stay at
 * VERBOSE, true and 0.
 */
package org.velreren.android.corejar.log;

import android.util.Log;

public class LogConfig {

    private int level = Log.VERBOSE;
    private boolean enabled = true;
    private int count = 0;

    public int getLevel() {
        return level;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public int getCount() {
        return count;
    }

}
