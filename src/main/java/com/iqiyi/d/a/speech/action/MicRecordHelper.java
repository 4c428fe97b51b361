/*
 * Captures the microphone on a background HandlerThread and feeds 640-byte, 16 kHz, 16-bit frames
 * to the voice SDK, routing each frame by state. In IDLE, frames go to wakeup detection. In READY,
 * they are cached while recognition starts. In RECOGNIZING, the cache is flushed and live frames
 * go to recognition, with a volume level sent to the VoiceEngine callback. Message 1001 starts
 * capture and clearing the shared recording flag ends it. Listener registration runs on its own
 * thread, and a wakeup requested before it completes is held in pendingWakeup and replayed on the
 * main thread.
 */
package com.iqiyi.d.a.speech.action;

import android.content.Context;
import android.location.Location;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.duersdk.DuerSDKFactory;
import com.baidu.duersdk.voice.VoiceInterface;
import com.iqiyi.voiceassistant.AudioSource;
import com.iqiyi.voiceassistant.SdkHelper;
import com.iqiyi.d.a.speech.SpeechConfig;
import com.iqiyi.homeai.stat.StatLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MicRecordHelper {

    private final Context context;
    private final VoiceEngine callback;

    /**
     * Built once by initVoiceParam in the constructor and reused for every wakeup and recognition
     * start.
     */
    private VoiceInterface.VoiceParam voiceParam;
    private VoiceInterface voiceInterface;
    /**
     * Hosts the capture loop; while message 1001 runs, other work posted to workHandler waits
     * until the loop exits.
     */
    private final HandlerThread recordThread;
    private final Handler workHandler, mainHandler;
    private AudioSource audioSource;

    /**
     * IDLE feeds wakeup, READY caches frames until markReady, RECOGNIZING streams frames to
     * recognition.
     */
    private static final int IDLE = 1, READY = 2, RECOGNIZING = 3;

    private int state = IDLE;

    /**
     * Rate passed with every frame; a 640-byte output frame holds 320 samples, which is 20 ms at
     * this rate.
     */
    private final int sampleRate = 16000;
    private File cacheDir;
    /**
     * While true, each captured frame is appended to the raw file named by startTimeMillis.
     */
    private boolean savingToFile;
    private long startTimeMillis;

    public MicRecordHelper(Context context, VoiceEngine callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
        cacheDir = VoiceRecordManager.getInstance(this.context).getRecordDir();
        recordThread = new HandlerThread("mic_record");
        recordThread.start();
        mainHandler = new Handler(Looper.getMainLooper());
        initVoiceParam();
        workHandler = new Handler(recordThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // The whole capture loop runs inside this one message, so the record thread
                    // stays busy until recording is cleared or the loop breaks on timeout.
                    case 1001:
                        // postStartRecord checks the flag without claiming it, so a duplicate
                        // queued 1001 is caught here and logged instead of opening a second loop.
                        synchronized (MicRecordHelper.this) {
                            if (recording) {
                                StatLog.logErrorUnconditional("MicRecordHelper", "start record when record is ongoing.");
                                return;
                            }
                            recording = true;
                        }
                        final AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        int mode = manager.getMode();
                        boolean changeMode = false;
                        // Falls back to the 48 kHz wrapper and switches the audio mode to
                        // communication; changeMode records that both must be undone when capture
                        // ends.
                        if (audioSource == null) {
                            audioSource = SimpleAudioRecordWrapper.getInstance();
                            manager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                            changeMode = true;
                        }
                        if (audioSource.isOpen()) {
                            // With the wrapper, 48000 / 16000 rounds to 3, so each read asks for
                            // 1920 bytes, which decimate to one 640-byte frame; a 16 kHz source
                            // gives scale 1 and no decimation.
                            final int scale = Math.round(audioSource.available()/16000f);
                            final byte buffer[] = new byte[640 * scale];
                            savingToFile = false;
                            final List<byte[]> bufferCache = new ArrayList<>();
                            long emptyTimeStart = 0;
                            FileOutputStream stream = null;

                            while (recording) {
                                // The frame is decimated before read is checked, but a frame with
                                // read of zero or less is never used.
                                int read = audioSource.read(buffer, 0, buffer.length);
                                final byte[] output = new byte[640];
                                if (scale == 1)
                                    System.arraycopy(buffer, 0, output, 0, buffer.length);
                                else {
                                    // Keep every scale-th 16-bit sample of the captured buffer
                                    int j = 0;
                                    // With scale 3, sample k of output takes sample 3*k of buffer,
                                    // so byte pairs at 0, 6, 12 and so on up to 1914 fill the 640 slots.
                                    for (int i = 0; i < output.length; i += 2) {
                                        output[i] = buffer[j];
                                        output[i + 1] = buffer[j + 1];
                                        j += 2 * scale;
                                    }
                                }
                                // Consecutive empty reads start a timer; once more than 3000 ms
                                // pass without data, a cancel is posted and the loop breaks. That
                                // cancel runs on this same handler after the loop has released the
                                // microphone.
                                if (read <= 0) {
                                    if (emptyTimeStart == 0) {
                                        emptyTimeStart = System.currentTimeMillis();
                                    } else {
                                        if ((System.currentTimeMillis() - emptyTimeStart) > 3000) {
                                            workHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    callback.cancel();
                                                }
                                            });
                                            //Consider timeout after 3 seconds of no input
                                            break;
                                        }
                                    }
                                } else {
                                    // Any successful read restarts the empty-input timer.
                                    emptyTimeStart = 0;
                                    // On the first frame after markReady, cached frames are
                                    // written in order before the live frame. They include up to
                                    // 10 frames kept while idle plus every frame cached in READY,
                                    // so recognition gets the audio from just before it started.
                                    // Flushed frames reach the file only if a stream is already
                                    // open.
                                    if (state == RECOGNIZING) {
                                        if (bufferCache.size() > 0) {
                                            StatLog.logError("MicRecordHelper", "cached " + bufferCache.size() + " frames of data while preparing asr.");
                                            for (byte[] frame : bufferCache) {
                                                voiceInterface.writeAudioByte(frame, frame.length, sampleRate);
                                                if (stream != null) try {
                                                    stream.write(frame, 0, frame.length);
                                                } catch (IOException e) {
                                                }
                                            }
                                        } else if (!savingToFile && cacheDir != null) {
                                            // Starts a new recording file when recognition runs
                                            // with nothing cached and no file is in progress.
                                            beginSaving();
                                        }
                                        bufferCache.clear();
                                        // Reports a 0..10 level for the live frame only, not for
                                        // flushed frames.
                                        int level = computeVolume(output, 16);
                                        callback.onStatus(level);
                                        voiceInterface.writeAudioByte(output, output.length, sampleRate);
                                    } else if (state == READY) {
                                        // Stamps a new file name on entering READY, so the cached
                                        // audio is saved from the start.
                                        if (!savingToFile && cacheDir != null) {
                                            beginSaving();
                                        }
                                        bufferCache.add(output);
                                    } else {
                                        // Idle: feed the wakeup engine and keep the last frames
                                        if (savingToFile) {
                                            // Returning to idle ends saving; the stream is closed
                                            // by the branch below on this same frame.
                                            savingToFile = false;
                                        }
                                        // The frame is also kept so that recognition starting
                                        // later can receive the audio just before it.
                                        voiceInterface.writeWakeByte(output, output.length, sampleRate);
                                        bufferCache.add(output);
                                        // Keeps only the newest 10 frames, about 200 ms, removing
                                        // the oldest first.
                                        while (bufferCache.size() > 10)
                                            bufferCache.remove(0);
                                    }
                                    if (savingToFile) {
                                        // The stream is opened lazily on the first saved frame. If
                                        // opening fails, stream stays null, the frame is not
                                        // saved, and the open is tried again on the next frame.
                                        if (stream == null) {
                                            String path = rawFile().getAbsolutePath();
                                            try {
                                                stream = new FileOutputStream(path);
                                                StatLog.logError("MicRecordHelper", "created file: " + path);
                                            } catch (FileNotFoundException e) {
                                                StatLog.logError("MicRecordHelper", "failed to create file: " + path);
                                                e.printStackTrace();
                                            }
                                        }
                                        if (stream != null) try {
                                            stream.write(output, 0, output.length);
                                        } catch (IOException e) {
                                        }
                                    } else {
                                        // Closing and dropping the stream lets the next
                                        // beginSaving open a fresh file under its new timestamp.
                                        if(stream != null) {
                                            try {
                                                stream.close();
                                            } catch (IOException e) {
                                            }
                                            stream = null;
                                        }
                                    }
                                }
                                try {
                                    // A short pause between reads.
                                    Thread.sleep(1);
                                } catch (InterruptedException e) {
                                }
                            }
                            // Releases the file whether the loop ended by stop or by timeout.
                            if (stream != null) {
                                try {
                                    stream.close();
                                } catch (IOException e) {
                                }
                            }
                            audioSource.close();
                            // Only a source set up by this loop has its audio mode restored and is
                            // dropped, so the next start creates a new one.
                            if (changeMode) {
                                manager.setMode(mode);
                                audioSource = null;
                            }
                            StatLog.logError("MicRecordHelper", "mic released");
                            synchronized (this) {
                                recording = false;
                            }
                        } else {
                            // Opening the source failed: clears the flag, restores the mode and
                            // tells the callback to cancel.
                            recording = false;
                            if (changeMode) {
                                manager.setMode(mode);
                                audioSource = null;
                            }
                            callback.cancel();
                        }
                        break;
                }
            }
        };
        // Registration runs last, after both handlers and voiceParam exist, because its thread may
        // post startWakeup, which uses them.
        registerListener();
    }

    /**
     * recording is read and written from the main, record and caller threads and is mostly guarded
     * by this helper's monitor. The next three flags track listener registration.
     */
    private boolean recording = false;
    private boolean listenerRegistered = false;
    private boolean registering = false;
    private boolean pendingWakeup = false;

    /**
     * The registering flag allows only one registration thread at a time. voiceInterface stays
     * null until that thread sets it, which is why the public methods check it for null. On
     * failure, any pending wakeup is dropped and notifyIdle is posted to the main thread. On
     * success, a pending wakeup is replayed there.
     */
    private void registerListener() {
        synchronized (this) {
            if (registering)
                return;
            registering = true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Fetched off the main thread; every later call on voiceInterface depends on this
                // assignment.
                voiceInterface = DuerSDKFactory.getDuerSDK().getVoiceRecognize();
                try {
                    voiceInterface.registerWpEventManagerListener(context, callback);
                } catch (Throwable e) {
                    e.printStackTrace();
                    synchronized (MicRecordHelper.this) {
                        // A failed registration discards the deferred wakeup instead of replaying
                        // it.
                        if (pendingWakeup)
                            pendingWakeup = false;
                        registering = false;
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.notifyIdle();
                        }
                    });
                    return;
                }
                synchronized (MicRecordHelper.this) {
                    listenerRegistered = true;
                    registering = false;
                    // Clears pendingWakeup inside the lock, so a wakeup requested during
                    // registration replays once.
                    if (!pendingWakeup)
                        return;
                    else
                        pendingWakeup = false;
                }
                StatLog.logError("MicRecordHelper", "start pending wakeup after register.");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        startWakeup();
                    }
                });
            }
        }).start();
    }

    public void stopRecord() {
        // stopRecordSync can block for up to 1000 ms, and posting serializes it with startWakeup
        // and release on the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                stopRecordSync();
            }
        });
    }

    public void release() {
        // Does nothing if registration never obtained voiceInterface.
        if (voiceInterface != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The flags are cleared after unregistering, so no pending wakeup replays.
                    // Capture is stopped before destory, so the loop stops writing to the
                    // interface first.
                    voiceInterface.unRegisterWpEventManagerListener(callback);
                    synchronized (MicRecordHelper.this) {
                        listenerRegistered = false;
                        pendingWakeup = false;
                    }
                    stopRecordSync();
                    voiceInterface.destory();
                }
            });
        }
    }

    /**
     * Without a custom config there are no wakeup words, so capture is stopped instead. If the
     * listener is not registered yet, the request is recorded, registration is started if needed,
     * and the registration thread calls this again on success.
     */
    public void startWakeup() {
        if (SpeechConfig.hasCustomConfig()) {
            StatLog.logError("MicRecordHelper", "has wakeup words set");
            synchronized (this) {
                if (!listenerRegistered) {
                    StatLog.logError("MicRecordHelper", "wp listener not registered yet.");
                    pendingWakeup = true;
                    if (!registering)
                        registerListener();
                    return;
                }
            }
            // Capture must be running for wakeup to hear anything, because in IDLE the loop pushes
            // frames through writeWakeByte.
            voiceInterface.startWakeUp(context, voiceParam);
            postStartRecord();
        } else {
            StatLog.logError("MicRecordHelper", "no wakeup words set");
            stopRecord();
        }
    }

    public void stopWakeup() {
        if (voiceInterface != null) {
            voiceInterface.stopWakeUp();
        }
    }

    /**
     * Only a start from IDLE opens a recognition session and moves to READY. Calling again in
     * READY or RECOGNIZING just makes sure capture is running.
     */
    public void startRecognition() {
        if (voiceInterface != null) {
            if (state == IDLE) {
                voiceInterface.startRecognition(context, voiceParam, callback);
                state = READY;
            }
            postStartRecord();
        }
    }

    /**
     * Setting IDLE makes the loop feed wakeup again and stop saving on its next frame. cancel
     * picks between abandoning the session and asking for a final result.
     */
    public void endRecognition(boolean cancel) {
        if (voiceInterface != null) {
            if (state != IDLE) {
                state = IDLE;
            }
            if (cancel)
                voiceInterface.cancelRecognition(context);
            else
                voiceInterface.recognitionFinish(context);
        }
    }

    /**
     * Changes only the frame routing and makes no SDK call.
     */
    public void reset() {
        state = IDLE;
    }

    /**
     * The three auth fields map to app id, key and secret. Both wake and input modes are byte
     * streams because the capture loop pushes audio itself. A custom wakeup file overrides the
     * word list. Otherwise keywords and whitelist entries are merged into one wakeup array.
     */
    private void initVoiceParam() {
        voiceParam = new VoiceInterface.VoiceParam();
        SdkHelper.Options auth = SpeechConfig.getSpeechAuth();
        voiceParam.setAsrAppid(auth.name);
        voiceParam.setAsrAppKey(auth.value);
        voiceParam.setAsrSecretKey(auth.type);
        voiceParam.setWakemode(VoiceInterface.WAKEMODE.WAKEBYTESTREAM);
        voiceParam.setAudioInputMode(VoiceInterface.AUDIOINPUTMODE.INPUTBYTESTREAM);
        voiceParam.setVoiceMode(VoiceInterface.VOICEMODE.AUTO_REC);
        voiceParam.setVoiceResultMode(VoiceInterface.VOICERESULTMODE.VOICE_DUER);
        HashMap extra = new HashMap<>();
        String bin = SpeechConfig.getCustomHost();
        if (!TextUtils.isEmpty(bin)) {
            StatLog.logErrorUnconditional("MicRecordHelper", "Offline wakeup bin is deprecated, use addWakeupWord instead!!");
            extra.put("kws-file", "assets://" + bin);
        } else {
            JSONArray array = new JSONArray();
            for (String s : SpeechConfig.getKeywords())
                array.put(s);
            for (String s : SpeechConfig.getWhiteList())
                array.put(s);
            voiceParam.setWakeupWord(array);
        }
        extra.put("appid", auth.name);
        extra.put("appcode", auth.name);
        voiceParam.setExtraVoiceParamMap(extra);
        Location location = SpeechConfig.getLocation();
        try {
            JSONObject pram = new JSONObject();
            pram.put("location_system", "wgs84");
            // Falls back to fixed coordinates when no location is available, so the extra
            // parameter is always set unless JSON building throws.
            if (location == null) {
                StatLog.logError("MicRecordHelper", "no gps info, use mock ones");
                pram.put("longitude", 121.47);
                pram.put("latitude", 31.23);
            } else {
                pram.put("longitude", location.getLongitude());
                pram.put("latitude", location.getLatitude());
            }
            voiceParam.setExtraParam(pram.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void postStartRecord() {
        // Skips the post when capture is already running; the 1001 handler checks again under the
        // lock.
        synchronized (MicRecordHelper.this) {
            if (recording)
                return;
        }
        workHandler.obtainMessage(1001).sendToTarget();
    }

    /**
     * Clears the flag so the loop exits at its next check. It then posts a notifier to the record
     * thread, which runs only after message 1001 returns, and waits up to 1000 ms. On return, the
     * microphone has normally been released.
     */
    private void stopRecordSync() {
        StatLog.logError("MicRecordHelper", "REC stop sync");
        synchronized (MicRecordHelper.this) {
            if (!recording)
                return;
            recording = false;
        }
        final Object lock = new Object();
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    lock.notify();
                }
            }
        });
        try {
            synchronized (lock) {
                lock.wait(1000);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public boolean isRecording() {
        return recording;
    }

    File rawFile() {
        // Returns null when there is no record directory. Otherwise the name is raw_ followed by
        // the current startTimeMillis and .pcm.
        return cacheDir == null ? null : new File(cacheDir, "raw_" + startTimeMillis + ".pcm");
    }

    File pcmFile(String result) {
        // Same timestamp as rawFile with the given result text added, so both names refer to the
        // same take.
        return cacheDir == null ? null : new File(cacheDir, "rec_" + startTimeMillis + "_" + result + ".pcm");
    }

    public void beginSaving() {
        // A new timestamp for the file name; the loop opens the file on its next saved frame.
        startTimeMillis = System.currentTimeMillis();
        savingToFile = true;
    }

    public void markReady() {
        // Moves only from READY to RECOGNIZING, which triggers the cache flush on the next frame.
        if (state == READY)
            state = RECOGNIZING;
    }

    // Maps the RMS level of a frame to a 0..10 scale
    private int computeVolume(byte[] output, int nbit) {
        int[] in = null;
        int len = output.length;
        if (nbit == 8) {
            in = new int[len];
            for (int i = 0; i < len; i++) {
                in[i] = output[i];
            }
        } else if (nbit == 16) {
            in = new int[len / 2];
            for (int i = 0; i < len / 2; i++) {
                // Reads samples as little-endian: the low byte first, then the high byte.
                int low = output[i * 2];
                int high = output[i * 2 + 1];
                // Turns signed bytes into 0..255 before combining them; the short cast restores
                // the sample's sign.
                if (low < 0)
                    low += 256;
                short small = (short) low;
                if (high < 0)
                    high += 256;
                in[i] = (short) ((high << 8) + small);
            }
        }
        int volume = 0;
        if (in != null && in.length != 0) {
            float sum_x2 = 0;
            for (int i = 0; i < in.length; i++) {
                sum_x2 += (float) (in[i] * in[i]);
            }
            float sum_x = 0;
            for (int i = 0; i < in.length; i++) {
                sum_x += (float) (in[i]);
            }
            // Mean of squares minus the square of the mean gives the variance, so a constant DC
            // offset does not raise the level.
            float var = (sum_x2 / in.length) - ((sum_x / in.length) * (sum_x / in.length));
            double mx_volume = (Math.pow(2, nbit - 1) - 1);
            // With mx_volume 32767 for 16 bits, a standard deviation of 3277 gives
            // 3277*14.14/32767, about 1.41. log10(2.41) times 10 is about 3.8, which truncates to
            // 3. Silence gives 0, and a full-scale sine gives about 10.
            volume = (int) (Math.log10((Math.sqrt(var) * 10 * Math.sqrt(2)) / mx_volume + 1) * 10);
            if (volume < 0)
                volume = 0;
            if (volume > 10)
                volume = 10;
        }
        return volume;
    }
}
