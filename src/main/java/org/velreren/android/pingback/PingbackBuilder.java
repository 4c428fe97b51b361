/*
 * Collects what the pingback system needs to start: application context, PingbackContext,
 * interceptors, error reporter, content logger and debug flag. A single build call then wires them
 * into PingbackManager. The setters only record values and return the builder for chaining. build
 * validates the required parts, registers the interceptors in the order they were added, installs
 * the app context and both loggers, and finally initializes PingbackManager. A static flag makes
 * every build after the first successful one throw.
 */
package org.velreren.android.pingback;

import android.content.Context;

import java.util.ArrayList;

import org.velreren.android.pingback.context.PingbackAppContext;
import org.velreren.android.pingback.context.PingbackContext;
import org.velreren.android.pingback.callback.ErrorReporter;
import org.velreren.android.pingback.exception.PingbackException;
import org.velreren.android.pingback.interceptor.PingbackInterceptor;
import org.velreren.android.pingback.internal.log.PingbackLogger;

public final class PingbackBuilder {

    private PingbackManager manager;
    private Context appContext;
    private PingbackContext context;
    private ArrayList<PingbackInterceptor> interceptors;
    private ErrorReporter listener;
    private org.velreren.android.pingback.logger.PingbackLogger storage;
    private boolean debug = false;

    /**
     * Static, so all builders share it. It is set only after every step of build completes, so a
     * build that throws partway can be tried again.
     */
    private static boolean initialized = false;

    private static void setInitialized(boolean initialized) {
        PingbackBuilder.initialized = initialized;
    }

    public PingbackBuilder(Context context) {
        // Keeps the application context rather than the argument itself; a null argument throws at
        // once.
        this.appContext = context.getApplicationContext();
    }

    /**
     * Initialize the PingbackManager
     * @throws PingbackException {@link NotInitializedException} {@link MissingComponentException}
     */
    public synchronized void build() {
        // Thrown on any build after a successful one, with the message that the manager is already
        // initialized.
        if (initialized) throw new NotInitializedException();
        if (appContext == null) throw new MissingComponentException("Context");
        if (context == null) throw new MissingComponentException("PingbackContext");

        manager = PingbackManager.getInstance();
        if (interceptors != null && !interceptors.isEmpty()) {
            for (int i = 0; i < interceptors.size(); i++) {
                manager.addInterceptor(interceptors.get(i));
            }
        }
        PingbackAppContext.setAppContext(appContext);
        // setLogger is a precondition, because storage is dereferenced here without a null check.
        storage.setDebug(debug);
        PingbackLogger.setLogger(storage);
        // The error reporter goes to the internal util logger, a different class from the one that
        // receives storage above.
        org.velreren.android.pingback.internal.util.PingbackLogger.setLogger(listener);
        // Runs last, after the interceptors, app context and loggers are in place.
        PingbackManager.init(appContext, context);
        setInitialized(true);
    }

    /**
     * Set a {@link PingbackContext} to PingbackManager
     * @param context {@link PingbackContext}
     * @return {@link PingbackBuilder}
     */
    public PingbackBuilder setPingbackContext(PingbackContext context) {
        this.context = context;
        return this;
    }

    /**
     * Set {@link ErrorReporter} for Error tracing
     * @param listener {@link ErrorReporter}
     * @return {@link PingbackBuilder}
     */
    public PingbackBuilder setErrorReporter(ErrorReporter listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Set a {@link Logger} for Pingback content logging
     * @param logger {@link Logger}
     * @return {@link PingbackBuilder}
     */
    public PingbackBuilder setLogger(org.velreren.android.pingback.logger.PingbackLogger logger) {
        this.storage = logger;
        return this;
    }

    /**
     * Set debug mode
     * @param debug debug flag
     * @return {@link PingbackBuilder}
     */
    public PingbackBuilder setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /**
     * Add an interceptor
     * @param interceptor {@link PingbackInterceptor}
     * @return {@link PingbackBuilder}
     */
    public PingbackBuilder addInterceptor(PingbackInterceptor interceptor) {
        // 5 is only the initial capacity: any number of interceptors, duplicates included, are
        // kept in insertion order.
        if (interceptors == null) interceptors = new ArrayList<>(5);
        interceptors.add(interceptor);
        return this;
    }

    static class MissingComponentException extends PingbackException {
        public MissingComponentException(String name) {
            // %s is filled with the missing component's name, such as Context or PingbackContext.
            super(String.format("Failed to initialize PingbackManager, %s is Missing", name));
        }
    }

    static class NotInitializedException extends PingbackException {
        public NotInitializedException() {
            super("PingbackManager is already initialized.");
        }
    }
}
