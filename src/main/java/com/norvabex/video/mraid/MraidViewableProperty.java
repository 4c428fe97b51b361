/*
 * Holds one viewable flag, fixed at construction, and renders it as a single key-value text pair.
 */
package com.norvabex.video.mraid;

class MraidViewableProperty extends MraidProperty {

    private final boolean mViewable;

    MraidViewableProperty(boolean viewable) {
        mViewable = viewable;
    }

    public static MraidViewableProperty createWithViewable(boolean viewable) {
        return new MraidViewableProperty(viewable);
    }

    @Override
    public String toJsonPair() {
        // The key is written without quotes: true gives viewable: true and false gives viewable:
        // false.
        return "viewable: " + (mViewable ? "true" : "false");
    }
}
