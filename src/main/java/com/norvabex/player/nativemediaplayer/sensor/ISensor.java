package com.norvabex.player.nativemediaplayer.sensor;

/**
 * Stop a listener by passing the same instance it was started with.
 */
public interface ISensor {
    void startListener(ISensorDataListener listener);

    void stopListener(ISensorDataListener listener);
}
