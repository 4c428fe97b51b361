package com.iqiyi.ivrcinema.screen;

public class ScreenSize {
    private boolean inited = false;
    private int screenWidth;
    private int screenHeight;
    private float screenDensity;
    private int densityDPI;
    private float widthDpi;
    private float heightDpi;

    private static ScreenSize self;

    protected ScreenSize() {}

    public static ScreenSize getInstance() {
        if (self == null)
            self = new ScreenSize();
        return self;
    }

    public boolean isInited() {
        return inited;
    }

    // init the infomation about screen details, and return true if success, return false if something wrong
    public boolean initScreen(int width, int height, float screenDensity, int densityDpi, float widthDpi, float heightDpi) {
        // Once initialised, later calls are ignored and still return true, even if they pass
        // different values.
        if (inited)
            return true;
        // Every value must be positive. Otherwise nothing is stored and inited stays false.
        if (width <= 0 || height <= 0 || screenDensity <= 0 || densityDpi <= 0 || widthDpi <= 0 || heightDpi <= 0)
            return false;
        this.screenWidth = width;
        this.screenHeight = height;
        this.screenDensity = screenDensity;
        this.densityDPI = densityDpi;
        this.widthDpi = widthDpi;
        this.heightDpi = heightDpi;

        inited = true;
        return true;
    }

    // return the screen width from its pixels and x dpi, 0 before init
    public float getAccurateScreenWidthMilliMeter() {
        if (!inited)
            return 0;

        // Pixels divided by dpi gives inches, which are then scaled by 25.4. For example,
        // 1440 px at 480 dpi is 3 inches, giving 76.2.
        return (float) (screenWidth / widthDpi * 25.4);
    }

    // return the screen height from its pixels and y dpi, 0 before init
    public float getAccurateScreenHeightMilliMeter() {
        if (!inited)
            return 0;

        return (float) (screenHeight / heightDpi * 25.4);
    }

    // return the screen width from its pixels and density dpi, 0 before init
    public float getRoughScreenWidthMilliMeter() {
        if (!inited)
            return 0;

        // The cast is needed because densityDPI is an int. Without it, the division would drop the
        // fraction: 1000 / 480 gives 2 instead of about 2.083.
        return (float) ((float) screenWidth / densityDPI * 25.4);
    }

    // return the screen height from its pixels and density dpi, 0 before init
    public float getRoughScreenHeightMilliMeter() {
        if (!inited)
            return 0;

        return (float) ((float) screenHeight / densityDPI * 25.4);
    }
}
