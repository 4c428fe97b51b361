package com.norvabex.video.mraid;

/**
 * The view an MRAID ad runs in; commands report to its listener.
 */
public class MraidView {
    private final MraidListener mMraidListener;

    public MraidView(MraidListener listener) {
        mMraidListener = listener;
    }

    /**
     * Returns whatever the constructor received, null included.
     */
    public MraidListener getMraidListener() {
        return mMraidListener;
    }

    public interface MraidListener {
        void useCustomClose(boolean useCustomClose);
    }
}
