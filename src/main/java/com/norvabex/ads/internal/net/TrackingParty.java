package com.norvabex.ads.internal.net;

/**
 * The party whose tracking url an ad event is reported to.
 */
public class TrackingParty {
}
