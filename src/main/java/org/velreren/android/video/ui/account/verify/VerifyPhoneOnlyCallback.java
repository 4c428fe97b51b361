/*
 * Handles success of a verification-code check on PhoneVerifyCodeFragment when only the phone is
 * being verified. It hides the keyboard and loading bar, clears LoginManager's cancelled flag and
 * shows the completion dialog; VerifyPhoneOnlyDismissListener routes the flow once that dialog
 * closes.
 */
package org.velreren.android.video.ui.account.verify;

import com.iqiyi.passportsdk.login.LoginManager;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.login2.AccountHelper;
import org.velreren.android.video.ui.account.AccountResources;

class VerifyPhoneOnlyCallback extends PhoneVerifyCodeFragment.VerifyCallback
{
  final PhoneVerifyCodeFragment outer;

  VerifyPhoneOnlyCallback(PhoneVerifyCodeFragment fragment)
  {
    fragment.super();
    this.outer = fragment;
  }

  @Override
  public void onSuccess()
  {
    // The isAdded check skips all UI work when the result arrives after the fragment has been
    // detached.
    if (this.outer.isAdded())
    {
      AccountHelper.hideSoftInput(this.outer.host);
      this.outer.host.dismissLoadingBar();
      LoginManager.getInstance().setCancelled(false);
      AccountDialogs.showExitConfirmDialog(this.outer.host, this.outer.getString(AccountResources.StringRes.psdk_verification_phone_comple_text1), new VerifyPhoneOnlyDismissListener(this));
    }
  }
}
