/*
 * Declares the two callback contracts used by a share flow. ShareListener receives start,
 * completion, success and failure events. ShareHandler is the set of entry points that run a share
 * with ShareParams from a Context or an Activity, either directly, toward a named target, or with
 * a fallback.
 */
package com.velreren.share.callback;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import org.velreren.share.bean.ShareParams;

public interface ShareHandlers {

    public interface ShareListener {
        void onShareStart();

        void onShareComplete();

        void onShareSucceeded(Context context, ShareParams sp);

        void onShareFailed(Activity activity, ShareParams shareParams, String errorMsg);
    }

    public interface ShareHandler {
        void shareWithFallback(Context context, ShareParams sharePrams);

        boolean checkShareAvailable(Context context, ShareParams sharePrams, String type);

        void initialize(Context context);

        List<String> getShareImagePaths(Context context, ShareParams sharePrams);

        void shareWithTarget(Context context, ShareParams sharePrams, String target);

        void shareDirect(Context context, ShareParams sharePrams);

        void shareFromContext(Context ctxt, ShareParams sharePrams);

        void shareFromActivity(Activity activity, ShareParams sharePrams);
    }
}
