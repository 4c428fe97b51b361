/*
 * A do-nothing PingbackDataSource shared as one lazily created instance. Writes, deletes and
 * counts return 0, and every read returns a new empty list, so callers can use it in place of the
 * SQLite source without null checks.
 */
package org.velreren.android.pingback.internal.db;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.pingback.Pingback;

/**
 * An empty {@link PingbackDataSource} implementation.
 */
public class EmptyPingbackDataSource implements PingbackDataSource {
    private EmptyPingbackDataSource() {
    }

    public static PingbackDataSource getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public long insert(Pingback pingback) {
        return 0;
    }

    @Override
    public int insertAll(List<Pingback> pingbacks) {
        return 0;
    }

    @Override
    public int delete(List<Pingback> sent) {
        return 0;
    }

    @Override
    public List<Pingback> getDelayedPingbacks(long currentTime) {
        return new ArrayList<>(1);
    }

    @Override
    public List<Pingback> getPingbacks(int policy, int maxCount) {
        return new ArrayList<>(1);
    }


    @Override
    public List<Pingback> getPingbacksBefore(int policy, int maxCount, long currentTime) {
        return new ArrayList<>(1);
    }


    @Override
    public int countByType(int policy) {
        return 0;
    }

    /**
     * The instance is built the first time getInstance touches this holder class, and the class
     * loader guarantees it is created only once.
     */
    private static class SingletonHolder {
        private static final EmptyPingbackDataSource instance = new EmptyPingbackDataSource();
    }
}
