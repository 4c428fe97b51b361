package org.velreren.android.video.ui.account.verification;

import org.velreren.android.video.ui.account.phone.BindPhoneNumberFragment;

/**
 * Phone verification entrance: the bind-phone page under the name that AbstractPhoneFragment
 * checks for its own SMS limit dialogs and pingbacks.
 */
public class VerificationPhoneEntranceUI extends BindPhoneNumberFragment {

    @Override
    protected String getPageName() {
        // The name checks compare against this exact string, so changing it changes which dialogs
        // and pingbacks apply.
        return "VerificationPhoneEntranceUI";
    }
}
