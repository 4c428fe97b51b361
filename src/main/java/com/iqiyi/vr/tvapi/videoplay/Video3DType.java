/*
 * Integer codes for the stereo playback layout: none, horizontal or vertical.
 */
package com.iqiyi.vr.tvapi.videoplay;

/**
 * 立体播放类型
 */
public class Video3DType {
    public final static int None = 0;
    public final static int Horizontal = 1;
    public final static int Verticle = 2;
}
