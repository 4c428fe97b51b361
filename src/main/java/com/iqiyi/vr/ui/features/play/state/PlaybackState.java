/*
 * Names the player's playback states, with NONE as the starting value.
 */
package com.iqiyi.vr.ui.features.play.state;

public enum PlaybackState {
    NONE,
    PREPARED,
    STARTED,
    PAUSED,
    STOPPED,
    ERROR,
    COMPLETED
}
