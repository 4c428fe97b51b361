/*
 * Forwards WebView chrome events to the owning CommonWebViewNew: progress goes to its onProgress,
 * titles to its onPageTitle, and file fields to the WebFileChooser set through setFileChooser. A
 * location prompt is answered at once when ACCESS_FINE_LOCATION is already held. Otherwise the
 * prompt's origin and callback are kept and the runtime permission is requested with
 * REQUEST_LOCATION. The host activity must pass its permission result through
 * CommonWebViewNew.onRequestPermissionsResult so the kept callback is answered and cleared.
 */
package org.velreren.basecore.widget.commonwebview;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Passes the page's progress and title to the common web page, and its file fields to the
 * chooser the page was given; a page asking for the location gets it once the user allows it.
 */
public class CommonWebChromeClient extends WebChromeClient {
    /**
     * Request code for the location permission; it differs from WebFileChooser.REQUEST_CHOOSE_FILE
     * (6001), and onRequestPermissionsResult ignores results that carry any other code.
     */
    static final int REQUEST_LOCATION = 6002;

    private final CommonWebViewNew page;
    private WebFileChooser fileChooser;
    private String locationOrigin;
    private GeolocationPermissions.Callback locationCallback;

    CommonWebChromeClient(CommonWebViewNew page) {
        this.page = page;
    }

    public void setFileChooser(WebFileChooser fileChooser) {
        this.fileChooser = fileChooser;
    }

    WebFileChooser getFileChooser() {
        return fileChooser;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        page.onProgress(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        page.onPageTitle(title);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        // With no chooser set, returning false lets WebView use its default handling instead of
        // waiting on filePathCallback.
        if (fileChooser == null) {
            return false;
        }
        return fileChooser.open(filePathCallback, params);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        if (page.getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The last argument false means WebView does not retain the answer, so the next prompt
            // from the origin comes through here again.
            callback.invoke(origin, true, false);
            return;
        }
        // Only the latest prompt is kept; a second prompt before the result arrives replaces the
        // stored origin and callback.
        locationOrigin = origin;
        locationCallback = callback;
        page.getActivity().requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
    }

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_LOCATION || locationCallback == null) {
            return;
        }
        // An empty grantResults, which Android gives when the request is interrupted, counts as
        // denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        locationCallback.invoke(locationOrigin, granted, false);
        // Cleared so a repeated result with the same code stops at the null check above.
        locationCallback = null;
    }
}
