/*
 * Runs two independent background schedules, a one-shot delayed message and a repeating countdown,
 * and each delivers a Message with what 4096 to the caller's Handler. The pending tasks and the
 * remaining-second counter are static. Every caller in the process therefore shares one delay slot
 * and one countdown slot, and scheduling again replaces the earlier task. The tasks run on
 * java.util.Timer threads, and sending through the Handler moves delivery to the Handler's own
 * thread.
 */
package com.iqiyi.basepay.timer;

import android.os.Handler;
import android.os.Message;

import com.iqiyi.basepay.log.PayLog;

import java.util.Timer;
import java.util.TimerTask;

public class RepeatTimer {

    /**
     * Decremented before each countdown tick, and reset to 0 by either cancel method.
     */
    private static int timerSeconds = 0;
    private static TimerTask countdownTask = null;
    private static TimerTask delayMessageTask = null;

    public static void scheduleMessage(int delay, final Handler handler) {
        // Cancelling first keeps only the newest delayed message pending; a fresh Timer is still
        // created on each call.
        if (delayMessageTask != null) {
            delayMessageTask.cancel();
            delayMessageTask = null;
        }
        delayMessageTask = new TimerTask() {
            @Override
            public void run() {
                // Carries no obj, unlike countdown ticks, which share the same what value; the
                // receiver tells them apart by obj.
                Message m = new Message();
                m.what = 4096;
                handler.sendMessage(m);
            }
        };
        Timer timer = new Timer();
        timer.schedule(delayMessageTask, delay);
    }

    public static void scheduleCountdown(int delay, int interval, int seconds, final Handler handler) {
        // A non-positive interval schedules nothing and leaves any running countdown in place,
        // since Timer.schedule rejects a period of zero or less.
        if (interval > 0 ) {
            timerSeconds = seconds;
            if(countdownTask != null){
                countdownTask.cancel();
                countdownTask = null;
            }
            countdownTask = new TimerTask() {
                @Override
                public void run() {
                    // With seconds set to 60, the first tick reports 59, then 58 and so on. The
                    // value keeps going below zero until the countdown is cancelled.
                    timerSeconds--;
                    Message m = new Message();
                    m.what = 4096;
                    m.obj = timerSeconds;
                    handler.sendMessage(m);
                }
            };
            Timer timer = new Timer();
            timer.schedule(countdownTask, delay, interval);
        }
    }

    public static void cancelAll() {
        cancelDelay();
        cancelCountdown();
    }

    public static void cancelDelay() {
        try {
            if (delayMessageTask != null) {
                delayMessageTask.cancel();
                delayMessageTask = null;
                // Resets the shared counter even though only the delay task is cancelled.
                timerSeconds = 0;
            }
        } catch (Exception e) {
            PayLog.logException(e);
        }
    }

    public static void cancelCountdown() {
        try {
            if (countdownTask != null) {
                countdownTask.cancel();
                countdownTask = null;
                timerSeconds = 0;
            }
        } catch (Exception e) {
            PayLog.logException(e);
        }
    }
}
