/*
 * Registers a fake AVC decoder with Robolectric's codec list, then creates, configures and starts
 * a MediaCodecPlayer and feeds it one encoded sample. The player is checked to answer -1 while no
 * decoded frame has come out yet, so that a caller never confuses a not-ready frame with the end
 * of stream, which is 0.
 */
package com.norvabex.player.nativemediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

@RunWith(RobolectricTestRunner.class)
public class MediaCodecPlayerTest {

    @Test
    public void aSampleWithNoDecodedFrameReadyYetIsNotReportedAsEndOfStream() {
        // Adds a 640x480 "video/avc" decoder with one colour format, so that the MIME-type lookup
        // in createByCodecName has a codec to match.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c2.test.avc.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 640, 480))
                        .setColorFormats(new int[] { MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar }).build())
                .build());
        MediaCodecPlayer player = new MediaCodecPlayer();
        assertTrue(player.createByCodecName("video/avc"));
        assertTrue(player.ConfigureMediaCodec(640, 480, new byte[0], 0, 0, 0, null));
        assertTrue(player.start());

        // An eight-byte sample whose stated length, 8, matches the array.
        int result = player.addSample(new byte[] { 0, 0, 0, 1, 0x65, 1, 2, 3 }, 8, 40, 0);

        assertEquals("no frame is out yet: -1, not the end of stream (0)", -1, result);
    }
}
