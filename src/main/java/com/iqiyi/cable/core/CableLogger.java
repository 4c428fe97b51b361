/*
 * Logging sink taking a tag and message at three severity levels.
 */
package com.iqiyi.cable.core;

public interface CableLogger {

    void debug(String tag, String msg);

    void warn(String tag, String msg);

    void error(String tag, String msg);
}
