/*
 * Contract for the loggers LogRouter routes to: one method per level, each taking a tag, a message
 * and format arguments.
 */
package org.velreren.android.corejar.log;

public interface Logger2 {
    void debug(String tag, String message, Object... args);
    void error(String tag, String message, Object... args);
    void warn(String tag, String message, Object... args);
    void info(String tag, String message, Object... args);
    void verbose(String tag, String message, Object... args);
}
