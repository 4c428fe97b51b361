/*
 * Reports this process's name through Application.getProcessName, which exists from API 28.
 */
package org.velreren.video.module.icommunication.ipc;

import android.app.Application;

public class ProcessUtils {

    public static String getProcessName() {
        return Application.getProcessName();
    }
}
