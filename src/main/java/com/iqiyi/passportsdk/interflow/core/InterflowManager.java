package com.iqiyi.passportsdk.interflow.core;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.interflow.InterflowChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the callbacks that partner apps registered with the interflow service and tells them when
 * the signed-in user changes.
 */
public class InterflowManager {

    /**
     * Touched only inside static synchronized methods; addCallback keeps out null and duplicates.
     */
    private static final List<IBinder> callbacks = new ArrayList<>();

    public static synchronized void addCallback(IBinder callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public static synchronized void removeCallback(IBinder callback) {
        callbacks.remove(callback);
    }

    public static synchronized void clear() {
        callbacks.clear();
    }

    /** Checks the partner app again and sends each registered callback the result code 200. */
    public static synchronized void refresh() {
        InterflowChecker.check();
        // Iterates a copy because a failing callback is removed from the list inside the loop.
        for (IBinder callback : new ArrayList<>(callbacks)) {
            Parcel data = Parcel.obtain();
            try {
                Bundle bundle = new Bundle();
                bundle.putInt("code", 200);
                data.writeBundle(bundle);
                // One-way call with code 24 and no reply parcel.
                callback.transact(24, data, null, IBinder.FLAG_ONEWAY);
            } catch (Exception e) {
                LogBuffer.logFormat("InterflowManager", "refresh:%s", e.getMessage());
                // A callback whose transact throws, such as one in a dead process, is dropped so
                // later refreshes skip it.
                callbacks.remove(callback);
            } finally {
                data.recycle();
            }
        }
    }
}
