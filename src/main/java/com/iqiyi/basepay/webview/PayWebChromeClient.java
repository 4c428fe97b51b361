/*
 * Keeps the host activity's close button and title in step with page loading. Every progress and
 * title callback asks the host to refresh close-button visibility. When default titles are off, a
 * progress update at 60 or above copies the page's title into the host unless it is unchanged; a
 * title that looks like an error page or ends in a file suffix is blanked instead.
 */
package com.iqiyi.basepay.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class PayWebChromeClient extends WebChromeClient {
    private PayWebViewActivity host;
    /**
     * When true, progress updates never touch the title, so the title set by the activity stays.
     */
    private boolean useDefaultTitle;

    public PayWebChromeClient(PayWebViewActivity host, boolean useDefaultTitle) {
        this.host = host;
        this.useDefaultTitle = useDefaultTitle;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        host.updateCloseVisibility();
        if (!useDefaultTitle) {
            this.updateTitleOnProgress(false, newProgress, view.getTitle());
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        host.updateCloseVisibility();
    }

    private void updateTitleOnProgress(boolean done, int newProgress, String title) {
        if (done) {
            this.applyTitle(title);
        } else if (newProgress >= 60 && title != null && !title.equals(this.host.getPageTitle())) {
            this.applyTitle(title);
        }
    }

    private void applyTitle(String title) {
        if (this.isErrorPageTitle(title)) {
            this.host.setPageTitle("");
            return;
        }
        if (title != null) {
            this.host.setPageTitle(title);
        }
    }

    private boolean isErrorPageTitle(String title) {
        if (title == null) {
            return false;
        }
        String ts = title.trim();
        // The title is trimmed before the tests, so " 404 Not Found" matches. Titles starting with
        // 502, 404 or the Chinese not-found phrase, or ending in .js or .html, all blank the
        // title.
        return ts.startsWith("502") || ts.startsWith("404") || ts.startsWith("找不到网页".trim()) || ts.endsWith(".js") || ts.endsWith(".html");
    }
}
