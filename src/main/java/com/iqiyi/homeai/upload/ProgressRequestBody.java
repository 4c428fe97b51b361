package com.iqiyi.homeai.upload;

import d.ab;
import d.v;

import e.c_2;
import e.d_2;
import e.g;
import e.l;
import e.r;

import java.io.IOException;

/**
 * Wraps a request body so the listener hears the percentage sent as bytes are written.
 */
public class ProgressRequestBody extends ab {
    private d_2 countingSink;
    private final ab delegate;
    private final ProgressListener listener;

    public interface ProgressListener {
        void onProgress(int percent, long contentLength, boolean done);
    }

    public ProgressRequestBody(ab delegate, ProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public v a() {
        return this.delegate.a();
    }

    @Override
    public void a(d_2 sink) throws IOException {
        try {
            // The counting sink is created once and reused, so a second write after close can
            // throw IllegalStateException; that case is caught and only printed.
            if (this.countingSink == null) {
                this.countingSink = l.a(wrapSink(sink));
            }
            this.delegate.a(this.countingSink);
            this.countingSink.flush();
            this.countingSink.close();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public long b() throws IOException {
        return this.delegate.b();
    }

    private r wrapSink(r sink) {
        return new g(sink) {
            int percent;
            long total = 0;
            long writeLength = 0;

            @Override
            public void a_(c_2 source, long byteCount) throws IOException {
                try {
                    // Writes after the body is fully counted are ignored.
                    if (this.percent != 100) {
                        super.a_(source, byteCount);
                        if (this.writeLength == 0) {
                            // The length is read lazily, on the first write.
                            this.writeLength = ProgressRequestBody.this.b();
                        }
                        this.total += byteCount;
                        // The percentage is worked out in long arithmetic; 512 of 2048 bytes gives
                        // 25. A body of unknown or zero length would divide by zero here.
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
