package com.norvabex.player.playerutils;

/**
 * Media operation types:
 * MEDIA_OP_CUT_GIF converts the input resource to a GIF file,
 * MEDIA_OP_SNAPSHOT takes a snapshot of the input resource.
 */
public class MediaOperationType {
    /**
     * Passed to the MediaOperation constructor.
     */
    public static final int MEDIA_OP_CUT_GIF = 0;
    public static final int MEDIA_OP_SNAPSHOT = 1;
}
