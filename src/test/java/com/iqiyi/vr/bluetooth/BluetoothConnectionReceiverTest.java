/*
 * Calls the receiver directly with three intents and checks the statuses its listener gets, in
 * call order. The adapter turned off gives null|Disconnected, the adapter turned on gives nothing,
 * and a connected state gives |Connected. None of the intents carries a device extra, and the part
 * before the bar is null for the first status and empty for the last.
 */
package com.iqiyi.vr.bluetooth;

import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BluetoothConnectionReceiverTest {

    @Test
    public void theAdapterTurnedOffIsReportedAsDisconnected() {
        final List<String> heard = new ArrayList<>();
        BluetoothConnectionReceiver receiver = new BluetoothConnectionReceiver(new BluetoothConnectionReceiver.ConnectionListener() {
            @Override
            public void onStatusChanged(String status) {
                heard.add(status);
            }
        });
        receiver.onReceive(RuntimeEnvironment.getApplication(),
                new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        // STATE_ON adds no status: the expected list has only two entries.
        receiver.onReceive(RuntimeEnvironment.getApplication(),
                new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        receiver.onReceive(RuntimeEnvironment.getApplication(),
                new Intent(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.STATE_CONNECTED));
        assertEquals("[null|Disconnected, |Connected]", heard.toString());
    }
}
