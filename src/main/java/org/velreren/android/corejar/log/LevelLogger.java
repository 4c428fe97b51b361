/*
 * Implements Logger2 by sending every method to one private print. The level is therefore set only
 * through setLevel, which defaults to Android's DEBUG, and the method name chosen has no effect on
 * priority.
 */
package org.velreren.android.corejar.log;

import android.util.Log;

/**
 * Prints every line at one level, whatever method is called.
 */
public class LevelLogger implements Logger2 {
    private int level = Log.DEBUG;

    public void setLevel(int level) {
        this.level = level;
    }

    private void print(String tag, String message, Object... args) {
        // With no arguments the message is printed as is, so a literal % in it is not read as a
        // format specifier.
        Log.println(level, tag, args.length == 0 ? message : String.format(message, args));
    }

    @Override
    public void debug(String tag, String message, Object... args) {
        print(tag, message, args);
    }

    @Override
    public void error(String tag, String message, Object... args) {
        print(tag, message, args);
    }

    @Override
    public void warn(String tag, String message, Object... args) {
        print(tag, message, args);
    }

    @Override
    public void info(String tag, String message, Object... args) {
        print(tag, message, args);
    }

    @Override
    public void verbose(String tag, String message, Object... args) {
        print(tag, message, args);
    }
}
