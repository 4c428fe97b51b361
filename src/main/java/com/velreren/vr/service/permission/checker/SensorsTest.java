/*
 * Exercises the heart-rate sensor by registering and at once unregistering a listener that does
 * nothing. When the device has no such sensor, both calls are skipped. Whenever the method
 * returns, the result is true; only an exception thrown by the sensor calls escapes to the caller.
 */
package com.velreren.vr.service.permission.checker;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

class SensorsTest implements PermissionTest {

    private Context mContext;
    private static final SensorEventListener SENSOR_EVENT_LISTENER = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Empty implement.
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            // Empty implement.
        }
    };

    SensorsTest(Context context) {
        mContext = context;
    }

    @Override
    public boolean test() {
        SensorManager sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_HEART_RATE);
        // A null sensor means the device has none of this type, which counts as passing.
        if (sensor != null) {
            sensorManager.registerListener(SENSOR_EVENT_LISTENER, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            sensorManager.unregisterListener(SENSOR_EVENT_LISTENER);
        }

        return true;
    }
}
