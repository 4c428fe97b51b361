/*
 * Forwards every PingbackDataSource call unchanged to a SQLitePingbackDataSource that it creates
 * and owns. This lets callers outside the package use the SQLite-backed source while that class
 * stays package-private.
 */
package org.velreren.android.pingback.internal.db;

import android.content.Context;

import java.util.List;

import org.velreren.android.pingback.Pingback;

/**
 * SQLitePingbackDataSource 的代理类
 */
public class PingbackDataSourceProxy implements PingbackDataSource {
    private final SQLitePingbackDataSource delegate;

    /**
     * Building the delegate runs PingbackContentProvider.init with this context, which fixes the
     * authority used by every later call.
     */
    public PingbackDataSourceProxy(Context context) {
        delegate = new SQLitePingbackDataSource(context);
    }

    @Override
    public long insert(Pingback pingback) {
        return delegate.insert(pingback);
    }

    @Override
    public int insertAll(List<Pingback> pingbacks) {
        return delegate.insertAll(pingbacks);
    }

    @Override
    public int delete(List<Pingback> sent) {
        return delegate.delete(sent);
    }

    @Override
    public List<Pingback> getDelayedPingbacks(long currentTime) {
        return delegate.getDelayedPingbacks(currentTime);
    }

    @Override
    public List<Pingback> getPingbacks(int policy, int maxCount) {
        return delegate.getPingbacks(policy, maxCount);
    }

    @Override
    public List<Pingback> getPingbacksBefore(int policy, int maxCount, long targetTime) {
        // The third argument is the upper bound on target_timestamp. A value of 0 or less drops
        // the time filter in the delegate's query.
        return delegate.getPingbacksBefore(policy, maxCount, targetTime);
    }

    @Override
    public int countByType(int policy) {
        return delegate.countByType(policy);
    }
}
