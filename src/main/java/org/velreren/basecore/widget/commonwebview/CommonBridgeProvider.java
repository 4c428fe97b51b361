package org.velreren.basecore.widget.commonwebview;

/**
 * Hands the common web page the JS bridge of the app that shows it.
 */
public interface CommonBridgeProvider {

    /**
     * Asked once per page; a null result leaves that page without a bridge.
     */
    CommonJsBridge getCommonBridge();
}
