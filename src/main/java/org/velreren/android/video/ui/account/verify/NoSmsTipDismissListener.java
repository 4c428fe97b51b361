package org.velreren.android.video.ui.account.verify;

import android.content.DialogInterface;

/**
 * Keeps the click listener that showed the dialog; dismissing it takes no further action.
 */
class NoSmsTipDismissListener
  implements DialogInterface.OnDismissListener
{
  final ProblemsClickListener clickListener;

  NoSmsTipDismissListener(ProblemsClickListener clickListener)
  {
    this.clickListener = clickListener;
  }

  /**
   * Dismissing the tip leaves the verify page as it is, and no page change happens here.
   */
  @Override
  public void onDismiss(DialogInterface dialog)
  {
  }
}
