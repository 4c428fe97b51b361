/*
 * Hands a binder to content-provider clients by wrapping it in a zero-row, single-column cursor
 * whose extras bundle carries it under "KEY_BRIDGE". A client reads the binder back through
 * getExtras().
 */
package com.iqiyi.cable;

import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.BundleCompat;

public class BridgeCursor extends MatrixCursor {
    private static final String[] COLUMNS = new String[]{"bridge"};
    private Bundle extras = new Bundle();

    private BridgeCursor(String[] columnNames, IBinder cableStub) {
        super(columnNames);
        BundleCompat.putBinder(extras, "KEY_BRIDGE", cableStub);
    }

    static MatrixCursor createCursor(IBinder cableStub) {
        return new BridgeCursor(COLUMNS, cableStub);
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }
}
