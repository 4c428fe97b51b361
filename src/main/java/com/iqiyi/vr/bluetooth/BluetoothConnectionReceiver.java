/*
 * Turns Bluetooth adapter-state and connection-state broadcasts into one "deviceName|Status"
 * string for a listener. An adapter turned off reports "null|Disconnected". A connection change
 * reports the device name with Connected or Disconnected, or with nothing after the bar for other
 * states.
 */
package com.iqiyi.vr.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BluetoothConnectionReceiver extends BroadcastReceiver {

    private static String TAG = BluetoothConnectionReceiver.class.getName();
    private static String CONNECTED = "Connected";
    private static String DISCONNECTED = "Disconnected";
    private static String UNKNOWN = "Unknown";
    private static String APP_TAG = "iQIYIVR";
    private ConnectionListener listener;

    public BluetoothConnectionReceiver(ConnectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        StringBuilder sb = new StringBuilder();
        try {

            String action = intent.getAction();

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // Only STATE_OFF is reported; turning on and the other adapter states are ignored.
                if (intent.getExtras().getInt(BluetoothAdapter.EXTRA_STATE) ==
                        BluetoothAdapter.STATE_OFF) {
                    if (listener != null) {
                        listener.onStatusChanged("null" + "|" + DISCONNECTED);
                    }
                }

            } else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {

                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // A missing device gives "" and so "|Connected"; a device whose getName() returns
                // null appends "null".
                String name = device == null ? "" : device.getName();

                sb.append(name).append("|");

                // Connecting and disconnecting fall to default, which leaves the status empty,
                // e.g. "Headset|".
                switch (intent.getExtras().getInt(BluetoothAdapter.EXTRA_CONNECTION_STATE)) {
                    case BluetoothAdapter.STATE_CONNECTED:
                        sb.append(CONNECTED);
                        break;
                    case BluetoothAdapter.STATE_DISCONNECTED:
                        sb.append(DISCONNECTED);
                        break;
                    default:
                        break;
                }

                // Logs only the part after the last "|", which is the status or empty.
                Log.e(TAG, "Connection Status changed: " + name + " - current status:" + sb
                        .substring(sb.lastIndexOf("|") + 1));

                if (listener != null) {
                    listener.onStatusChanged(sb.toString());
                }
            }
        } catch (Exception e) {
            // Any exception, such as null extras, is printed and the listener is not called.
            System.out.println("Broadcast Error : " + e.toString());
        }
    }

    public interface ConnectionListener {
        void onStatusChanged(String status);
    }
}
