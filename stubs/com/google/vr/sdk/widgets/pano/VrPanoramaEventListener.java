// Stand-in for the VR SDK panorama widget (a renderer): the load callbacks it reports.
package com.google.vr.sdk.widgets.pano;

public class VrPanoramaEventListener {
    public void onLoadSuccess() {
    }

    public void onLoadError(String errorMessage) {
    }
}
