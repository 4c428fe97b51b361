/*
 * Static entry points that forward pingback submission to the PingbackManager singleton and return
 * its shared configuration.
 */
package org.velreren.android.pingback;

import org.velreren.android.pingback.context.PingbackContext;

public class PingbackFacade {

    @Deprecated
    public static void addPingback(Pingback p) {
        PingbackManager.getInstance().addPingback(p);
    }

    public static PingbackContext getConfig() {
        return PingbackManager.getConfig();
    }

}
