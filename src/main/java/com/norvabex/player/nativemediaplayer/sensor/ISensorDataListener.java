package com.norvabex.player.nativemediaplayer.sensor;

public interface ISensorDataListener {
    /**
     * Called with each new reading from the sensor it listens to.
     */
    void onSensorDataChanged(SensorData sensorData);
}
