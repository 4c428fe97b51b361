package org.velreren.android.video.ui.account.verify;

import android.content.DialogInterface;

/**
 * Keeps the closure that showed the dialog; dismissing it takes no further action.
 */
class E2ClosureDismissListener
  implements DialogInterface.OnDismissListener
{
  final E2Closure closure;

  E2ClosureDismissListener(E2Closure closure)
  {
    this.closure = closure;
  }

  @Override
  public void onDismiss(DialogInterface dialog)
  {
  }
}
