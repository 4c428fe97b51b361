package com.iqiyi.pay.wallet.scan;

import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v4.app.Fragment;

/**
 * Starts the bank card scan; the card number and picture come back to the fragment's
 * onActivityResult under request code 10000.
 */
public class ScanHelper {

    /**
     * Scanning needs a camera on the device.
     */
    public static boolean isScanSupported() {
        return Camera.getNumberOfCameras() > 0;
    }

    /**
     * The fragment must be attached, since getActivity() is used for the package name.
     */
    public static void startScan(Fragment fragment, String realName, String accessToken) {
        Intent intent = new Intent();
        // Started by class name within this app's package, so CaptureActivity must keep that name.
        // The 10000 must match the check in onActivityResult.
        intent.setComponent(new ComponentName(fragment.getActivity().getPackageName(), "com.iqiyi.pay.wallet.scan.ui.CaptureActivity"));
        intent.putExtra("extra.real_name", realName);
        intent.putExtra("extra.access_token", accessToken);
        fragment.startActivityForResult(intent, 10000);
    }
}
