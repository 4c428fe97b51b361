package org.velreren.android.video.ui.account.verify;

import com.iqiyi.passportsdk.login.LoginManager;
import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;

class ConfirmBindingCallback extends PhoneVerifyUpSmsPage.BaseSmsCallback
{
  final PhoneVerifyUpSmsPage outer;

  ConfirmBindingCallback(PhoneVerifyUpSmsPage page)
  {
    // page.super() binds the inner BaseSmsCallback to this page, and outer keeps the same page for
    // host and progressDialog.
    page.super();
    this.outer = page;
  }

  @Override
  public void onSuccess()
  {
    // Does the same as BindPhoneCallback: it closes the progress dialog if present, clears the cancelled
    // flag, then asks the user to confirm exit.
    if (this.outer.isAdded())
    {
      if (this.outer.progressDialog != null)
        this.outer.progressDialog.dismiss();
      LoginManager.getInstance().setCancelled(false);
      // The listener keeps this callback and reaches the page's host through it when the dialog
      // closes.
      AccountDialogs.showExitConfirmDialog(this.outer.host, this.outer.getString(AccountResources.StringRes.psdk_verification_phone_comple_text1), new ConfirmBindingDismissListener(this));
    }
  }
}
