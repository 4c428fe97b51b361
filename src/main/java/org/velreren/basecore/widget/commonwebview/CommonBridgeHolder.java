package org.velreren.basecore.widget.commonwebview;

/**
 * The bridge provider the app registered for its common web pages; null until one is set.
 */
public class CommonBridgeHolder {
    /**
     * Read only when a page is built, so a provider set later never reaches pages that already
     * exist.
     */
    private static CommonBridgeProvider provider;

    public static CommonBridgeProvider get() {
        return provider;
    }

    public static void set(CommonBridgeProvider bridgeProvider) {
        provider = bridgeProvider;
    }
}
