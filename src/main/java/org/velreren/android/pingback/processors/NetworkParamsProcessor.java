/*
 * Adds network-related parameters (MAC, area code, location) from the facade's PingbackContext.
 */
package org.velreren.android.pingback.processors;

import android.text.TextUtils;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackFacade;
import org.velreren.android.pingback.context.PingbackContext;
import org.velreren.android.pingback.processor.PingbackProcessor;

public final class NetworkParamsProcessor implements PingbackProcessor {

    @Override
    public boolean process(Pingback pingback) {
        final PingbackContext context = PingbackFacade.getConfig();
        if (context == null) {
            // Without a context the pingback is discarded instead of being sent without these
            // fields.
            return false;
        }
        String mac = context.getMacAddress();
        if (!TextUtils.isEmpty(mac)) {
            // Example: "aa:bb:cc" becomes "AA-BB-CC"; an empty or null MAC adds no n_mac at all.
            pingback.addParam("n_mac", mac.replaceAll(":", "-").toUpperCase());
        }
        pingback.addParam("n_lang", context.getAreaCode())
                .addParam("n_gps", context.getLocation());
        return true;
    }

}
