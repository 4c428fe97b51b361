/*
 * Reports the process as active only when the static state field holds 1.
 */
package org.velreren.context.state;

import org.velreren.context.config.HostConfig;

public class ProcessState {

    private static final String primaryKey = HostConfig.getIfaceHost();
    private static final String secondaryKey = HostConfig.getIface2Host();

    private static int state = 0;

    public static boolean isActive() {
        return state == 1;
    }
}
