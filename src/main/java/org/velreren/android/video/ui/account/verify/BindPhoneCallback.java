/*
 * Handles success of a request made from the up-SMS verification page. While the page is still
 * attached, it closes any progress dialog, clears the login manager's cancelled flag and shows the
 * completion dialog. BindPhoneDismissListener then decides where the flow goes once that dialog
 * closes.
 */
package org.velreren.android.video.ui.account.verify;

import com.iqiyi.passportsdk.login.LoginManager;
import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;

class BindPhoneCallback extends PhoneVerifyUpSmsPage.BaseSmsCallback
{
  final PhoneVerifyUpSmsPage outer;

  BindPhoneCallback(PhoneVerifyUpSmsPage page)
  {
    page.super();
    this.outer = page;
  }

  @Override
  public void onSuccess()
  {
    if (this.outer.isAdded())
    {
      if (this.outer.progressDialog != null)
        this.outer.progressDialog.dismiss();
      LoginManager.getInstance().setCancelled(false);
      AccountDialogs.showExitConfirmDialog(this.outer.host, this.outer.getString(AccountResources.StringRes.psdk_verification_phone_comple_text1), new BindPhoneDismissListener(this));
    }
  }
}
