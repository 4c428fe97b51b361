/*
 * Routes native program events, each a numbered callback carrying a JSON string, to the matching
 * IMctoProgramsManagerHandler method.
 */
package com.norvabex.player.programsmanager;

import android.util.Log;

public class ProgramsManagerHandlerBridge {
    public ProgramsManagerHandlerBridge(IMctoProgramsManagerHandler handler) {
        program_handler = handler;
    }

    // The callback from the JNI C++ code
    public void OnNativeCallback(int func_id, String json_str) {
        // Logs the full JSON payload of every event before dispatch.
        Log.v("CLog", "OnNativeCallback: " + func_id + " + " + json_str);
        switch (func_id) {
            case MctoProgramsManagerHandlerFuncID.OnProgramPushed:
                program_handler.OnProgramPushed(json_str);
                break;
            case MctoProgramsManagerHandlerFuncID.OnProgramPlaying:
                program_handler.OnProgramPlaying(json_str);
                break;
            case MctoProgramsManagerHandlerFuncID.OnProgramDeleted:
                program_handler.OnProgramDeleted(json_str);
                break;
            // Unknown ids are dropped without reaching the handler.
            default:
                break;
        }
    }

    private IMctoProgramsManagerHandler program_handler;
}
