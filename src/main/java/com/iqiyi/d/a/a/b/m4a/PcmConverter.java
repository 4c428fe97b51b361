/*
 * Converts a raw PCM recording into an AAC track inside an MPEG-4 file, using the platform
 * MediaCodec encoder and MediaMuxer. The single static method alternates two phases. First it
 * fills each input buffer the encoder hands out with bytes from the file. Then it drains each
 * ready output buffer into the muxer, and it repeats both phases until the encoder marks end of
 * stream. The muxer track is created and the muxer started only when the encoder reports its
 * output format, which the encoder does before delivering encoded data.
 */
package com.iqiyi.d.a.a.b.m4a;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;

import com.iqiyi.homeai.stat.StatLog;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class PcmConverter {
    /**
     * Returns true only after the encode loop ends and the muxer is stopped, and false on any
     * exception.
     */
    public static boolean encode(String filePath, String outputPath) {
        // MediaMuxer needs API level 18. Below that nothing is written and false is returned, as it
        // is when the input cannot be read or the codec fails.
        if (Build.VERSION.SDK_INT < 18) {
            StatLog.logErrorUnconditional("Pcm2M4a", "Only Available on Android 4.3 and Above");
            return false;
        }

        MediaCodec codec = null;
        try {
            // The input is taken as 16 kHz mono, and the timestamp formula below counts two bytes
            // per sample, so timestamps match the audio only for 16-bit mono PCM at this rate.
            final int frequencyInHz = 16000;
            final int channelCount = 1;
            final int aacProfile = MediaCodecInfo.CodecProfileLevel.AACObjectLC;
            final int bitRate = 64000;

            InputStream inputStream = new FileInputStream(filePath);

            MediaMuxer muxer = new MediaMuxer(outputPath,
                    MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);


            MediaFormat outputFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, frequencyInHz, channelCount);
            outputFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, aacProfile);
            outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);

            codec.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

            codec.start();

            ByteBuffer[] codecInputBuffers  = codec.getInputBuffers();
            ByteBuffer[] codecOutputBuffers = codec.getOutputBuffers();

            MediaCodec.BufferInfo outBuffInfo = new MediaCodec.BufferInfo();

            // Staging array of 64000 bytes (bit rate times channel count), filled from the file
            // and then copied into the encoder's input buffer.
            byte[] tempBuffer = new byte[bitRate * channelCount];
            boolean hasMoreData = true;
            // Timestamp for the next buffer to queue, recomputed from the running byte total
            // rather than added up per buffer.
            double presentationTimeUs = 0;
            int audioTrackIdx = 0;
            int totalBytesRead = 0;
            do {
                int inputBufIndex = 0;
                // Fills input buffers until the encoder has none free within 1 ms (index -1) or
                // the file is exhausted; once end of stream is queued, this loop is skipped on
                // every later pass.
                while (inputBufIndex != -1 && hasMoreData) {
                    inputBufIndex = codec.dequeueInputBuffer(1000);

                    if (inputBufIndex >= 0) {
                        ByteBuffer dstBuf = codecInputBuffers[inputBufIndex];
                        ((Buffer) dstBuf).clear();
                        // After clear, the limit equals the buffer's capacity, so one read takes
                        // at most that many bytes.
                        int bytesRead = inputStream.read(tempBuffer, 0, dstBuf.limit());
                        if (bytesRead == -1) { // -1 implies EOS
                            hasMoreData = false;
                            // An empty buffer flagged end of stream makes the encoder flush; the
                            // encoder then sets that flag on its last output buffer, which ends
                            // the outer loop.
                            codec.queueInputBuffer(inputBufIndex, 0, 0, (long) presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        } else {
                            totalBytesRead += bytesRead;
                            dstBuf.put(tempBuffer, 0, bytesRead);
                            codec.queueInputBuffer(inputBufIndex, 0, bytesRead, (long) presentationTimeUs, 0);
                            // Each buffer is stamped with the time of its first sample: bytes / 2
                            // bytes per sample / 16000 Hz. After 32000 bytes the next stamp is
                            // 1000000 * 32000 / 2 / 16000 = 1000000 microseconds, one second.
                            presentationTimeUs = 1000000L * totalBytesRead / 2L / frequencyInHz;
                        }
                    }
                }

                int outputBufIndex = 0;

                // Drains output until dequeueOutputBuffer returns -1, the value of
                // INFO_TRY_AGAIN_LATER, meaning nothing arrived within 10 ms; that branch only
                // logs and then the loop exits.
                while (outputBufIndex != -1) {
                    outputBufIndex = codec.dequeueOutputBuffer(outBuffInfo, 10000);

                    if (outputBufIndex >= 0) {
                        // Position and limit are narrowed to the valid region so that
                        // writeSampleData reads only this sample's bytes.
                        ByteBuffer encodedData = codecOutputBuffers[outputBufIndex];

                        ((Buffer) encodedData).position(outBuffInfo.offset);
                        ((Buffer) encodedData).limit(outBuffInfo.offset + outBuffInfo.size);

                        // The muxer receives this setup data through the format given to addTrack,
                        // so it is not written as a sample.
                        if ((outBuffInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0 && outBuffInfo.size != 0) {
                            StatLog.logError("Pcm2M4a", "video encoder: codec config buffer");
                            // Simply ignore codec config buffers.
                            codec.releaseOutputBuffer(outputBufIndex, false);
                            continue;
                        }

                        muxer.writeSampleData(audioTrackIdx, codecOutputBuffers[outputBufIndex], outBuffInfo);

                        codec.releaseOutputBuffer(outputBufIndex, false);

                    } else if (outputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {


                        StatLog.logError("Pcm2M4a", "Output Format Changed :" + codec.getOutputFormat().toString());

                        // addTrack and start must come before any writeSampleData call; the
                        // encoder reports its format before its first encoded buffer, so the track
                        // index is set in time.
                        audioTrackIdx = muxer.addTrack(codec.getOutputFormat());

                        muxer.start();

                    } else if (outputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        StatLog.logError("Pcm2M4a", "Output Buffers Changed: shouldn't happen on an encode ");
                        // The cached array must be replaced here, or later indices would point
                        // into the old buffer array.
                        codecOutputBuffers = codec.getOutputBuffers();

                    } else if (outputBufIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        StatLog.logError("Pcm2M4a", "Encoder Timed Out");

                    } else {
                        StatLog.logError("Pcm2M4a", "Unkown return code from dequeueOutputBuffer " + outputBufIndex);
                    }
                }

            } while (outBuffInfo.flags != MediaCodec.BUFFER_FLAG_END_OF_STREAM);

            // Stopping the muxer finalizes the MPEG-4 container; the codec is released in the
            // finally block on every path.
            inputStream.close();
            muxer.stop();
            muxer.release();
            StatLog.logError("Pcm2M4a", "Finished");
        } catch (Exception e) {
            StatLog.logErrorWithThrowable("Pcm2M4a", "Codec Error", e);
            // A missing input file, a codec setup failure or a muxer error all end here with
            // false, after the codec is released.
            return false;
        } finally {
            if (codec != null) {
                codec.release();
            }
        }
        StatLog.logError("Pcm2M4a", "Done");
        return true;
    }
}
