/*
 * Loads a head tracker class by name from the app's own APK and drives an instance of it through
 * reflection. A failed load leaves tracker null, after which every method does nothing and the two
 * boolean methods return false.
 */
package com.norvabex.player.nativemediaplayer.sensor;

import android.content.Context;
import android.util.Log;

import dalvik.system.PathClassLoader;

import java.lang.reflect.Method;

/**
 * Reflection wrapper around a head tracker class loaded from the app's APK.
 * 
 */
public class SensorImpl {
    private Object tracker = null;

    public SensorImpl(Context context, String keyValue) {
    	
        try {
        	
        	String packageName = context.getPackageName();
        	String apkName = context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir;

        	// The loader reads the installed APK path and uses the app's class loader as its
        	// parent, so classes already visible to the app resolve through that parent first.
        	PathClassLoader classLoader = new PathClassLoader(apkName, context.getClassLoader());
        	
        	Class headTrackerClass = classLoader.loadClass(keyValue);
        	
        	Method createMethod = headTrackerClass.getDeclaredMethod("createFromContext", Context.class);
        	createMethod.setAccessible(true);
            // createFromContext is static, so invoke ignores the class object passed as the
            // receiver.
            tracker = createMethod.invoke(headTrackerClass, context);
            
        } catch (Exception e) {
        	tracker = null;
        	Log.d("CLog", "Load cardboard.jar failed, can not use sensor...");
        } catch (Throwable e) {
        	// Errors, unlike Exceptions, are not swallowed and reach the caller.
        	throw e;
        }

    }
    
    public boolean startTracking() {
    	boolean ret = false;
    	if(tracker != null) {
			try {
				// getDeclaredMethod finds only methods declared on the tracker's own class, and
				// the lookup is repeated on every call. The method returns true only when the call
				// completes without throwing.
				Method startMethod = tracker.getClass().getDeclaredMethod("startTracking");
				startMethod.invoke(tracker);
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	return ret;
    }
    
    public boolean stopTracking() {
    	boolean ret = false;
    	if(tracker != null) {
			try {
				Method stopMethod = tracker.getClass().getDeclaredMethod("stopTracking");
				stopMethod.invoke(tracker);
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	return ret;
    }
    
    public void resetTracker() {
    	if(tracker != null) {
			try {
				Method resetMethod = tracker.getClass().getDeclaredMethod("resetTracker");
				resetMethod.invoke(tracker);
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    }
    
    public void getLastHeadView(float[] sensorView, int offset) {
    	if(tracker != null) {
			try {
				Method headViewMethod = tracker.getClass().getDeclaredMethod("getLastHeadView", float[].class, int.class);
				headViewMethod.invoke(tracker, sensorView, offset);
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    }
}
