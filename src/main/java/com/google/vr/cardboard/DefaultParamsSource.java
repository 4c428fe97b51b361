/*
 * Supplies headset and phone parameters from the values stored through DeviceParamsLoader, and
 * falls back to DefaultPhoneParams when no phone parameters are stored; user preferences and
 * profile snapshots always come back null, and close does nothing.
 */
package com.google.vr.cardboard;

import com.google.telemetry.proto.Options;
import com.google.vr.sdk.proto.nano.CardboardDevice;
import com.google.vr.sdk.proto.nano.Phone;
import com.google.vr.sdk.proto.nano.Preferences;
import com.google.vr.vrcore.client.api.ProfileListener;

public final class DefaultParamsSource implements ParamsSource {
    private static final String TAG = DefaultParamsSource.class.getSimpleName();

    @Override
    public CardboardDevice.DeviceParams getDeviceParams() {
        return DeviceParamsLoader.loadDeviceParams();
    }

    @Override
    public boolean verifyDeviceParams(CardboardDevice.DeviceParams deviceParams) {
        // A null argument clears the stored device params instead of saving them; the result is
        // whatever the loader's clear or save call reports.
        return deviceParams == null ? DeviceParamsLoader.clearDeviceParams() : DeviceParamsLoader.saveDeviceParams(deviceParams);
    }

    @Override
    public Phone.PhoneParams getPhoneParams() {
        Phone.PhoneParams phoneParams = DeviceParamsLoader.loadPhoneParams();
        return phoneParams == null ? DefaultPhoneParams.getPhoneParams() : phoneParams;
    }

    @Override
    public Preferences.UserPrefs getUserPrefs() {
        return null;
    }

    @Override
    public Options getProfileSnapshot(ProfileListener listener) {
        return null;
    }

    @Override
    public void close() {
    }
}
