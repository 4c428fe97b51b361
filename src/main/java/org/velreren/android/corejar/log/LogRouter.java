/*
 * Routes each level call to a Logger2. A call uses the per-thread logger installed by setLevel
 * once, if there is one, and the shared AndroidLogger otherwise. The per-thread override is
 * removed as soon as it is taken, so it affects exactly one call.
 */
package org.velreren.android.corejar.log;

public class LogRouter {
    private final static AndroidLogger DEFAULT_LOGGER = new AndroidLogger();
    private final static ThreadLocal<Logger2> pendingLogger = new ThreadLocal<>();
    private static Logger2 fallbackLogger = DEFAULT_LOGGER;

    private LogRouter() {
        throw new IllegalStateException("Utility class");
    }

    public static void setLevel(int level) {
        // Installs a new LevelLogger for the current thread only; it serves just the next routed
        // call on that thread.
        LevelLogger levelLogger = new LevelLogger();
        pendingLogger.set(levelLogger);
        levelLogger.setLevel(level);
    }

    private static Logger2 takeLogger() {
        Logger2 logger = pendingLogger.get();
        if (logger != null) {
            // Removing before returning makes the override single-use and keeps it from lingering
            // in the ThreadLocal.
            pendingLogger.remove();
            return logger;
        }
        return fallbackLogger;
    }

    public static void verbose(String tag, String message) {
        takeLogger().verbose(tag, message);
    }

    public static void info(String tag, String message) {
        takeLogger().info(tag, message);
    }

    public static void debug(String tag, String message) {
        takeLogger().debug(tag, message);
    }

    public static void warn(String tag, String message) {
        takeLogger().warn(tag, message);
    }

    public static void error(String tag, String message) {
        takeLogger().error(tag, message);
    }
}
