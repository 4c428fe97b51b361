package org.velreren.basecore.db;

/**
 * Database work run on the AsyncTasks worker; callBack runs afterwards on the main thread.
 */
public abstract class DbTask {
    private final Runnable callback;

    public DbTask(Runnable callback) {
        this.callback = callback;
    }

    protected abstract void doInBackground();

    public void process() {
        doInBackground();
    }

    public void callBack() {
        // The callback may be null, in which case callBack does nothing.
        if (callback != null) {
            callback.run();
        }
    }

    public void callBackTimeout() {
    }
}
