/*
 * Finishes a verification-code step on PhoneVerifyCodeFragment. Once the code is accepted, it
 * hides the keyboard and loading bar. It then either ends the flow with a success toast or moves
 * on to setting a password, depending on the mode fixed at construction.
 */
package org.velreren.android.video.ui.account.verify;

import android.os.Bundle;

import com.iqiyi.passportsdk.PassportSdk;
import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.login2.AccountHelper;

class LoginBoundAccountCallback extends PhoneVerifyCodeFragment.VerifyCallback
{
  final PhoneVerifyCodeFragment outer;
  /**
   * True when the phone is being bound to an account; it is set once, by the caller.
   */
  final boolean bindMode;

  LoginBoundAccountCallback(PhoneVerifyCodeFragment fragment, boolean bindMode)
  {
    fragment.super();
    this.outer = fragment;
    this.bindMode = bindMode;
  }

  @Override
  public void onSuccess()
  {
    if (this.outer.isAdded())
    {
      AccountHelper.hideSoftInput(this.outer.host);
      this.outer.host.dismissLoadingBar();
      if (this.bindMode)
      {
        PassportSdk.getAccountStore().toast(this.outer.host, AccountResources.StringRes.psdk_phone_my_account_bind_success);
        this.outer.host.finish();
      }
      else
      {
        Bundle bundle = new Bundle();
        bundle.putString("areaCode", this.outer.areaCode);
        bundle.putString("phoneNumber", this.outer.phoneNumber);
        // The entered code travels under the key authCode, and the set-password page replaces this
        // one instead of stacking on top of it.
        bundle.putString("authCode", this.outer.verifyCode);
        this.outer.host.replaceUIPage(PhoneAccountActivity.UiPage.VERIFICATION_PHONE_SETPWD.ordinal(), true, bundle);
      }
    }
  }
}
