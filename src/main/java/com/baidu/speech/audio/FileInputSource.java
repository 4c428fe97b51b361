/*
 * Supplies audio bytes to the InputSource caller from a stream chosen by the form of a path
 * string, driven through open, read and close. open needs the status to be NOTOPEN and a non-empty
 * mAudioFilePath, and it builds the stream through createMicrophoneInputStream. Each read returns
 * at most 512 bytes and switches the status to END once the stream yields nothing. Failures never
 * escape open, read or close; they are reported through the shared status, error code and
 * description fields.
 */
package com.baidu.speech.audio;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 从文件取得Audio的输入源.
 */
public class FileInputSource extends InputSource {
    /**
     * Chunk size for each read; a read can return fewer bytes than this near the end of the
     * stream.
     */
    private static final int RECORDER_BUFFER_SIZE = 512;
    /**
     * Path passed to createMicrophoneInputStream by open; when it is null or empty, open does
     * nothing and leaves the status unchanged.
     */
    protected String mAudioFilePath;
    /**
     * Stream held between open and close; it is null whenever the source is not open.
     */
    private InputStream mFileHandler;

    @Override
    protected void close() {
        // The status is set to CLOSED first, so a failing close overwrites it with ERROR and code
        // 3010.
        mSourceStatus = SourceStatus.CLOSED;
        try {
            if (this.mFileHandler != null) {
                this.mFileHandler.close();
                this.mFileHandler = null;
            }
        } catch (IOException e) {
            this.mSourceStatus = SourceStatus.ERROR;
            this.mSourceErrorCode = 3010;
            this.mSourceErrorDescription = "FileInputSource close error: " + e.getMessage();
        } finally {
            // Clears the handle even when close threw, so a later close does not touch the same
            // stream again.
            this.mFileHandler = null;
        }
    }

    public InputStream createMicrophoneInputStream(String audioPath) throws Exception {
        InputStream is = null;
        try {
            Matcher m;
            if (audioPath.startsWith("res://")) {
                m = Pattern.compile("res://").matcher(audioPath);
                is = getClass().getResourceAsStream("/" + m.replaceFirst("").replaceFirst("/", ""));
            } else if (audioPath.startsWith("asset://") || audioPath.startsWith("assets://")) {
                String value;
                String path;
                m = Pattern.compile("asset://").matcher(audioPath);
                value = m.replaceFirst("").replaceFirst("/", "");
                if (audioPath.startsWith("assets://")) {
                    m = Pattern.compile("assets://").matcher(audioPath);
                    path = m.replaceFirst("").replaceFirst("/", "");
                } else {
                    path = value;
                }
                is = getClass().getResourceAsStream("/assets/" + path);
            } else if (audioPath.startsWith("#")) {
                // The greedy group 1 runs up to the last "#" or "." before "(", and group 2 takes
                // the name after it, so "#com.x.Foo.open()" gives class "com.x.Foo" and method
                // "open".
                m = Pattern.compile("^#(.*)[#.](.*?)\\(").matcher(audioPath);
                if (m.find()) {
                    String classPath = m.group(1);
                    String methodName = m.group(2);
                    try {
                        Method method = Class.forName(classPath).getMethod(methodName, new Class[0]);
                        Object[] objArr = new Object[0];
                        is = (InputStream) method.invoke(null, objArr);
                    } catch (Exception e) {
                        throw new Exception("invoke " + audioPath + " failed", e);
                    }
                }
            } else {
                is = new FileInputStream(audioPath);
            }
            return is;
        } catch (Exception e2) {
            throw new Exception(", file: " + audioPath, e2);
        }
    }

    @Override
    protected void open() {
        // Any status other than NOTOPEN, including CLOSED after a close, is rejected as ERROR with
        // code 3008.
        if (this.mSourceStatus != SourceStatus.NOTOPEN) {
            this.mSourceStatus = SourceStatus.ERROR;
            this.mSourceErrorCode = 3008;
            this.mSourceErrorDescription = "FileInputSource open error: file still openning.";
        } else if (this.mAudioFilePath != null && !this.mAudioFilePath.equals("")) {
            try {
                this.mFileHandler = createMicrophoneInputStream(this.mAudioFilePath);
                // createMicrophoneInputStream can return null without throwing, so null is routed
                // into the same 3008 error path.
                if (this.mFileHandler == null) {
                    throw new Exception("no input stream, file: " + this.mAudioFilePath);
                }
                this.mSourceStatus = SourceStatus.OPEN;
            } catch (Exception e) {
                this.mFileHandler = null;
                this.mSourceStatus = SourceStatus.ERROR;
                this.mSourceErrorCode = 3008;
                this.mSourceErrorDescription = "FileInputSource open error: " + e.getMessage();
            }
        }
    }

    @Override
    protected byte[] read() {
        if (this.mSourceStatus == SourceStatus.OPEN) {
            try {
                byte[] buffer = new byte[RECORDER_BUFFER_SIZE];
                int bufferReadResult = this.mFileHandler.read(buffer, 0, buffer.length);
                // A count of zero is treated as the end, just like -1.
                if (bufferReadResult <= 0) {
                    this.mSourceStatus = SourceStatus.END;
                    return null;
                }
                // Copies into an array of the exact length, so the array length is the byte count;
                // for example, 200 bytes left gives a 200-byte array.
                byte[] audioData = new byte[bufferReadResult];
                System.arraycopy(buffer, 0, audioData, 0, bufferReadResult);
                return audioData;
            } catch (IOException e) {
                this.mSourceStatus = SourceStatus.ERROR;
                this.mSourceErrorCode = 3009;
                this.mSourceErrorDescription = "FileInputSource read error: " + e.getMessage();
                return null;
            }
        }
        // Reached for every status but OPEN, including END, so a read after the end turns END into
        // ERROR with code 3009.
        this.mSourceStatus = SourceStatus.ERROR;
        this.mSourceErrorCode = 3009;
        this.mSourceErrorDescription = "FileInputSource open error: source not opened.";
        return null;
    }
}
