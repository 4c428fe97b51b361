/*
 * Fetches a URL's content either synchronously as an InputStream or asynchronously, reporting the
 * stream and its length or an error.
 */
package org.velreren.basecore.image;

import java.io.IOException;
import java.io.InputStream;

public interface StreamFetcher {
    InputStream fetchStream(String url);

    void fetch(String url, FetchCallback callback);

    interface FetchCallback {
        void onSuccess(InputStream inputStream, int length) throws IOException;

        void onFailure(Throwable error);
    }
}
