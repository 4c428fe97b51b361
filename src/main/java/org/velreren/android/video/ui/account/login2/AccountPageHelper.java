package org.velreren.android.video.ui.account.login2;

import org.velreren.android.video.ui.account.base.UIPageActivity;

/**
 * Page-side work once a request of an account page has answered.
 */
public class AccountPageHelper {

    /**
     * The input is done when the answer arrives: the keyboard goes away before the next page or
     * dialog shows.
     */
    public static void onRequestFinished(UIPageActivity activity) {
        // Only the keyboard is handled here; the loading bar and any dialogs stay the caller's to
        // close.
        AccountHelper.hideSoftInput(activity);
    }
}
