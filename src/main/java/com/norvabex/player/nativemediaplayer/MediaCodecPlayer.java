/*
 * Wraps one Android MediaCodec video decoder behind synchronized calls that report results through
 * return values. createByCodecName picks a decoder for a mime type. ConfigureMediaCodec sets size,
 * codec-specific data and output surface, and start fetches the codec's buffer arrays. Samples
 * then move through the codec either step by step, with non-blocking dequeueInputBuffer,
 * dequeueOutputBuffer and releaseOutputBuffer, or in one blocking addSample call. flush resets the
 * decoder and Close tears it down. Caught exceptions are logged and recorded in mExceptionCatched,
 * after which CheckIfWeCanContinue makes most later calls refuse.
 */
package com.norvabex.player.nativemediaplayer;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.Surface;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

@SuppressLint("NewApi")
public class MediaCodecPlayer {
	/**
	 * Null until createByCodecName succeeds, and null again after Close; CheckIfWeCanContinue
	 * treats null as unusable.
	 */
	private MediaCodec mDecoder;
	/**
	 * Indexed by the index that MediaCodec.dequeueInputBuffer returns; filled by start() and set
	 * to null by Close.
	 */
	ByteBuffer[] inputBuffers;
	/**
	 * Filled by start() and refreshed on INFO_OUTPUT_BUFFERS_CHANGED; this class clears these
	 * buffers but never reads decoded data from them.
	 */
	ByteBuffer[] outputBuffers;
	private final int DEFAULT_VALUE = -1;
	private final int ILLEGAL_STATE = -2;
	private final int ERROR_RETURN = -3;
	private final String TAG = "MediaCodecPlayer";
	/**
	 * Count of leading bytes skipped when copying each sample: 4 when bit 1 of the configure flag
	 * is set, else 0. It also decides whether a 3-byte start code gets a 4-byte replacement.
	 */
	int mSampleOff = 0;
	/**
	 * Last positive timestamp handed out, used as the base for timestamp correction; 0 means none
	 * yet, and configure and flush reset it.
	 */
	int mLastPtsMs = 0;
	/**
	 * Links dequeueOutputBuffer to the following releaseOutputBuffer; flush resets it to -1.
	 */
	int mDequeueOutputBufferIndex = -1;
	String mMime = null;
	boolean mNeedCorrectPts = false;
	/**
	 * Sticky error flag set by every catch block. The success paths of ConfigureMediaCodec, start
	 * and flush clear it, but they check it first, so after an error only a successful Close or
	 * createByCodecName can clear it.
	 */
	boolean mExceptionCatched = false;
	boolean log_flag = false;

	enum MediaCodecMainStates {
		Stoped, Executing, Released
	};

	/**
	 * Close reads this to call stop() only on a codec that start() put into Executing.
	 */
	MediaCodecMainStates mState = MediaCodecMainStates.Released;

	/**
	 * Gate used by most operations; fails when an earlier call caught an exception or no decoder
	 * exists.
	 */
	boolean CheckIfWeCanContinue() {
		boolean ok = !mExceptionCatched && mDecoder != null;
		if (!ok) {
			Log.e(TAG, "Can't continue, exp = " + mExceptionCatched
					+ " , dec = " + mDecoder);
		}
		return ok;
	}

	public static synchronized void setSurface(Surface surface) {
		return;
	}

	public synchronized boolean Jni_Open(int max) {
		Log.d(TAG, "Jni_Open");
		return true;
	}

	/**
	 * Scans the platform codec list and creates the first non-encoder whose supported types
	 * include mime exactly. If nothing matches it returns false, leaving mDecoder, mState and the
	 * error flag as they were. Any creation exception sets the error flag instead.
	 */
	@SuppressLint("DefaultLocale")
	public synchronized boolean createByCodecName(String mime) {
		try {
			// The presence of this marker file on external storage turns on the extra output from
			// log().
			if (new File(Environment.getExternalStorageDirectory()
					+ "/puma/puma_debug").exists()) {
				Log.v("CLog", "puma_debug on sdcard detected");
				log_flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.d(TAG, "mime=" + mime);
		mMime = mime;
		MediaCodecInfo info = null;

		try {
			// Pick the first hardware decoder supporting the mime type
			for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
				MediaCodecInfo curInfo = MediaCodecList.getCodecInfoAt(i);
				if (curInfo.isEncoder()) {
					continue;
				}
				String[] types = curInfo.getSupportedTypes();
				Log.d(TAG, "types.length=" + types.length);
				Log.d(TAG, "curInfo.getName()=" + curInfo.getName());
				// Codecs are skipped by name: any containing the first prefix, and those
				// containing the second prefix whose lowercased name also contains "sw".
				if (curInfo.getName().contains("OMX.google")) {
					continue;
				} else if (curInfo.getName().contains("OMX.SEC")) {
					if (curInfo.getName().toLowerCase().contains("sw")) {
						continue;
					}
				}
				// List order alone decides; the first qualifying match ends both loops.
				boolean foundFinal = false;
				for (int j = 0; j < types.length; j++) {
					Log.d(TAG, "types[j]=" + types[j]);
					if (types[j].equals(mime)) {
						foundFinal = true;
						info = curInfo;
						break;
					}
				}
				if (foundFinal) {
					break;
				}
			}
			if (info == null) {
				return false;
			}
			Log.d(TAG, "info.getName()=" + info.getName());
			mDecoder = MediaCodec.createByCodecName(info.getName());
			// Stoped here means created but not yet executing.
			mState = MediaCodecMainStates.Stoped;
		} catch (Exception e) {
			Log.e(TAG, "exception catched at createDecoderByType: "
					+ e.getMessage());
			mExceptionCatched = true;
			return false;
		}
		mExceptionCatched = false;
		return true;
	}

	public synchronized boolean ConfigureMediaCodec(int width, int height,
			byte[] data, int length, int spslength, int flag, Surface surface) {
		// Bit 0 asks for max-input-size and bit 1 for a 4-byte sample offset; e.g. flag 3 sets
		// both, flag 2 only the offset.
		int lengthPrefixed = flag & 1;
		boolean nalUnitAdapt = ((flag & 2) >> 1) == 1;
		Log.d(TAG, "ConfigureMediaCodec 2 width=" + width + ",height=" + height
				+ ",data=" + data + ",length=" + length + ",spslength="
				+ spslength + ",flag=" + flag + ",mime=" + mMime + ",surface="
				+ surface);
		if (!CheckIfWeCanContinue()) {
			return false;
		}
		try {
			MediaFormat format = MediaFormat.createVideoFormat(mMime, width,
					height);
			if (lengthPrefixed == 1) {
				// The size is at least 500000: 1280x720 gives 921600, while 640x480 (307200) is
				// raised to 500000.
				int value = width * height >= 500000 ? width * height : 500000;
				format.setInteger("max-input-size", value);
			}
			// data holds the first parameter block followed by the second; e.g. length 40 and
			// spslength 25 give csd-0 bytes 0..24 and csd-1 the remaining 15 bytes.
			if (spslength > 0 && length > 0) {
				format.setByteBuffer("csd-0",
						ByteBuffer.wrap(data, 0, spslength));
				format.setByteBuffer("csd-1",
						ByteBuffer.wrap(data, spslength, length - spslength));
			} else if (spslength == 0 && length > 0) {
				format.setByteBuffer("csd-0", ByteBuffer.wrap(data, 0, length));
			}
			// Decoded frames go to this surface when releaseOutputBuffer asks to render.
			mDecoder.configure(format, surface, null, 0);
		} catch (Exception e) {
			Log.e(TAG, "exception catched at configure: " + e.getMessage());
			mExceptionCatched = true;
			mState = MediaCodecMainStates.Stoped;
			return false;
		}
		if (nalUnitAdapt == true) {
			mSampleOff = 4;
		} else {
			mSampleOff = 0;
		}
		// Timestamp correction is enabled only for this exact model and manufacturer pair.
		if (Build.MODEL.equals("HUAWEI P6-T00")
				&& Build.MANUFACTURER.equals("HUAWEI")) {
			mNeedCorrectPts = true;
		} else {
			mNeedCorrectPts = false;
		}
		mLastPtsMs = 0;
		mExceptionCatched = false;
		return true;
	}

	public synchronized boolean start() {
		Log.d(TAG, "Start");
		if (!CheckIfWeCanContinue()) {
			return false;
		}
		try {
			// The buffer arrays are fetched only after start(), because the codec hands them out
			// only while executing.
			mDecoder.start();
			inputBuffers = mDecoder.getInputBuffers();
			outputBuffers = mDecoder.getOutputBuffers();
			mState = MediaCodecMainStates.Executing;
		} catch (Exception e) {
			Log.e(TAG, "exception catched at start: " + e.getMessage());
			mExceptionCatched = true;
			mState = MediaCodecMainStates.Stoped;
			return false;
		}
		mExceptionCatched = false;
		return true;
	}

	public synchronized boolean flush() {
		Log.d(TAG, "flush");
		if (!CheckIfWeCanContinue()) {
			return false;
		}
		try {
			// Output indexes dequeued before the flush are no longer valid, so releaseOutputBuffer
			// must not reuse one.
			mDequeueOutputBufferIndex = -1;
			mDecoder.flush();
			// clear() only resets position and limit; buffer contents are untouched.
			for (int i = 0; i < inputBuffers.length; i++) {
				if (inputBuffers[i] != null) {
					((Buffer) inputBuffers[i]).clear();
				}
			}
			for (int i = 0; i < outputBuffers.length; i++) {
				if (outputBuffers[i] != null) {
					((Buffer) outputBuffers[i]).clear();
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "exception catched at flush: " + e.getMessage());
			mExceptionCatched = true;
			mState = MediaCodecMainStates.Stoped;
			return false;
		}
		mLastPtsMs = 0;
		mExceptionCatched = false;
		return true;
	}

	public synchronized boolean Close() {
		Log.d(TAG, "Close");
		if (mDecoder == null) {
			Log.e(TAG, "Close: decoder is null");
			return false;
		}
		try {
			for (int i = 0; i < inputBuffers.length; i++) {
				if (inputBuffers[i] != null) {
					((Buffer) inputBuffers[i]).clear();
				}
			}
			for (int i = 0; i < outputBuffers.length; i++) {
				if (outputBuffers[i] != null) {
					((Buffer) outputBuffers[i]).clear();
				}
			}
			inputBuffers = null;
			outputBuffers = null;

			// stop() is issued only if start() succeeded; release() follows in every case.
			if (mState == MediaCodecMainStates.Executing) {
				mDecoder.stop();
			}
			mDecoder.release();
			mState = MediaCodecMainStates.Released;
		} catch (Exception e) {
			// Even on failure the codec is released and dropped, so reuse needs a new
			// createByCodecName; mMime is kept on this path.
			mDecoder.release();
			mState = MediaCodecMainStates.Released;
			Log.e(TAG, "exception catched at close: " + e.getMessage());
			mDecoder = null;
			mExceptionCatched = true;
			return false;
		}
		mMime = null;
		mDecoder = null;
		mExceptionCatched = false;
		return true;
	}

	private void log(String msg) {
		if (log_flag) {
			Log.d(TAG, msg);
		}
	}

	private void writeFileToSD(byte[] data) {
		String path = "/mnt/sdcard/updatestream/";
		String sdStatus = Environment.getExternalStorageState();

		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			Log.d("TestFile",
					"SD card is not avaiable/writeable right now.");
		} else {
			try {
				String filename = "file.data";
				File file = new File(path + filename);
				File dir = new File(path);
				if (!dir.exists()) {
					Log.d("TestFile", "Create the path:" + path);
					dir.mkdir();
				}
				if (!file.exists()) {
					Log.d("TestFile", "Create the file:" + filename);
					file.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(data);
				fos.close();
			} catch (Exception e) {
				Log.e("TestFile", "Error on writeFilToSD.");
				e.printStackTrace();
			}
		}
	}

	public int getBufferTotal(ByteBuffer buffer) {
		return buffer == null ? 0 : buffer.capacity();
	}

	public int getBufferRemain(ByteBuffer buffer) {
		return buffer == null ? 0 : (buffer.capacity() - buffer.position());
	}

	/**
	 * Compares free space from the current position; after clear() that is the whole capacity. A
	 * null buffer never holds anything.
	 */
	public boolean bufferHold(ByteBuffer buffer, int sample) {
		if (buffer == null)
			return false;
		return (buffer.capacity() - buffer.position() >= sample);
	}

	/**
	 * Non-blocking feed of one sample. It returns true once an input buffer was obtained and
	 * queued, including an end-of-stream marker. It returns false when the player cannot continue,
	 * length is not positive, no buffer is free, the sample does not fit, or an exception occurs.
	 */
	public synchronized boolean dequeueInputBuffer(byte[] data, int length, int time) {
		boolean iscontinued = CheckIfWeCanContinue();
		boolean ok = false;
		if (!iscontinued) {
			return ok;
		}
		if (length <= 0) {
			Log.d(TAG, "dequeueInputBuffer length=" + length);
			return ok;
		}
		try {
			// Timeout 0 returns at once with a negative index when no input buffer is free.
			int inIndex = mDecoder.dequeueInputBuffer(0);
			if (inIndex >= 0) {
				int val = 0;
				ByteBuffer buffer = inputBuffers[inIndex];
				((Buffer) buffer).clear();
				// Bytes actually queued; for a 3-byte start code the count becomes lengthH264,
				// the number of bytes written.
				int sample = length - mSampleOff;
				// Replace a 3-byte start code with a 4-byte one when needed
				if ((mMime.equals("video/avc") && data[0] == 0 && data[1] == 0 && data[2] == 1)) {
					// Example with length 100: if mSampleOff is 0, val is 4 and lengthH264 is 101,
					// a 4-byte start code plus the 97 bytes after the old one. If mSampleOff is 4,
					// val is 0 and only those 97 bytes are queued.
					val = (mSampleOff <= 0) ? 4 : 0;
					int lengthH264 = length - 3 + val;
					sample = lengthH264;
					if (!bufferHold(buffer, lengthH264)) {
						Log.d(TAG, "InputBuffer(total=" + getBufferTotal(buffer) + ",remain="
								+ getBufferRemain(buffer) + ") cannot hold " + lengthH264 + " bytes");
						return ok;
					}
					if (mSampleOff <= 0) {
						byte[] aud = { (byte) 0, (byte) 0, (byte) 0, (byte) 1 };
						buffer.put(aud, 0, aud.length);
					}
					buffer.put(data, 3, length - 3);
				} else {
					if (!bufferHold(buffer, sample)) {
						Log.d(TAG, "InputBuffer(total=" + getBufferTotal(buffer) + ",remain="
								+ getBufferRemain(buffer) + ") cannot hold " + sample + " bytes");
						return ok;
					}
					// Example: length 100 with mSampleOff 4 copies 96 bytes starting at data[4].
					buffer.put(data, mSampleOff, sample);
				}

				// A six-byte sample matching this exact byte pattern is treated as the end marker.
				// Its copied bytes are ignored, and an empty buffer flagged
				// BUFFER_FLAG_END_OF_STREAM is queued in their place.
				if ((sample == 6) && (data[0] == (byte) 0)
						&& (data[1] == (byte) 0) && (data[2] == (byte) 0)
						&& (data[3] == (byte) 1)
						&& (data[4] == (byte) 0x18)
						&& (data[5] == (byte) 2)) {
					Log.d(TAG,
							"InputBuffer BUFFER_FLAG_END_OF_STREAM");
					mDecoder.queueInputBuffer(inIndex, 0, 0, 0,
							MediaCodec.BUFFER_FLAG_END_OF_STREAM);
				} else {
					mDecoder.queueInputBuffer(inIndex, 0, sample, time, 0);
				}
			}
			ok = inIndex >= 0;
		} catch (IllegalStateException e) {
			Log.e(TAG, "exception catched at dequeueInputBuffer: " + e);
			mExceptionCatched = true;
			mState = MediaCodecMainStates.Stoped;
		} catch (Exception e) {
			Log.e(TAG, "exception catched at dequeueInputBuffer: " + e);
			mExceptionCatched = true;
			mState = MediaCodecMainStates.Stoped;
		}
		return ok;
	}

	/**
	 * Non-blocking poll for one decoded frame that returns its timestamp, or -1 when none is
	 * ready, on a format or buffer change, or on a general exception. It returns -2 on
	 * IllegalStateException. The buffer index is kept for releaseOutputBuffer.
	 */
	public synchronized int dequeueOutputBuffer() {
		int presentationTimeUs = -1;
		if (!CheckIfWeCanContinue()) {
			return presentationTimeUs;
		}
		try {

			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			mDequeueOutputBufferIndex = mDecoder.dequeueOutputBuffer(info, 0);
			switch (mDequeueOutputBufferIndex) {
				case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
					Log.d(TAG, "New format " + mDecoder.getOutputFormat());
					break;
				case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
					Log.d(TAG, "INFO_OUTPUT_BUFFERS_CHANGED");
					outputBuffers = mDecoder.getOutputBuffers();
					break;
				case MediaCodec.INFO_TRY_AGAIN_LATER:
					log("dequeueOutputBuffer try again later!");
					break;
				default:
					// The long timestamp is narrowed to int; it is set only when a real buffer
					// index came back.
					presentationTimeUs = (int) info.presentationTimeUs;
					break;
			}
			// End-of-stream results are neither corrected nor stored.
			if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
				Log.d(TAG,
						"dequeueOutputBuffer BUFFER_FLAG_END_OF_STREAM");
			} else {
				// Example: with mLastPtsMs 2000, a new timestamp of 3000 differs by more than 500,
				// so 2000 is returned and kept; 2300 would pass unchanged.
				if (mNeedCorrectPts
						&& mDequeueOutputBufferIndex >= 0
						&& mLastPtsMs != 0
						&& Math.abs(presentationTimeUs - mLastPtsMs) > 500) {
					presentationTimeUs = mLastPtsMs;
				}
				// Only positive values are stored, so the -1 status never becomes the correction
				// base.
				if (presentationTimeUs > 0) {
					mLastPtsMs = presentationTimeUs;
				}
			}
		} catch (IllegalStateException e) {
			Log.e(TAG, "exception catched at dequeueOutputBuffer: "	+ e);
			mExceptionCatched = true;
			mState = MediaCodecMainStates.Stoped;
			// Only IllegalStateException maps to -2; other exceptions leave the -1 result.
			presentationTimeUs = ILLEGAL_STATE;
		} catch (Exception e) {
			Log.e(TAG, "exception catched at dequeueOutputBuffer: "	+ e);
			mExceptionCatched = true;
			mState = MediaCodecMainStates.Stoped;
		}
		return presentationTimeUs;
	}

	/**
	 * Releases the buffer from the last dequeueOutputBuffer: rightCrop true drops the frame, false
	 * renders it to the configured surface. With no valid index it only logs.
	 */
	public synchronized void releaseOutputBuffer(boolean rightCrop) {
		if (!CheckIfWeCanContinue()) {
			return;
		}
		try {
			if(rightCrop){
				Log.d(TAG, "releaseOutputBuffer drop");
			}
			if (mDequeueOutputBufferIndex >= 0) {
				mDecoder.releaseOutputBuffer(mDequeueOutputBufferIndex,
						rightCrop ? false : true);
			} else {
				log("releaseOutputBuffer index("
						+ mDequeueOutputBufferIndex + ") is wrong");
			}
		} catch (IllegalStateException e) {
			Log.e(TAG, "exception catched at releaseOutputBuffer: " + e);
			mExceptionCatched = true;
			mState = MediaCodecMainStates.Stoped;
		} catch (Exception e) {
			Log.e(TAG, "exception catched at releaseOutputBuffer: " + e);
			mExceptionCatched = true;
			mState = MediaCodecMainStates.Stoped;
		}
	}

	/**
	 * Blocking variant that feeds one sample and drains one output in a single call, waiting up to
	 * 10000 us for each; returns 0 on end of stream, -1 when no input buffer was free, the
	 * sample did not fit or no output buffer was ready, -2 on IllegalStateException, -3 when the
	 * player cannot continue, otherwise the output timestamp.
	 */
	public synchronized int addSample(byte[] data, int length, int time, int rightCrop) {
		// Logs at most the first five bytes, and only when debug logging is on.
		if (length > 0) {
			log("addSample length=" + length + ",pts=" + time + ",data.length=" + data.length);
			for (int i = 0; i < Math.min(data.length, 5); i++) {
				log("addSample data[" + i + "] = " + data[i]);
			}
		}
		boolean iscontinued = CheckIfWeCanContinue();
		if (!iscontinued) {
			return ERROR_RETURN;
		}
		try {
			boolean inputFull = false;
			// With length 0 or less, nothing is queued and the call only drains output.
			if (length > 0) {
				int inIndex = mDecoder.dequeueInputBuffer(10000);
				if (inIndex >= 0) {
					inputFull = false;
					int val = 0;
					ByteBuffer buffer = inputBuffers[inIndex];
					((Buffer) buffer).clear();
					int sample = length - mSampleOff;

					if ((mMime.equals("video/avc") && data[0] == 0 && data[1] == 0 && data[2] == 1)) {
						val = (mSampleOff <= 0) ? 4 : 0;
						int lengthH264 = length - 3 + val;
						sample = lengthH264;
						if (!bufferHold(buffer, lengthH264)) {
							Log.d(TAG, "InputBuffer(total=" + getBufferTotal(buffer) + ",remain="
									+ getBufferRemain(buffer) + ") cannot hold " + lengthH264 + " bytes");
							return -1;
						}
						if (mSampleOff <= 0) {
							byte[] aud = { (byte) 0, (byte) 0, (byte) 0, (byte) 1 };
							buffer.put(aud, 0, aud.length);
						}
						buffer.put(data, 3, length - 3);
					} else {
						if (!bufferHold(buffer, sample)) {
							Log.d(TAG, "InputBuffer(total=" + getBufferTotal(buffer) + ",remain="
									+ getBufferRemain(buffer) + ") cannot hold " + sample + " bytes");
							return -1;
						}
						buffer.put(data, mSampleOff, sample);
					}
					// Unlike dequeueInputBuffer, any avc sample without a 3-byte start code whose
					// byte 4 equals 0x18 ends the stream here, even after its data was copied;
					// needs at least 5 bytes.
					if ((mMime.equals("video/avc") && !(data[0] == 0 && data[1] == 0 && data[2] == 1)
							&& data[4] == (byte) 0x18)) {
						Log.d(TAG,"InputBuffer BUFFER_FLAG_END_OF_STREAM");
						mDecoder.queueInputBuffer(inIndex, 0, 0, 0,
								MediaCodec.BUFFER_FLAG_END_OF_STREAM);
					} else {
						mDecoder.queueInputBuffer(inIndex, 0, sample, time, 0);
					}
				} else {
					inputFull = true;
				}
			}

			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			// Any returned buffer is released within this same call, so callers never hold output
			// indexes here.
			int outIndex = mDecoder.dequeueOutputBuffer(info, 10000);
			switch (outIndex) {
			case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
				break;
			case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
				outputBuffers = mDecoder.getOutputBuffers();
				break;
			case MediaCodec.INFO_TRY_AGAIN_LATER:
				break;
			default:
				// Renders when rightCrop is 0 and drops otherwise.
				mDecoder.releaseOutputBuffer(outIndex, rightCrop == 0);
				break;
			}
			// End of stream returns 0 and leaves mLastPtsMs untouched.
			if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
				time = 0;
			} else {
				// A real timestamp comes back only when input was accepted or skipped and an
				// output buffer was returned.
				if (inputFull || outIndex < 0) {
					time = -1;
				} else {
					time = (int) info.presentationTimeUs;
				}
				// One-sided check: with mLastPtsMs 1000, a time of 1600 becomes 1000, but 400 or
				// -1 passes because the difference is negative.
				if (mNeedCorrectPts && mLastPtsMs != 0 && (time - mLastPtsMs) > 500) {
					time = mLastPtsMs;
				}
				// 0 and -1 are status values, so they never become the correction base.
				if (time != 0 && time != -1) {
					mLastPtsMs = time;
				}
			}
		} catch (IllegalStateException e) {
			Log.e(TAG, "exception catched at addSample: " + e);
			mExceptionCatched = true;
			mState = MediaCodecMainStates.Stoped;
			time = ILLEGAL_STATE;
		} catch (Exception e) {
			Log.e(TAG, "exception catched at addSample: " + e);
			mExceptionCatched = true;
			mState = MediaCodecMainStates.Stoped;
			// Other exceptions return -1 rather than ERROR_RETURN.
			time = -1;
		}
		return time;
	}

}
