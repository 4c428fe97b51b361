/*
 * Holds one Activity reference; the setter returns this so calls can be chained.
 */
package org.velreren.video.module.activity;

import android.app.Activity;

public class ActivityHolder
{
  private Activity activity;
  
  public ActivityHolder setActivity(Activity activity)
  {
    this.activity = activity;
    return this;
  }
  
  public Activity getActivity()
  {
    return this.activity;
  }
}
