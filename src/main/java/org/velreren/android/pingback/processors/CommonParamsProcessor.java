/*
 * Stamps each pingback with shared identity, device and session parameters read from the facade's
 * PingbackContext, and always lets it continue.
 */
package org.velreren.android.pingback.processors;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackFacade;
import org.velreren.android.pingback.context.PingbackContext;
import org.velreren.android.pingback.context.PingbackParameters;
import org.velreren.android.pingback.processor.BasePingbackProcessor;

public class CommonParamsProcessor extends BasePingbackProcessor {

    @Override
    public boolean process(final Pingback pingback) {
        PingbackContext config = PingbackFacade.getConfig();
        // rn is the processing time taken here, while stime is the pingback's own time, so the two
        // differ when a pingback is processed after it was created.
        final long rn = System.currentTimeMillis();
        pingback.addParam("p1", config.getProductCode())
                .addParam("u", config.getDeviceId())
                .addParam("pu", config.getUserToken())
                .addParam("v", config.getImei())
                .addParam("rn", String.valueOf(rn))
                .addParam("de", config.getUid())
                .addParam("hu", config.getLoginType())
                .addParam("mkey", config.getAppKey())
                .addParam("stime", String.valueOf(pingback.getTime()))
                .addParam("mod", config.getSdkPlatform())
                .addParam("ua_model", PingbackParameters.getEncodedModel())
                .addParam("qyidv2", config.getQiyiId());
        // Returning true means this processor never discards a pingback.
        return true;
    }

}
