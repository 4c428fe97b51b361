package org.velreren.android.video.ui.account.verify;

import org.velreren.android.video.ui.account.phone.ChangePhoneNumberFragment;

/**
 * Verifies the phone number of the account: the change-phone page under the name that
 * AbstractPhoneFragment sends to the second SMS code page.
 */
public class PhoneVerifyPhoneNumUI extends ChangePhoneNumberFragment {

    @Override
    protected String getPageName() {
        // The page-name check compares against this exact string, so it must stay as written.
        return "PhoneVerifyPhoneNum";
    }
}
