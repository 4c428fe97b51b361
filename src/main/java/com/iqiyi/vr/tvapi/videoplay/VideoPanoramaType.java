/*
 * Integer codes for panorama mode: normal, 360 degrees, 180 degrees and wide angle.
 */
package com.iqiyi.vr.tvapi.videoplay;

/**
 * 视频全景类型
 */
public class VideoPanoramaType {
    public static final int Normal = 0;
    public static final int Panorama360 = 1;
    public static final int Panorama180 = 2;
    public static final int WideAngle = 3;
}
