package com.norvabex.player.livecontroller;

/**
 * The live controller's process-wide setup, read by the native library.
 */
public class MctoLiveControllerParams {
}
