package com.iqiyi.passportsdk.helper;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Shows dialogs over an activity on behalf of the passport sdk.
 */
public interface DialogDisplayer {

  /**
   * Show a dialog over the given activity.
   * 
   * @param activity
   *          The activity that will be the parent to the dialog
   * @param dialogType
   *          The type of dialog to show
   * @param extra
   *          Listener notified when the dialog is dismissed
   */
  void show(Activity activity, String dialogType, DialogInterface.OnDismissListener extra);

}
