/*
 * Click handler for the verification-code fragment's problems link. When neither interflow nor a
 * SIM is available on the host, it shows an OK dialog with the no-SMS tip, and
 * NoSmsTipDismissListener handles that dialog's dismissal; otherwise it opens the fragment's help
 * dialog.
 */
package org.velreren.android.video.ui.account.verify;

import android.view.View;

import com.iqiyi.passportsdk.helper.StringUtils;
import com.iqiyi.passportsdk.interflow.InterflowChecker;
import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;

class ProblemsClickListener
  implements View.OnClickListener
{
  final PhoneVerifyCodeFragment outer;

  ProblemsClickListener(PhoneVerifyCodeFragment fragment)
  {
    this.outer = fragment;
  }

  @Override
  public void onClick(View view)
  {
    // Without a way to send the SMS, only tell the user; otherwise show the help dialog
    if ((!InterflowChecker.isInterflowAvailable(this.outer.host)) && (!StringUtils.isSimAvailable(this.outer.host)))
      AccountDialogs.showOkDialog(this.outer.host, this.outer.getString(AccountResources.StringRes.psdk_phone_my_account_no_sms_tip), new NoSmsTipDismissListener(this));
    else
      this.outer.showHelpDialog();
  }
}
