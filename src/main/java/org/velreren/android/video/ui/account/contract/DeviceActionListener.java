/*
 * Declares an empty interface with no methods to implement.
 */
package org.velreren.android.video.ui.account.contract;

public interface DeviceActionListener {
}
