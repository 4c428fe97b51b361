package com.norvabex.player.mctoplayer;

/**
 * The P2P module's setup, read by the native library.
 */
public class MctoPlayerP2PParams {
}
