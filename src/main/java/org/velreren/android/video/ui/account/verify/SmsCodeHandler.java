/*
 * Drives a 60-second resend countdown on an Android Handler. Message 1 counts down by one each
 * second and message 2 stops the countdown early. Both report to a CountdownCallback that is held
 * only weakly, so the handler does not keep it alive.
 */
package org.velreren.android.video.ui.account.verify;

import android.os.Handler;
import android.os.Message;

import com.iqiyi.passportsdk.helper.LogBuffer;

import java.lang.ref.WeakReference;

public class SmsCodeHandler extends Handler
{
  private WeakReference<CountdownCallback> activityRef;
  private int countdownSeconds = 60;

  public SmsCodeHandler(CountdownCallback callback)
  {
    this.activityRef = new WeakReference<>(callback);
  }

  @Override
  public void handleMessage(Message message)
  {
    // 1: one countdown tick, 2: stop the countdown
    switch (message.what)
    {
    case 1:
      // The count is decremented before the call, so a countdown starting at 60 reports 59 down to
      // 0; the message after the 0 tick ends the countdown and resets it to 60. If the callback is
      // gone, no next tick is scheduled and the count keeps its current value.
      if (this.countdownSeconds > 0)
      {
        if (this.activityRef.get() != null)
        {
          try
          {
            this.activityRef.get().onCountdownTick(--this.countdownSeconds);
          }
          catch (Exception e)
          {
            LogBuffer.log("ReceiveSmsHandler", e.getMessage());
          }
          sendEmptyMessageDelayed(1, 1000L);
        }
        break;
      }
      if (this.activityRef.get() != null)
      {
        try
        {
          this.activityRef.get().onCountdownFinished();
        }
        catch (Exception e)
        {
          LogBuffer.log("ReceiveSmsHandler", e.getMessage());
        }
      }
      this.countdownSeconds = 60;
      break;
    case 2:
      this.countdownSeconds = 60;
      removeMessages(1);
      if (this.activityRef.get() != null)
        this.activityRef.get().onCountdownFinished();
      break;
    default:
      break;
    }
    super.handleMessage(message);
  }

  public static abstract interface CountdownCallback
  {
    public abstract void onCountdownFinished();

    public abstract void onCountdownTick(int secondsLeft);
  }
}
