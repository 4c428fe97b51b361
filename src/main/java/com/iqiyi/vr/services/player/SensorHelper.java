/*
 * Lazily created singleton that registers for rotation vector, accelerometer and magnetic field
 * samples at game rate and forwards them to one listener. Rotation vector values go straight out
 * as copies. Accelerometer and magnetic samples are cached, and once both exist, every further
 * sample of either yields a 4x4 rotation matrix, sent with both cached arrays and the event
 * timestamp. The started flag turns repeated start or stop calls into no-ops, and the sensor
 * manager is fetched from the application instance on each call.
 */
package com.iqiyi.vr.services.player;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.velreren.vr.app.VRApplication;

/**
 * The device's orientation for the panorama player: the rotation vector, and the accelerometer
 * with the magnetic field turned into an orientation matrix, passed on to one listener.
 */
public class SensorHelper implements SensorEventListener {

    public interface SensorListener {
        void onOrientationChanged(float[] origialMatrix, float[] gravity, float[] geomagnetic, long timestamp);

        void onRotationVectorChanged(float[] rotationVectorValues);
    }

    private static SensorHelper instance;

    private SensorListener listener;
    private float[] gravity;
    private float[] geomagnetic;
    private boolean started;

    public static synchronized SensorHelper getInstance() {
        if (instance == null) {
            instance = new SensorHelper();
        }
        return instance;
    }

    public void setListener(SensorListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (started) {
            return;
        }
        SensorManager manager = (SensorManager) VRApplication.getInstance().getSystemService(Context.SENSOR_SERVICE);
        if (manager == null) {
            return;
        }
        // A sensor the device lacks is skipped, but started is still set, so a later start will
        // not retry it.
        for (int type : new int[]{Sensor.TYPE_ROTATION_VECTOR, Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD}) {
            Sensor sensor = manager.getDefaultSensor(type);
            if (sensor != null) {
                manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
        started = true;
    }

    public void stop() {
        if (!started) {
            return;
        }
        SensorManager manager = (SensorManager) VRApplication.getInstance().getSystemService(Context.SENSOR_SERVICE);
        if (manager != null) {
            manager.unregisterListener(this);
        }
        started = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The listener is read once into a local so a concurrent setListener(null) cannot break
        // the call. With no listener, samples are not even cached, so no matrix can be built until
        // both kinds arrive again.
        SensorListener l = listener;
        if (l == null) {
            return;
        }
        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            l.onRotationVectorChanged(event.values.clone());
            return;
        }
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            gravity = event.values.clone();
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            geomagnetic = event.values.clone();
        }
        if (gravity != null && geomagnetic != null) {
            // Sixteen entries ask getRotationMatrix for a 4x4 matrix. It returns false, and
            // nothing is sent, when the readings cannot give one, such as gravity near zero in
            // free fall.
            float[] matrix = new float[16];
            if (SensorManager.getRotationMatrix(matrix, null, gravity, geomagnetic)) {
                l.onOrientationChanged(matrix, gravity, geomagnetic, event.timestamp);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
