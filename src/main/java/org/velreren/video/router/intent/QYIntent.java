/*
 * Pairs a fixed router address with a Bundle of extras. The withParams overloads fill the Bundle
 * and return this, so calls can be chained.
 */
package org.velreren.video.router.intent;

import android.os.Bundle;

/**
 * A router address and the extras that go with it.
 */
public class QYIntent {

    private final String url;
    /**
     * getExtras returns this very bundle, not a copy, so callers share it and can change it.
     */
    private final Bundle extras = new Bundle();

    public QYIntent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Bundle getExtras() {
        return extras;
    }

    public QYIntent withParams(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    public QYIntent withParams(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public QYIntent withParams(String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }
}
