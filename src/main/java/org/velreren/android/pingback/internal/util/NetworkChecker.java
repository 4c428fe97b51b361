/*
 * Reports whether the device has a connected network, using one ConnectivityManager cached in a
 * static field and shared by all calls. isNetworkAvailable first creates that manager lazily, then
 * asks for the active network. Only when that network is missing or not connected does it fall
 * back to findConnectedNetworkInfo, which scans every network the manager knows. The scan reads
 * the cached field directly, so it must run after initialization.
 */
package org.velreren.android.pingback.internal.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

@SuppressLint("MissingPermission")
public class NetworkChecker {
    /**
     * Set once and shared afterwards; volatile so the double-checked initialization below
     * publishes a fully built reference to other threads.
     */
    private static volatile ConnectivityManager connectivityManager;

    private NetworkChecker() {

    }

    @SuppressLint("WrongConstant")
    private static void initConnectivityManager(Context context) {
        // The unlocked check skips locking on every call after the first; the second check inside
        // the lock stops two racing threads from both assigning.
        if (connectivityManager == null) {
            // application context avoids holding an activity reference
            synchronized (NetworkChecker.class) {
                if (connectivityManager == null) {
                    connectivityManager = (ConnectivityManager) context.getApplicationContext()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                }
            }
        }
    }

    private static NetworkInfo findConnectedNetworkInfo() {
        ConnectivityManager cm = connectivityManager;
        NetworkInfo networkInfo = null;
        // Before Lollipop, the first connected entry from getAllNetworkInfo wins.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            NetworkInfo[] netInfoArr = cm.getAllNetworkInfo();
            if (netInfoArr != null && netInfoArr.length > 0) {
                for (NetworkInfo ni : netInfoArr) {
                    if (ni != null && ni.isConnected()) {
                        networkInfo = ni;
                        break;
                    }
                }
            }
        } else {
            Network[] networks = cm.getAllNetworks();
            if (networks != null && networks.length > 0) {
                for (Network network : networks) {
                    NetworkCapabilities nc = cm.getNetworkCapabilities(network);
                    // Networks with a VPN transport are skipped, so a connected VPN on its own
                    // does not count; a network with null capabilities is treated as not VPN.
                    boolean containVpn = nc != null && nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
                    if (!containVpn) {
                        try {
                            // A NullPointerException while reading this network's info is
                            // swallowed, and the loop moves on to the next network.
                            NetworkInfo ni = cm.getNetworkInfo(network);
                            if (ni != null && ni.isConnected()) {
                                networkInfo = ni;
                                break;
                            }
                        } catch (NullPointerException ignored) {
                        }
                    }
                }
            }
        }
        return networkInfo;
    }

    /**
     * check the connectivity of network
     *
     * @param context context
     * @return true if the network is connected
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null)
            return false;
        initConnectivityManager(context);
        boolean ret = true;
        // Example: if the active info is null but the scan finds a connected Wi-Fi network, the
        // result stays true.
        NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
        if (ni == null || !ni.isConnected()) {
            ni = findConnectedNetworkInfo();
            if (ni == null) {
                ret = false;
            }
        }
        return ret;
    }
}
