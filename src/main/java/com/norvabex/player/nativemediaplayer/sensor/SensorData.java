/*
 * Holds one 4x4 head view matrix as a flat 16-float array that starts as identity, and can
 * transpose it in place.
 */
package com.norvabex.player.nativemediaplayer.sensor;

import java.util.Arrays;

/**
 * Sensor Data
 * 
 */
public class SensorData {

    // 4x4 head view matrix, initialised to identity
    public float[] headView = new float[16];

    public SensorData() {
    	Arrays.fill(headView, 0);
        headView[0] = headView[5] = headView[10] = headView[15] = 1;
    }

    /**
     * Index 4r+c moves to 4c+r; for example, headView[1] and headView[4] swap while the diagonal
     * stays put. The temporary copy keeps source values from being overwritten mid-copy.
     */
    public void transpose() {
        float[] tempMat = {headView[0], headView[4], headView[8], headView[12],
                headView[1], headView[5], headView[9], headView[13],
                headView[2], headView[6], headView[10], headView[14],
                headView[3], headView[7], headView[11], headView[15]};
        System.arraycopy(tempMat, 0, headView, 0, tempMat.length);
    }
}
