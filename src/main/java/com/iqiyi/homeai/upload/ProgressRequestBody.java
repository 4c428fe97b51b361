/*
 * Wraps another OkHttp request body so that, as its bytes go to the network sink, a listener
 * receives the percent sent, the total length and whether all bytes are out. The content type and
 * length come from the delegate, and writeTo sends the delegate's output through a counting
 * forwarding sink.
 */
package com.iqiyi.homeai.upload;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import java.io.IOException;

public class ProgressRequestBody extends RequestBody {
    private BufferedSink countingSink;
    private final RequestBody delegate;
    private final ProgressListener listener;

    public interface ProgressListener {
        void onProgress(int percent, long contentLength, boolean done);
    }

    public ProgressRequestBody(RequestBody delegate, ProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return this.delegate.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // An IllegalStateException raised while writing is printed and not rethrown.
        try {
            // Each write wraps the sink it is given, so a retry or redirect writes the body again.
            this.countingSink = Okio.buffer(wrapSink(sink));
            this.delegate.writeTo(this.countingSink);
            this.countingSink.flush();
            this.countingSink.close();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public long contentLength() throws IOException {
        return this.delegate.contentLength();
    }

    /**
     * The counters live in each new wrapper, so every writeTo call starts counting from zero.
     */
    private Sink wrapSink(Sink sink) {
        return new ForwardingSink(sink) {
            int percent;
            long total = 0;
            long writeLength = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                try {
                    // Writes after the body is fully counted are ignored.
                    if (this.percent != 100) {
                        super.write(source, byteCount);
                        if (this.writeLength == 0) {
                            // The length is read from the delegate on the first counted write and
                            // reused after that.
                            this.writeLength = ProgressRequestBody.this.contentLength();
                        }
                        this.total += byteCount;
                        // For a 2000-byte file written in chunks of 500 and then 1500 bytes, the
                        // listener gets 25 and then 100, and done is true only on the second call.
                        this.percent = (int) ((this.total * 100) / this.writeLength);
                        ProgressRequestBody.this.listener.onProgress(this.percent, this.writeLength, this.total == this.writeLength);
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
