/*
 * Provides one process-wide head-tracking source. After initialize stores a Context, the first
 * startListener builds a SensorImpl, starts tracking and launches a poll thread that reads,
 * transposes and broadcasts one SensorData about every samplingPeriodMs. Listeners sit in a vector
 * guarded by listenerVectorLock, while the public methods also synchronize on the instance.
 * Removing the last listener clears isStarted to end polling, and stopTracking is called only from
 * Release.
 */
package com.norvabex.player.nativemediaplayer.sensor;

import android.content.Context;
import android.util.Log;

import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

public class Sensor implements ISensor {
	private final String TAG = "CLog";
	private Context	appContext = null;
	private volatile SensorImpl impl = null;
    /**
     * Volatile so that the unsynchronized first check in getInstance sees a fully built object
     * once another thread has published it.
     */
    private static volatile Sensor instance = null;
    private volatile boolean isStarted = false;
    private volatile Thread pollThread = null;
    private long samplingPeriodMs = 10; // 100Hz
    private volatile Vector<ISensorDataListener> listenerVector;
    /**
     * Guards listenerVector against both caller threads and the poll thread; getListenerIndex
     * relies on it being held.
     */
    private volatile ReentrantLock listenerVectorLock;

    private Sensor() {
    	listenerVector = new Vector<ISensorDataListener>();
    	listenerVectorLock = new ReentrantLock();
    }
    
    /**
     * The second null check inside the class lock keeps two racing first callers from each
     * constructing a Sensor.
     */
    static public Sensor getInstance() {
        if (instance == null) {
            synchronized(Sensor.class){
                if(instance == null){
                    instance = new Sensor();
                }        
            }
        }
        return instance;
    }
    
    synchronized public boolean initialize(Context context) {
    	if (context == null) {
    		return false;
    	} else {
    		appContext = context;
    		return true;
    	}
    }
    
    synchronized public void startListener(ISensorDataListener listener) {
    	
    	// Without a stored context no SensorImpl is built, and the method returns before the
    	// listener is even registered.
    	if(impl == null) {
    		if(appContext == null) return;
    		impl = new SensorImpl(appContext, "com.google.vrtoolkit.cardboard.sensors.HeadTracker");
    	}
    	
    	Log.d(TAG, "Sensor start");
    	
    	listenerVectorLock.lock();
    	// Listeners are compared by identity, so adding the same object twice keeps one entry.
    	if (getListenerIndex(listener) == -1){
    		listenerVector.add(listener);
    	}
    	listenerVectorLock.unlock();
    	
    	if (isStarted) {
        	Log.d(TAG, "Sensor is alread started...");
    	} else if(impl != null && impl.startTracking()) {
    		isStarted = true;
    		
            pollThread = new Thread() {
                public void run() {
                	// One SensorData is reused for every sample and handed to every listener, so a
                	// listener that keeps a reading must copy headView before returning.
                	SensorData sensorData = new SensorData();
                    // The loop ends once stopListener clears isStarted or a newer thread replaces
                    // it, at the latest one sampling period later.
                    while (isStarted && pollThread == this) {

                        // 读取传感器数据
                    	impl.getLastHeadView(sensorData.headView, 0);
                    	sensorData.transpose();
                                                
                        // The lock is released while each listener is notified
                        listenerVectorLock.lock();
                        // The bound is re-read on every pass because the vector can change while
                        // the lock is dropped for a callback.
                        for (int i = 0 ; i < listenerVector.size(); i++) {
                        	ISensorDataListener l = listenerVector.get(i);
                        	listenerVectorLock.unlock();
                        	if(l != null) l.onSensorDataChanged(sensorData);
                        	listenerVectorLock.lock();
                        }
                        listenerVectorLock.unlock();

                        try {
                            // 采样间隔
                            sleep(samplingPeriodMs);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            pollThread.start();
    		
    	} else {
        	Log.d(TAG, "Sensor start tracking failed!");
    	}
    }
    
    /**
     * Polling continues while any listener remains, and only an empty vector clears isStarted.
     * Passing an unregistered listener therefore removes nothing, but it still ends polling if the
     * vector is already empty.
     */
    synchronized public void stopListener(ISensorDataListener listener) {
    	
    	if(impl == null) return;
    	
    	Log.d(TAG, "Sensor stop");
    	
    	listenerVectorLock.lock();
    	int index = getListenerIndex(listener);
    	if (index >= 0) {
    		listenerVector.remove(index);
    	}
    	int count = listenerVector.size();
    	listenerVectorLock.unlock();
    	if(count > 0) return;
    	
    	if (!isStarted) {
        	Log.d(TAG, "Sensor is not started yet...");
    	} else {
    		isStarted = false;
    	}
    }
    
    /**
     * Stops tracking on the SensorImpl without clearing isStarted or removing listeners, so the
     * poll thread keeps running until stopListener removes the last listener.
     */
    synchronized public void Release() {
    	if(impl != null && !impl.stopTracking()) {
        	Log.d(TAG, "Sensor stop tracking failed!");
    	}
    }
    
    /**
     * Callers hold listenerVectorLock. Null entries are skipped, so a null listener is never found
     * and yields -1.
     */
    private int getListenerIndex(ISensorDataListener listener) {
    	int ret = -1;
    	int num = listenerVector.size();
    	for (int i = 0; i < num; i++) {
    		ISensorDataListener l = listenerVector.get(i);
    		if (l == null) continue;
    		if (l == listener) {
    			ret = i;
    			break;
    		}
    	}
    	return ret;
    }

    synchronized public void reset() {
    	Log.d(TAG, "Sensor reset");
    	
    	if (!isStarted || impl == null) {
    		Log.d(TAG, "Sensor is not strared yet...");
    	} else {
    		impl.resetTracker();
    	}
    }
}
