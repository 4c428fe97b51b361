/*
 * Reads the shouldUseCustomClose flag from the command's parameters and passes it to the listener
 * that the view returns.
 */
package com.norvabex.video.mraid;

import java.util.Map;

class MraidCommandUseCustomClose extends MraidCommand {

    MraidCommandUseCustomClose(Map<String, String> params, MraidView view) {
        super(params, view);
    }

    @Override
    void execute() {
        boolean shouldUseCustomClose = getBooleanFromParamsForKey("shouldUseCustomClose");
        mView.getMraidListener().useCustomClose(shouldUseCustomClose);
    }
}
