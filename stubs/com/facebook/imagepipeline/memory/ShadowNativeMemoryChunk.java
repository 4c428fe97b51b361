// Stand-in (Robolectric shadow) for the native memory of Fresco's NativeMemoryChunk: blocks are Java byte arrays at made-up addresses.
package com.facebook.imagepipeline.memory;

import java.util.Map;
import java.util.TreeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeMemoryChunk.class)
public class ShadowNativeMemoryChunk {
    private static final TreeMap<Long, byte[]> blocks = new TreeMap<>();
    private static long next = 0x10000L;

    @Implementation
    protected static synchronized long nativeAllocate(int size) {
        long address = next;
        // Blocks start zero-filled here, whereas memory from native malloc holds unset contents.
        blocks.put(address, new byte[size]);
        next += size + 0x1000L;
        return address;
    }

    @Implementation
    protected static synchronized void nativeFree(long address) {
        blocks.remove(address);
    }

    @Implementation
    protected static synchronized void nativeCopyToByteArray(long from, byte[] to, int offset, int count) {
        Map.Entry<Long, byte[]> block = block(from);
        System.arraycopy(block.getValue(), (int) (from - block.getKey()), to, offset, count);
    }

    @Implementation
    protected static synchronized void nativeCopyFromByteArray(long to, byte[] from, int offset, int count) {
        Map.Entry<Long, byte[]> block = block(to);
        System.arraycopy(from, offset, block.getValue(), (int) (to - block.getKey()), count);
    }

    @Implementation
    protected static synchronized void nativeMemcpy(long to, long from, int count) {
        Map.Entry<Long, byte[]> source = block(from);
        Map.Entry<Long, byte[]> target = block(to);
        System.arraycopy(source.getValue(), (int) (from - source.getKey()), target.getValue(), (int) (to - target.getKey()), count);
    }

    @Implementation
    protected static synchronized byte nativeReadByte(long from) {
        Map.Entry<Long, byte[]> block = block(from);
        return block.getValue()[(int) (from - block.getKey())];
    }

    /**
     * Unknown or freed addresses throw IllegalArgumentException here, and overruns throw
     * IndexOutOfBoundsException, where the native code copies raw memory unchecked.
     */
    private static Map.Entry<Long, byte[]> block(long address) {
        Map.Entry<Long, byte[]> block = blocks.floorEntry(address);
        if (block == null || address - block.getKey() > block.getValue().length) {
            throw new IllegalArgumentException("no native block at " + address);
        }
        return block;
    }
}
