/*
 * Fallback segmenter that does nothing: wordSegment returns false without calling the listener,
 * isAvailable reports false, and the stored context is never read.
 */
package com.baidu.duersdk.nlp;

import android.content.Context;

public class NullNlpImpl implements NlpInterface {
    private Context mContext = null;

    public NullNlpImpl(Context context) {
        mContext = context;
    }

    @Override
    public boolean wordSegment(String message, ISegResultListener listener) {
        return false;
    }

    @Override
    public void destory() {

    }

    @Override
    public boolean isAvailable() {
        return false;
    }
}
