/*
 * Picks an EGL config for a GLSurfaceView with 8-bit red, green and blue and no depth or stencil
 * buffer. chooseConfig queries EGL with an attribute list, narrows the requested surface type,
 * fetches the matching configs, then scans them with pickBestConfig, which reads each attribute
 * through getConfigAttrib. The requireMatch field keeps state across calls: once a scan with the
 * surface-type check finds nothing, it is cleared and stays false for later calls on the same
 * instance.
 */
package com.google.vr.cardboard;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class EglConfigChooser implements GLSurfaceView.EGLConfigChooser {
    /**
     * Starts true; while set, a failed first query throws and pickBestConfig demands surface-type
     * bit 0x1000.
     */
    private boolean requireMatch = true;

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] configSpec = new int[]{
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 0,
                EGL10.EGL_DEPTH_SIZE, 0,
                EGL10.EGL_STENCIL_SIZE, 0,
                EGL10.EGL_RENDERABLE_TYPE, 64,
                EGL10.EGL_SURFACE_TYPE, 4100,
                EGL10.EGL_NONE
        };
        int[] numConfig = new int[1];
        // This first query only counts matches, and its count is overwritten by the next query;
        // its failure throws only while requireMatch is still true.
        if (!egl.eglChooseConfig(display, configSpec, null, 0, numConfig) && requireMatch) {
            throw new IllegalArgumentException("eglChooseConfig failed");
        }
        // Index 15 is the value paired with the attribute at index 14, so the surface type
        // requested in the second query becomes EGL_WINDOW_BIT alone.
        configSpec[15] = EGL10.EGL_WINDOW_BIT;
        if (!egl.eglChooseConfig(display, configSpec, null, 0, numConfig)) {
            throw new IllegalArgumentException("eglChooseConfig failed");
        }
        int numConfigs = numConfig[0];
        if (numConfigs <= 0) {
            throw new IllegalArgumentException("No configs match configSpec");
        }
        EGLConfig[] configs = new EGLConfig[numConfigs];
        if (!egl.eglChooseConfig(display, configSpec, configs, numConfigs, numConfig)) {
            throw new IllegalArgumentException("eglChooseConfig#2 failed");
        } else{
            EGLConfig config = pickBestConfig(egl, display, configs, requireMatch);
            // The retry with requireMatch false drops the surface-type bit test, so any config
            // with 8/8/8 color and zero depth and stencil qualifies.
            if (config == null && requireMatch) {
                requireMatch = false;
                config = pickBestConfig(egl, display, configs, requireMatch);
            }
            if (config == null) {
                throw new IllegalArgumentException("No config chosen");
            } else{
                return config;
            }
        }
    }

    private static EGLConfig pickBestConfig(EGL10 egl, EGLDisplay display, EGLConfig[] allConfigs, boolean requireMatch) {
        EGLConfig[] configs = allConfigs;
        int length = allConfigs.length;

        for (int i = 0; i < length; ++i) {
            EGLConfig config = configs[i];
            // An attribute that can't be read becomes 0, so an unreadable depth or stencil passes
            // as zero while an unreadable color size fails the 8-bit test.
            int depth = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
            int stencil = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
            int r = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
            int g = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
            int b = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
            int surfaceType = getConfigAttrib(egl, display, config, EGL10.EGL_SURFACE_TYPE, 0);
            // The first config that passes, in the order EGL returned them, is taken; nothing
            // ranks the candidates further.
            if (r == 8 && g == 8 && b == 8 && depth == 0 && stencil == 0 && (!requireMatch || (surfaceType & 0x1000) != 0)) {
                return config;
            }
        }

        return null;
    }

    private static int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) {
        int[] value = new int[1];
        return egl.eglGetConfigAttrib(display, config, attribute, value) ? value[0] : defaultValue;
    }
}
