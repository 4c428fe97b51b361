package com.velreren.vr.service.media.entity;

import android.graphics.Bitmap;

/**
 * A local video and what is known of it: size, duration, frame size and thumbnail.
 */
public class MediaFile {
    public String path;
    public String name;
    public String thumbnailPath;
    public long timestamp;
    public long durationMs;
    public long size;
    public int width;
    public int height;
    public Bitmap thumbnail;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setDurationMs(long durationMs) {
        this.durationMs = durationMs;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean is1080P() {
        return Math.max(width, height) >= 1920;
    }
}
