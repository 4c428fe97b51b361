package com.norvabex.player.nativemediaplayer;

import java.nio.ByteBuffer;

/**
 * A copy of decoded audio samples and their count, taken before the decoder reuses its buffer.
 */
public class PCMData {
    public final byte[] pcm;
    public final int size;

    public PCMData(ByteBuffer buffer, int size) {
        this.size = size;
        this.pcm = new byte[size];
        // duplicate() leaves the caller's buffer position unchanged. Bytes the buffer lacks stay
        // zero in pcm.
        buffer.duplicate().get(this.pcm, 0, Math.min(size, buffer.remaining()));
    }
}
