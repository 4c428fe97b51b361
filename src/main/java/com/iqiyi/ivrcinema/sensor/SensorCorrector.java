/*
 * Singleton listener that registers for the default accelerometer and gyroscope at normal rate and
 * logs the first 100 events it receives. getInstance keeps only the context from its first call.
 * registerListeners must run before any event arrives. Each event is logged separately, so a line
 * holds either gyroscope or accelerometer values.
 */
package com.iqiyi.ivrcinema.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

public class SensorCorrector implements SensorEventListener {
    /**
     * Counts logged events; once it reaches 100, logging stops.
     */
    private int 		eventCount = 0;
    private Context 	context;
    private SensorManager sensorManager;

    private static SensorCorrector instance;

    protected SensorCorrector(Context context) {
        this.context = context;
    }

    public static SensorCorrector getInstance(Context context) {
        if (instance == null) {
            instance = new SensorCorrector(context);
        }
        return instance;
    }

    public void registerListeners() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE), SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // logs only the first 100 sensor events
        if(eventCount < 100) {
            String str = "";
            if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                str += event.values[0] + ", " + event.values[1] + ", " + event.values[2];
            }

            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // Accelerometer lines begin with ", " because str is still empty here, e.g. values
                // 0.1, 9.8, 0.2 log "onSensorChanged: , 0.1, 9.8, 0.2".
                str = str + ", "  + event.values[0] + ", " + event.values[1] + ", " + event.values[2];
            }

            Log.v("SensorCorrector", "onSensorChanged: " + str);
            eventCount++;
        }
    }
}
