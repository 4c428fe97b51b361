/*
 * Keeps an ascending list of pending delayed-send times and arms a single alarm for the earliest
 * one; when it fires, a DELAY_TIME_UP broadcast goes to PingbackReceiver. addTargetTime merges a
 * new time with the first or last entry when they are within 5 seconds, and rearms the alarm only
 * when the head changes. resetAlarm drops the entries that are not later than a cutoff and arms
 * the alarm for the first one left. Both methods are synchronized on the instance, so the list and
 * the alarm change together. updateAlarmFromPingbacks passes the latest DELAY target in a batch to
 * resetAlarm.
 */
package org.velreren.android.pingback.internal;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackReceiver;
import org.velreren.android.pingback.SendPolicy;
import org.velreren.android.pingback.internal.log.PingbackLogger;

/**
 * 延迟时间管理者
 *
 * 维护延迟发送的时间戳队列，相差5秒内的时间会被合并，
 * 并通过alarm在到期时发送广播给 {@link PingbackReceiver}
 */
public class DelayManager {

	private static final String TAG = "PingbackManager.DelayManager";

	// 让相差5秒内的targetTime算作一样的时间，发送会被合并处理
	private static final long OVERLAP_NEGLECTION_TIME = 5 * 1000;

	private Context context;
	private AlarmManager alarmManager;

	/** 保存待发送数据的时间戳，必须按顺序保存 */
	private LinkedList<Long> targetTimes = new LinkedList<>();


	@SuppressLint("WrongConstant")
	public DelayManager(Context context) {
		this.context = context;
		this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * 添加一个延迟发送数据的时间戳到队列中
	 *
	 * @param targetTime 时间戳
	 */
	public synchronized void addTargetTime(long targetTime) {
		// Stays -1 unless the head of the list changes; only then is the alarm cancelled and set
		// again below.
		long newAlarm = -1; // -1表示暂不开启alarm

		if (targetTimes.isEmpty()) {
			// 如果为空，直接添加
			targetTimes.addFirst(targetTime);
			newAlarm = targetTime;
		} else {
			long firstTargetTime = targetTimes.getFirst();
			long firstTargetTimeWithDelta = firstTargetTime + OVERLAP_NEGLECTION_TIME;

			// Worked example with head 100000: 90000 goes in front and rearms the alarm; 97000 is
			// ignored because it is within 5 s before the head; 103000 replaces the head and
			// rearms; 106000 goes to the later branches and leaves the alarm untouched.
			if (targetTime < firstTargetTime - OVERLAP_NEGLECTION_TIME) {
				// 新targetTime比第一个还早，直接添加到前面
				targetTimes.addFirst(targetTime);
				// 需要开启新alarm
				newAlarm = targetTime;
			} else if (targetTime <= firstTargetTime) {
				// 新targetTime在比第一个早5s之内，不处理,现有的alarm就好了
			} else if (targetTime <= firstTargetTimeWithDelta) {
				// 新targetTime在比第一个晚5s之内，用它替换第一个，并重新开启alarm
				targetTimes.removeFirst();
				targetTimes.addFirst(targetTime);
				newAlarm = targetTime;
			} else {
				// 比第一个晚5s以上，添加到后面，不开alarm
				if (targetTimes.size() == 1) {
					// A single entry followed by a time more than 5 s after it is still in order,
					// so no sort is needed here.
					targetTimes.addLast(targetTime);
				} else {
					long lastTargetTime = targetTimes.getLast();

					// Same merge rule against the last entry, e.g. with last 200000: 193000 is
					// added and sorted into place, 197000 is ignored, 203000 replaces the last
					// entry, and 210000 is appended.
					if (targetTime < lastTargetTime - OVERLAP_NEGLECTION_TIME) {
						// 比最后一个早5s以上，添加进去，然后排序
						targetTimes.addLast(targetTime);
						// Restores ascending order, which resetAlarm relies on because it stops at
						// the first entry later than its cutoff.
						Collections.sort(targetTimes);
					} else if (targetTime <= lastTargetTime) {
						// 比最后一个早5s之内，不做处理
					} else if (targetTime <= lastTargetTime + OVERLAP_NEGLECTION_TIME) {
						// 比最后一个晚5s之内，用它更新最后一个
						targetTimes.removeLast();
						targetTimes.addLast(targetTime);
					} else {
						// 添加进去，然后排序，不开alarm
						targetTimes.addLast(targetTime);
						Collections.sort(targetTimes);
					}
				}
			}
		}

		if (newAlarm > 0) {
			PingbackLogger.verbose(TAG, "A new targetTime is added, updating alarm");
			// The old alarm is cancelled first, so the only alarm left is the one for the new
			// head.
			cancelAlarm(context, alarmManager);
			startAlarm(context, alarmManager, newAlarm);
		} else {
			PingbackLogger.verbose(TAG, "New targetTime is later than current alarm, no need to update");
		}

		if (PingbackLogger.isEnabled()) {
			PingbackLogger.verbose(TAG, "[AFTER ADD] Current mTargetTimeList: ", String.valueOf(targetTimes));
		}
	}

	/**
	 * 从pingback中更新alarm时间
	 */
	public void updateAlarmFromPingbacks(List<Pingback> pingbacks) {
		// 寻找最后的延时
		long lastTargetTime = 0L;

		// Only DELAY pingbacks count, and the largest target wins: targets 5000 and 8000 give
		// resetAlarm 8000. If there are none, the value stays 0 and nothing is reset.
		for (Pingback item : pingbacks) {
			if (item.getSendPolicy() == SendPolicy.DELAY) {
				final long targetTime = item.getDelayTargetTime();
				if (targetTime > lastTargetTime) {
					lastTargetTime = targetTime;
				}
			}
		}

		if (lastTargetTime > 0) {
			PingbackLogger.verbose(TAG, "Update alarm to match the max targetTime: ", lastTargetTime);
			resetAlarm(lastTargetTime);
		}
	}

	/**
	 * 重置alarm时间
	 *
	 * @param targetTime 新的时间戳
	 */
	public synchronized void resetAlarm(long targetTime) {
		// Cancelled before the empty check, so an empty list ends with no alarm armed.
		cancelAlarm(context, alarmManager);

		if (targetTimes.isEmpty()) {
			return;
		}

		// 对比，时间晚于targetTime的targetTime保留当中的第一个，开alarm，之前的删除
		long minTime = System.currentTimeMillis();
		// A cutoff in the past is raised to now, so entries that are already due are dropped as
		// well.
		if (targetTime < minTime) {
			targetTime = minTime;
		}

		// Walks the list in ascending order and removes each entry at or before the cutoff; the
		// first later entry gets the alarm and stays at the head. For example, [1000, 5000, 9000]
		// with cutoff 5000 leaves [9000] and an alarm at 9000. If every entry is removed, no alarm
		// is set.
		Iterator<Long> iterator = targetTimes.iterator();
		while (iterator.hasNext()) {
			long curTime = iterator.next();

			if (curTime > targetTime) {
				startAlarm(context, alarmManager, curTime);
				break;
			}

			iterator.remove();
		}

		if (PingbackLogger.isEnabled()) {
			PingbackLogger.verbose(TAG, "[AFTER STRIPE] Current mTargetTimeList: ", String.valueOf(targetTimes));
		}
	}

	/**
	 * 启用 PingbackReceiver ，当延迟发送时使用
	 */
	public void enableReceiver() {
		// 启用receiver
		setReceiverEnabled(context, true);
	}

	/**
	 * Every alarm uses the same PendingIntent identity: request code 0 and a fixed action. Extras
	 * are not part of PendingIntent matching, so the -1 passed by cancelAlarm still finds an alarm
	 * that was set with a real time. FLAG_NO_CREATE returns null when no such intent exists;
	 * FLAG_UPDATE_CURRENT replaces the extra on an existing one.
	 */
	private static PendingIntent createPendingIntent(Context context, long targetTime, boolean noCreate) {
		Intent intent = new Intent(context, PingbackReceiver.class);
		intent.setAction("org.velreren.android.pingback.action.DELAY_TIME_UP");
		intent.putExtra("pingback_target_time", targetTime);
		int flag = noCreate ? PendingIntent.FLAG_NO_CREATE : PendingIntent.FLAG_UPDATE_CURRENT;

		return PendingIntent.getBroadcast(context, 0, intent, flag);
	}

	private static void startAlarm(Context context, AlarmManager alarmManager, long targetTime) {
		// The alarm uses AlarmManager.RTC, which takes wall-clock time and does not wake the
		// device, so delivery can wait until the device is awake.
		try {
			PingbackLogger.verbose(TAG, "Starting new alarm: ", targetTime,
					"(", targetTime - System.currentTimeMillis(), ")");

			// 创建一个alarm，在延时之后发送DELAY_TIME_UP广播，广播在
			// PingbackReceiver 接收, 然后再去检查队列并发送pingback
			alarmManager.set(AlarmManager.RTC, targetTime,
					createPendingIntent(context, targetTime, false));
		} catch (Exception e) {
			// Errors are always logged, and are rethrown only when logging is enabled.
			PingbackLogger.error(TAG, e);

			if (PingbackLogger.isEnabled()) {
				throw e;
			}
		}
	}

	private static void cancelAlarm(Context context, AlarmManager alarmManager) {
		try {
			PendingIntent pendingIntent = createPendingIntent(context, -1, true);

			if (pendingIntent != null) {
				// 已经存在定时发送任务的alarm，取消
				PingbackLogger.verbose(TAG, "Canceling existing alarms...");
				// Cancels both the alarm and the PendingIntent itself, so a later FLAG_NO_CREATE
				// lookup returns null until startAlarm creates a new one.
				alarmManager.cancel(pendingIntent);
				pendingIntent.cancel();
			}
		} catch (Exception e) {
			PingbackLogger.error(TAG, e);

			if (PingbackLogger.isEnabled()) {
				throw e;
			}
		}
	}

	/**
	 * DONT_KILL_APP changes the receiver's enabled state without stopping the app process.
	 */
	private static void setReceiverEnabled(Context context, boolean enable) {
		PingbackLogger.verbose(TAG, enable ? "Enable " : "Disable ", "PingbackReceiver");

		ComponentName componentName = new ComponentName(context, PingbackReceiver.class);
		context.getPackageManager().setComponentEnabledSetting(
				componentName,
				enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);
	}
}
