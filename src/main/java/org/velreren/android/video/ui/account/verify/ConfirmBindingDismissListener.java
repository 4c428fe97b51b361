/*
 * Sends the user onward once ConfirmBindingCallback's completion dialog closes, based on the state
 * held by LoginManager.
 */
package org.velreren.android.video.ui.account.verify;

import android.content.DialogInterface;

import com.iqiyi.passportsdk.login.LoginManager;
import org.velreren.android.video.ui.account.PhoneAccountActivity;

class ConfirmBindingDismissListener
  implements DialogInterface.OnDismissListener
{
  final ConfirmBindingCallback callback;

  ConfirmBindingDismissListener(ConfirmBindingCallback callback)
  {
    this.callback = callback;
  }

  @Override
  public void onDismiss(DialogInterface dialog)
  {
    // A poll state of 2 wins first and opens the personal-info editor; failing that, a retry count
    // of 0 swaps in the under-login page, and any other count finishes the host.
    if (LoginManager.getInstance().getPollState() == 2)
      this.callback.outer.host.openUIPage(PhoneAccountActivity.UiPage.EDIT_PERSONAL_INFO.ordinal());
    else if (LoginManager.getInstance().getRetryCount() == 0)
      this.callback.outer.host.replaceUIPage(PhoneAccountActivity.UiPage.UNDERLOGIN.ordinal(), true, null);
    else
      this.callback.outer.host.finish();
  }
}
