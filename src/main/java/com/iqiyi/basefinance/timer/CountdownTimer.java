/*
 * Static countdown shared by the whole process. start schedules a repeating task that decrements a
 * counter and sends it to the caller's Handler, and stop cancels that task. Only one countdown
 * runs at a time, because start cancels the previous task.
 */
package com.iqiyi.basefinance.timer;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

import com.iqiyi.basefinance.log.ErrorLogger;

/**
 * 功能：倒计时工具类
 *
 */
public class CountdownTimer {
    // 剩余计数
    private static int remainingSeconds = 0;
    // 倒计时任务
    private static TimerTask countdownTask = null;
    private static TimerTask pendingTask = null;

    public static void start(int delay, int interval, int count, Handler handler) {
        // A non-positive period would make Timer.schedule throw IllegalArgumentException, so such
        // calls are ignored.
        if (interval <= 0) {
            return;
        }
        remainingSeconds = count;
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread and decrements before sending, so count 10 delivers 9,
                // 8 and so on. Nothing halts it at zero; ending it is left to stop().
                remainingSeconds--;
                Message message = new Message();
                message.what = 0x1000;
                message.obj = remainingSeconds;
                handler.sendMessage(message);
            }
        };
        new Timer().schedule(countdownTask, delay, interval);
    }

    public static void stop() {
        try {
            if (countdownTask != null) {
                countdownTask.cancel();
                countdownTask = null;
                remainingSeconds = 0;
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }
}
