package com.norvabex.player.mctoplayer;

/**
 * The player library's process-wide setup: the platform and the JSON map of native modules to load.
 */
public class MctoPlayerParams {
    public int platform;
    /**
     * Starts as empty JSON text rather than null; platform defaults to 0.
     */
    public String module_path_json = "";
}
