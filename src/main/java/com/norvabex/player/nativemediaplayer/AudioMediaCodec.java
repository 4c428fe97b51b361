/*
 * Drives one shared Android MediaCodec audio decoder through static state so that native code can
 * call it. The expected order is: createByCodecName picks a decoder for a MIME type and makes a
 * new PCM stack, ConfigureMediaCodec sets the format and optional codec-specific data, start
 * fetches the buffer arrays, then each addSample call queues one compressed frame and drains at
 * most one decoded buffer into the stack, where getPCM pops it. flush and Close reset that state.
 * Failures come back as return values rather than exceptions, since each public step catches its
 * own errors.
 */
package com.norvabex.player.nativemediaplayer;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

@SuppressLint("NewApi")
public class AudioMediaCodec {
	private static final String TAG = "AudioMediaCodec";
	/**
	 * Null until createByCodecName succeeds and again after Close; start, flush and Close check
	 * for null, while ConfigureMediaCodec and addSample end in their catch blocks instead.
	 */
	private static MediaCodec decoder;
	static boolean log_flag = true;

	/**
	 * Set by start and indexed by the indices that dequeueInputBuffer returns.
	 */
	static ByteBuffer[] inputBuffers; // codec input buffers

	/**
	 * Set by start and replaced in addSample when the codec reports changed output buffers, so
	 * stale indices are not used.
	 */
	static ByteBuffer[] outputBuffers; // codec output buffers
	/**
	 * Each dequeue waits up to 10000 µs, that is 10 ms, before giving up.
	 */
	static final long kTimeOutUs = 10000; // input timeout

	/**
	 * Ignores codec_id and always returns true.
	 */
	public static boolean Jni_Open(int codec_id) {
		Log.d(TAG, "Jni_Open");
		return true;
	}

	public static boolean createByCodecName(String str) {

		Log.d(TAG, "createByCodecName str=" + str);
		MediaCodecInfo mediaCodecInfo = null;

		try {
			int numCodecs = MediaCodecList.getCodecCount();
			// Encoders are skipped. Because the loop never breaks, the last decoder in the list
			// whose supported type equals str exactly (case-sensitive) is chosen.
			for (int i = 0; i < numCodecs; i++) {
				MediaCodecInfo curInfo = MediaCodecList.getCodecInfoAt(i);
				if (curInfo.isEncoder()) {
					continue;
				}
				String[] types = curInfo.getSupportedTypes();
				Log.d(TAG, "types.length=" + types.length);
				Log.d(TAG, "curInfo.getName()=" + curInfo.getName());

				for (int j = 0; j < types.length; j++) {
					Log.d(TAG, "types[j]=" + types[j]);
					if (types[j].equals(str)) {
                        mediaCodecInfo = curInfo;
					}
				}
			}

			// With no match, neither the decoder nor the PCM stack is touched.
			if (mediaCodecInfo == null)
				return false;

			Log.d(TAG, "info.getName()=" + mediaCodecInfo.getName());
			decoder = MediaCodec.createByCodecName(mediaCodecInfo.getName());

		} catch (Exception e) {
			Log.e(TAG, "exception catched at createDecoderByType: "
					+ e.getMessage());
			return false;
		}

		// Each successful creation starts a new empty stack, dropping PCM that was never fetched.
		MPcmData = new ArrayStack<PCMData>();
		return true;
	}

	public static boolean ConfigureMediaCodec(int sample_rate,
			int channel_count, byte[] data, int length, String decoderByType) {
		boolean ret = false;
		try {
			Log.d(TAG, "ConfigureMediaCodec sample_rate=" + sample_rate
					+ ",channel_count=" + channel_count + ",length=" + length
					+ ",decoderByType=" + decoderByType);

			MediaFormat format = MediaFormat.createAudioFormat(decoderByType,
					sample_rate, channel_count);
			// csd-0 is set only for a positive length and wraps just the first length bytes of
			// data.
			if (length > 0)
				format.setByteBuffer("csd-0", ByteBuffer.wrap(data, 0, length));

			// A null surface, null crypto and flags 0 configure the codec as a decoder.
			decoder.configure(format, null, null, 0);

			ret = true;
		} catch (Exception e) {
			Log.e(TAG,
					"exception catched at ConfigureMediaCodec: "
							+ e.getMessage());
		}
		return ret;
	}

	public native void Start();
	
	private static final String SAMPLE = Environment
			.getExternalStorageDirectory() + "/updatestream/st_300k.flv";

	public static boolean start() {
		boolean ret = false;
		try {
			Log.d(TAG, "Start");
			if (decoder == null) {
				Log.d(TAG, "Start error");
			} else {
				// The codec must be started before its buffer arrays are fetched.
				decoder.start();
				inputBuffers = decoder.getInputBuffers();
				outputBuffers = decoder.getOutputBuffers();
				ret = true;
			}

		} catch (Exception e) {
			Log.e(TAG, "exception catched at start: " + e.getMessage());
		}
		return ret;
	}

	public static boolean flush() {
		boolean ret = false;
		try {
			if (decoder == null) {
				Log.d(TAG, "flush error");
			} else {
				decoder.flush();
				// After the codec flush, cached buffers are cleared and queued PCM is discarded,
				// so no output from before a seek is returned later.
				for (int i = 0; i < inputBuffers.length; i++) {
					if (inputBuffers[i] != null) {
						inputBuffers[i].clear();
					}
				}
				for (int i = 0; i < outputBuffers.length; i++) {
					if (outputBuffers[i] != null) {
						outputBuffers[i].clear();
					}
				}
				MPcmData.clear();
				ret = true;
			}

		} catch (Exception e) {
			Log.e(TAG, "exception catched at flush: " + e.getMessage());
		}
		return ret;
	}

	public static boolean Close() {
		// Returns true also when there is no decoder; false only when an exception is caught.
		// Buffers are cleared and dropped, then the codec is stopped before it is released, and
		// the stack is emptied and set to null last.
		boolean ret = true;
		try {
			Log.d(TAG, "Close");
			if (decoder == null) {
				Log.d(TAG, "Close error");
			} else {
				for (int i = 0; i < inputBuffers.length; i++) {
					if (inputBuffers[i] != null) {
						inputBuffers[i].clear();
					}
				}

				for (int i = 0; i < outputBuffers.length; i++) {
					if (outputBuffers[i] != null) {
						outputBuffers[i].clear();
					}
				}
				inputBuffers = null;
				outputBuffers = null;

				decoder.stop();
				decoder.release();
				decoder = null;

				MPcmData.clear();
				MPcmData = null;

			}

		} catch (Exception e) {
			Log.e(TAG, "exception catched at close : " + e.getMessage());
			ret = false;
		}
		return ret;
	}

	private static void log(String log) {
		if (log_flag)
			Log.d(TAG, log);
	}

	/**
	 * Writes the whole buffer to a fixed path, creating the directory and file if needed;
	 * FileOutputStream opens without append, so each call replaces the previous contents.
	 */
	private static void writeFileToSD(byte[] pcm_buffer) {
		String sdStatus = Environment.getExternalStorageState();
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			Log.d("TestFile",
					"SD card is not avaiable/writeable right now.");
		} else {
			try {
				String mParentDir = "/mnt/sdcard/updatestream/";
				String filename = "file.data";
				String pathName = mParentDir;
				String fileName = mParentDir + filename;

				File path = new File(pathName);
				File file = new File(fileName);

				if (!path.exists()) {
					Log.d("TestFile", "Create the path:" + mParentDir);
					path.mkdir();
				}
				if (!file.exists()) {
					Log.d("TestFile", "Create the file:" + filename);
					file.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(pcm_buffer);
				fos.close();
			} catch (Exception e) {
				Log.e("TestFile", "Error on writeFilToSD.");
				e.printStackTrace();
			}
		}
	}

	/** 返回提取的pcm值 **/
	public synchronized static Object getPCM() {
		// Pops the most recently stored entry (last in, first out), or null when the stack is
		// empty or has not been created; this shares the class lock with setPCM.
		return MPcmData != null ? MPcmData.pop() : null;
	}

	private synchronized static void setPCM(ByteBuffer pcm, int size) {
		if (MPcmData != null)
			MPcmData.push(new PCMData(pcm, size));
	}

	/**
	 * Returns the input buffer index used, a negative value when no input buffer freed up within
	 * the timeout, or 0 after an exception. A zero from a caught exception therefore looks the
	 * same as buffer index 0.
	 */
	public static int addSample(byte[] data, int length, int pts) {
		int ret = 0;

		try {
			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

			int buff_index = decoder.dequeueInputBuffer(kTimeOutUs);

			if (buff_index >= 0) {
				ByteBuffer dst = inputBuffers[buff_index];
				dst.clear();
				dst.put(data, 0, length);
				// The pts in milliseconds becomes microseconds, e.g. 40 becomes 40000; the product
				// is computed in int, so a pts above 2147483 wraps before it is widened to long.
				decoder.queueInputBuffer(buff_index, 0, length, pts * 1000, 0);

			}// buff_index>=0
			else {
				Log.d(TAG, "inputBufIndex " + buff_index);
			}

			// 获取输出buffer index
			int res;
			res = decoder.dequeueOutputBuffer(info, kTimeOutUs);

			// -3 and -2 are MediaCodec's INFO_OUTPUT_BUFFERS_CHANGED and
			// INFO_OUTPUT_FORMAT_CHANGED; a timeout (-1) falls through to the last branch and
			// yields no PCM for this call.
			if (res >= 0) {
				ByteBuffer pcm = outputBuffers[res];
				// save pcm
				setPCM(pcm, info.size);
				pcm.clear();
				decoder.releaseOutputBuffer(res, false);

				if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
					Log.d(TAG, "saw output EOS.");
				}

			} else if (res == -3) {
				outputBuffers = decoder.getOutputBuffers();
				Log.d(TAG, "output buffers have changed.");
			} else if (res == -2) {
				Log.d(TAG, "output format has changed to "
						+ decoder.getOutputFormat());
			} else {
				Log.d(TAG, "dequeueOutputBuffer returned " + res);
			}

			ret = buff_index;

		} catch (Exception e) {
			Log.e(TAG,
					"exception catched at createDecoderByType: "
							+ e.getMessage());
			ret = 0;
		}

		return ret;
	}

	/**
	 * An array-backed last-in, first-out stack that starts with 16 slots and grows when full.
	 */
	public static class ArrayStack<T> implements Stack<T> {
		private Object objs[];
		private int size;

		public ArrayStack() {
			objs = new Object[16];
			size = 0;
		}

		@Override
		public boolean isEmpty() {
			return size == 0;
		}

		@Override
		public void clear() {
			// Slots are set to null so the stack holds no references to entries it has already
			// discarded.
			for (int i = 0; i < size; ++i)
				objs[i] = null;
			size = 0;
		}

		@Override
		public int length() {
			return size;
		}

		@Override
		public boolean push(T t) {
			boolean ret = false;
			if (size >= objs.length)
				resize();

			objs[size++] = t;
			ret = true;

			return ret;
		}

		private void resize() {
			// Grows to 1.5 times plus one, so the capacity goes 16, 25, 38; existing entries keep
			// their positions.
			Object grown[] = new Object[objs.length * 3 / 2 + 1];
			for (int i = 0; i < size; i++) {
				grown[i] = objs[i];
				objs[i] = null;
			}

			objs = grown;
		}

		@SuppressWarnings("unchecked")
		@Override
		public T pop() {
			if (size == 0)
				return null;

			// Returns null on an empty stack, which looks the same as a null that was pushed.
			return (T) (objs[--size]);
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("ArrayStack: [");

			for (int i = 0; i < size; i++) {
				sb.append(objs[i].toString());
				if (i != size - 1) {
					sb.append(", ");
				}
			}

			sb.append("]");

			return sb.toString();
		}

	}

	/**
	 * Created by createByCodecName, emptied by flush and set to null by Close; getPCM and setPCM
	 * do nothing when it is null.
	 */
	static Stack<PCMData> MPcmData = null;

	/**
	 * The small stack contract that ArrayStack fulfills; push reports success as a boolean.
	 */
	public static interface Stack<T> {
		/** 判断是否空栈 **/
		public boolean isEmpty();

		/** 获取队列长度 **/
		public int length();

		/** 出栈，移除并返回栈顶的元素 **/
		public T pop();

		/** 入栈，向栈顶放入一个元素 **/
		public boolean push(T t);

		/** 清空 **/
		public void clear();
	}

}
