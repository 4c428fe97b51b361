package com.norvabex.video.mraid;

import java.util.Map;

/**
 * One command an MRAID ad sends to its view, with the params it came with.
 */
abstract class MraidCommand {
    protected final Map<String, String> mParams;
    protected final MraidView mView;

    MraidCommand(Map<String, String> params, MraidView view) {
        mParams = params;
        mView = view;
    }

    abstract void execute();

    protected boolean getBooleanFromParamsForKey(String key) {
        // Only the exact lowercase "true" counts; a missing key, "TRUE" or "1" all give false.
        return "true".equals(mParams.get(key));
    }
}
