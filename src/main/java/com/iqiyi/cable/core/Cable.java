/*
 * Holds a process-wide Cable that supplies the logger and the debug flag. setInstance must run
 * before getInstance, which otherwise throws IllegalStateException.
 */
package com.iqiyi.cable.core;

import com.iqiyi.cable.util.CableLog;
import com.iqiyi.cable.util.Preconditions;

public class Cable {

    private static Cable instance;

    public static void setInstance(Cable cable) {
        // Passing null installs a plain default Cable.
        if (cable == null) {
            instance = createDefault();
        } else {
            instance = cable;
        }
    }

    private static Cable createDefault() {
        return new Cable();
    }

    public static Cable getInstance() {
        Preconditions.checkNotNull(instance, "Cable not init");
        return instance;
    }

    // getters
    public CableLogger getLogger() {
        return new CableLog.AndroidLogger();
    }

    public boolean isDebuggable() {
        return false;
    }
}
