/*
 * A CountDownTimer that ignores ticks and notifies an optional listener when the countdown ends.
 */
package org.velreren.android.video.ui.account.login2;

import android.os.CountDownTimer;

public class SmsCountDownTimer extends CountDownTimer {

    /**
     * Read only in onFinish, so it can be set or replaced any time before the timer runs out; null
     * means the finish goes unnoticed.
     */
    private FinishCallback listener;

    public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long l) {

    }

    @Override
    public void onFinish() {
        if ( listener != null ) {
            listener.onCountDownFinished();
        }
    }

    public void setFinishListener(FinishCallback listener){
        this.listener = listener;
    }

    public interface FinishCallback{
        void onCountDownFinished();
    }
}
