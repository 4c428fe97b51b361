package com.norvabex.player.mctoplayer;

/**
 * What a player is created with: the handler of its events, an optional data listener, the
 * settings and extra information as JSON text.
 */
public class MctoPlayerAppInfo {
    public IMctoPlayerHandler handler;
    public Object data_listener;
    public MctoPlayerSettings settings;
    /**
     * Starts as empty text, not null, unlike the other three fields.
     */
    public String extend_info = "";
}
