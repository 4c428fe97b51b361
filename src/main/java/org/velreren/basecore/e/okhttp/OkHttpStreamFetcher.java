package org.velreren.basecore.e.okhttp;

import d.aa;
import d.ac;
import d.ad;
import d.e_2;
import d.f;
import d.x;

import java.io.IOException;
import java.io.InputStream;

import org.velreren.basecore.image.StreamFetcher;

/**
 * fetch stream from http
 */
public class OkHttpStreamFetcher implements StreamFetcher {

    private x client;

    public OkHttpStreamFetcher(x client) {
        this.client = client;
    }

    @Override
    public void fetch(String url, final FetchCallback callback) {
        try {
            // The cache-control and request builders are used exactly as built here; their short
            // names are kept as they stand.
            d.d_2 cacheControl = new d.d_2.a_2().b().d();
            aa request = new aa.a_2().a(cacheControl).a(url).a().d();
            client.a(request).a(new f() {
                @Override
                public void onResponse(e_2 call, ac response) throws IOException {
                    // Read once so the finally block can close it on every path, including the
                    // early returns.
                    ad body = response.h();
                    try {
                        if (!response.d()) {
                            callback.onFailure(new IOException("Unexpected Http Code:" + response));
                            return;
                        }
                        if (body == null) {
                            callback.onFailure(new IOException("Unexpected HttpStream body is null"));
                            return;
                        }

                        long bodyLength = body.b();
                        // A negative body length means it is not known, so 0 is reported; a length
                        // above Integer.MAX_VALUE is truncated by the int cast.
                        long contentLength = bodyLength >= 0 ? bodyLength : 0;
                        InputStream inputStream = body.d();
                        // The stream is only valid during this call, because the finally block
                        // closes the body right after onSuccess returns.
                        callback.onSuccess(inputStream, (int) contentLength);
                    } catch (Exception ex) {
                        callback.onFailure(ex);
                    } finally {
                        if (body != null) {
                            try {
                                body.close();
                            } catch (Exception ex) {
                            }
                        }
                    }
                }

                @Override
                public void onFailure(e_2 call, IOException e) {
                    callback.onFailure(e);
                }

            });

        } catch (Exception ex) {
            callback.onFailure(ex);
        }
    }

    @Override
    public InputStream fetchStream(String url) {
        InputStream inputStream = null;
        d.d_2 cacheControl = new d.d_2.a_2().b().d();
        aa request = new aa.a_2().a(cacheControl).a(url).a().d();
        try {
            // Blocking call; must not run on the main thread.
            ac response = client.a(request).b();
            if (response.d()) {
                ad body = response.h();
                if (body != null) {
                    inputStream = body.d();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns null on a non-success code, a missing body or an IOException; the caller owns
        // the stream and must close it.
        return inputStream;
    }
}
