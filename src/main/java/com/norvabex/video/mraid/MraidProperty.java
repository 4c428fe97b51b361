package com.norvabex.video.mraid;

/**
 * One property of an MRAID ad's state, written as a key/value pair for the ad's script.
 */
abstract class MraidProperty {
    /**
     * Returns a single key/value pair, not a whole JSON object.
     */
    public abstract String toJsonPair();
}
