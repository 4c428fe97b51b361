package com.norvabex.ads.internal.net;

import java.util.Map;

/**
 * Callback through which tracking events are added.
 */
public interface IAdsCallback {

    /**
     * Interface for callback of adding tracking.
     * 
     * @param event
     *            Tracking event.
     * @param party
     *            Third-party tracking.
     * @param uri
     *            Url of tracking.
     * @param extra
     *            Other extra information.
     */
    void addTrackingEventCallback(int event, TrackingParty party, String uri, Map<String, String> extra);
}
