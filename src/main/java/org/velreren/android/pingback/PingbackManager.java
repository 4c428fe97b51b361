/*
 * Runs the pingback pipeline as a process-wide singleton. init wires a storage proxy, a delay
 * scheduler and the executor's database once, and addPingback or schedulePingbacks then hand work
 * to handlePingbacks. Each request passes checkPingback on the caller's thread and then runs on
 * the scheduler executor. There, interceptors may veto it, and stored pingbacks are either
 * selected by send policy and sent in one batch, or the new pingback is persisted and an alarm is
 * set instead. Send results return through sendCallback: successes are recycled and update the
 * alarm, and failures are retried or dropped by age and retry budget. Configuration, storage,
 * scheduler and statistics are static and shared by every caller.
 */
package org.velreren.android.pingback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.velreren.android.pingback.config.PingbackConfig;
import org.velreren.android.pingback.context.PingbackContext;
import org.velreren.android.pingback.context.UninitializedPingbackContext;
import org.velreren.android.pingback.exception.PingbackException;
import org.velreren.android.pingback.interceptor.PingbackInterceptor;
import org.velreren.android.pingback.internal.CompositePingbackMonitor;
import org.velreren.android.pingback.internal.DelayManager;
import org.velreren.android.pingback.internal.executor.PingbackExecutorUtil;
import org.velreren.android.pingback.internal.executor.PingbackTask;
import org.velreren.android.pingback.internal.db.EmptyPingbackDataSource;
import org.velreren.android.pingback.internal.db.PingbackDataSource;
import org.velreren.android.pingback.internal.db.PingbackDataSourceProxy;
import org.velreren.android.pingback.internal.log.PingbackLogger;
import org.velreren.android.pingback.internal.sender.SendCallback;
import org.velreren.android.pingback.internal.util.NetworkChecker;
import org.velreren.android.pingback.internal.util.StringUtils;

final class PingbackManager {
    private static final String TAG = "PingbackManager.PingbackManagerTag";

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile PingbackManager instance = null;
    @SuppressLint("StaticFieldLeak")
    private static Context context;
    @SuppressLint("StaticFieldLeak")
    private static DelayManager scheduler;
    /**
     * Makes init take effect once. Elsewhere it is only read by checkPingback, and only to log.
     */
    private static boolean initialized = false;
    /**
     * Placeholder config and empty storage stay in place until init replaces them. The storage
     * stays empty if init finds no context.
     */
    private static PingbackContext config = UninitializedPingbackContext.getInstance();
    private static PingbackDataSource dao = EmptyPingbackDataSource.getInstance();
    /**
     * Reset by init, told of every added pingback before any check, and told of every action that
     * passes checkPingback.
     */
    private static CompositePingbackMonitor statistics = CompositePingbackMonitor.getInstance();

    /**
     * Shared by every send, including the single-pingback fallback in handleAction, so all results
     * reach onPingbacksSent or onSendFailed.
     */
    private SendCallback sendCallback = new SendCallback() {
        @Override
        public void onSuccess(List<Pingback> pingbacks) {
            PingbackManager.this.onPingbacksSent(pingbacks);
        }

        @Override
        public void onFailure(List<Pingback> pingbacks, Exception e) {
            PingbackManager.this.onSendFailed(pingbacks, e);
        }
    };

    /**
     * Consulted in insertion order by runInterceptors. addInterceptor skips null.
     */
    private ArrayList<PingbackInterceptor> interceptors = new ArrayList<>(5);


    private PingbackManager() {
    }

    public static PingbackManager getInstance() {
        if (instance == null) {
            synchronized (PingbackManager.class) {
                if (instance == null) {
                    instance = new PingbackManager();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized and guarded by initialized, so only the first call has any effect. The caller's
     * context is turned into the application context, and the config's own context is the fallback
     * when that gives null. Storage, scheduler and executor database are replaced only when a
     * context was found, while statistics are reset either way.
     */
    public static synchronized void init(Context applicationContext, PingbackContext pingbackContext) {
        if (!initialized) {
            if (context == null) {
                context = applicationContext.getApplicationContext();
            }
            config = pingbackContext;
            if (context == null) {
                context = config.getAppContext().getApplicationContext();
            }

            if (context != null) {
                dao = new PingbackDataSourceProxy(context);
                scheduler = new DelayManager(context);
                scheduler.enableReceiver();
                PingbackExecutorUtil.setDatabase(dao);
            }
            statistics.reset();
            initialized = true;
        }
    }

    static PingbackContext getConfig() {
        return config;
    }

    /**
     * Counts the record before validation, so rejected pingbacks are still counted. Target 0 marks
     * an add rather than a scheduled pass.
     */
    void addPingback(Pingback p) {
        statistics.onRecord(p);
        handlePingbacks(PingbackAction.ADD, p, 0);
    }

    void addInterceptor(PingbackInterceptor interceptor) {
        if (interceptor != null) {
            interceptors.add(interceptor);
        }
    }

    /**
     * A non-positive target means now. On the executor, if any DELAY pingbacks are stored, a
     * DELAY_TIME_UP pass sends what is due or resets the alarm. Otherwise the alarm is reset to
     * the target directly.
     */
    void schedulePingbacks(long target) {
        final long targetTime = target > 0 ? target : System.currentTimeMillis();

        PingbackExecutorUtil.executeOnScheduler(new Runnable() {
            @Override
            public void run() {
                if (dao != null && dao.countByType(SendPolicy.DELAY.ordinal()) > 0) {
                    handlePingbacks(PingbackAction.DELAY_TIME_UP, null, targetTime);

                    PingbackLogger.verbose(TAG, "handlePingbackScheduled, has task, from ", targetTime);
                } else {
                    if (scheduler != null) {
                        scheduler.resetAlarm(targetTime);
                    }

                    PingbackLogger.verbose(TAG, "reset alarm handlePingbackScheduled, not fit duration from ", targetTime);
                }
            }
        });
    }

    /**
     * Stops at the first interceptor that returns false, so later interceptors never see that
     * pingback. Returns true for an empty list.
     */
    private boolean runInterceptors(Pingback p) {
        if (!interceptors.isEmpty()) {
            int n = interceptors.size();

            for (int i = 0; i < n; i++) {
                if (!interceptors.get(i).intercept(p)) {
                    PingbackLogger.debug(TAG, "Interceptor returned false!");

                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Validation runs synchronously on the caller's thread, and the rest runs on the scheduler
     * executor. p is null for scheduled passes, and target is 0 for ADD.
     */
    private void handlePingbacks(final PingbackAction action, final Pingback p, final long target) {
        if (checkPingback(action, p)) {

            PingbackExecutorUtil.executeOnScheduler(new PingbackTask(p) {
                @Override
                public void run() {
                    statistics.onAction(p, action);

                    PingbackLogger.debug(TAG, "handlePingbacks from: ", action, " Pingback: ", p, " targetTime: ", target);

                    if (p != null) {
                        if (!runInterceptors(p)) {
                            return;
                        }
                        p.resetId();
                    }

                    // Offline, a new pingback is stored and recycled, while scheduled passes with
                    // no pingback do nothing until a later pass.
                    if (context == null || NetworkChecker.isNetworkAvailable(context)) {

                        List<Pingback> result = queryPingbacks(action, p, target);

                        if (PingbackLogger.isEnabled()) {
                            PingbackLogger.verbose(TAG, "Pingbacks ready to send: ", result.size(), " ", result);
                        } else {
                            PingbackLogger.debug(TAG, "Pingbacks ready to send: ", result.size(), " Pingbacks.");
                        }

                        // An empty selection means nothing is due or the policy threshold is not
                        // met, so handleAction persists the pingback or resets the alarm.
                        if (!result.isEmpty()) {
                            PingbackExecutorUtil.sendPingbacks(result, sendCallback);
                        } else {
                            handleAction(action, p, target);
                        }
                    } else if (p != null) {
                        PingbackLogger.verbose(TAG, "No network, save ", p);

                        dao.insert(p);

                        p.recycle();
                    }
                }
            });
        }
    }

    /**
     * Returns whether to enqueue. With debug logging enabled, a null ADD pingback or one with an
     * empty url throws instead of returning false. When the switch is off or the url is empty, the
     * pingback is recycled here before false is returned.
     */
    private boolean checkPingback(PingbackAction action, Pingback p) {
        boolean go = true;

        // Not being initialized only logs; it does not stop the pingback.
        if (!initialized && PingbackLogger.isEnabled()) {
            PingbackLogger.error(TAG, "Do pingback before initialized.");

            PingbackLogger.debug(TAG, new RuntimeException(String.valueOf(p)));
        }

        if (action == PingbackAction.ADD && p == null) {
            PingbackLogger.debug(TAG, "Added a null Pingback!");

            go = false;

            if (PingbackLogger.isEnabled()) {
                throw new PingbackException("Added a null pingback!");
            }
        } else {
            // Scheduled passes with a null pingback also hit this switch, so turning it off stops
            // flushing stored pingbacks too.
            if (!PingbackConfig.isCardPingbackEnabled(context)) {
                PingbackLogger.debug(TAG, "Pingback Switch is OFF.");

                if (p != null) {
                    p.recycle();
                }

                go = false;
            } else if (p != null) {
                if (StringUtils.isNullOrEmpty(p.getUrl())) {
                    PingbackLogger.debug(TAG, "Pingback with empty url: ", p);

                    p.recycle();

                    go = false;

                    if (PingbackLogger.isEnabled()) {
                        // debug模式下空url pingback抛出异常.
                        throw new IllegalArgumentException("PM_empty_url_pingback");
                    }
                }
            }
        }
        return go;
    }

    private List<Pingback> queryPingbacks(PingbackAction from, Pingback p, long target) {
        return selectPingbacksToSend(from, p, target);
    }

    /**
     * Runs only when selection found nothing to send. For ADD and RETRY the pingback is stored. A
     * non-positive id from insert means storage did not accept it, so it is sent at once with its
     * delay cleared. A stored DELAY pingback registers its target time with the scheduler. Stored
     * DELAY and ACCUMULATE pingbacks are recycled here, but IMMEDIATELY ones are not.
     */
    private void handleAction(PingbackAction from, Pingback p, long target) {
        switch (from) {
            case RETRY:
            case ADD:
                if (p != null) {
                    SendPolicy delayPolicy = p.getSendPolicy();

                    if (delayPolicy == SendPolicy.DELAY) {
                        p.updateDelayTarget();
                    }

                    long id = dao.insert(p);

                    if (id > 0) {
                        PingbackLogger.verbose(TAG, "persist pingback from add id: ", String.valueOf(id));
                    }

                    if (id <= 0) {
                        p.setDelay(0);

                        PingbackExecutorUtil.sendPingbacks(Collections.singletonList(p), sendCallback);
                    } else if (delayPolicy == SendPolicy.DELAY) {
                        if (scheduler != null) {
                            scheduler.addTargetTime(p.getDelayTargetTime());
                        }

                        p.recycle();
                    } else if (delayPolicy == SendPolicy.ACCUMULATE) {
                        p.recycle();
                    }
                }

                break;
            // Nothing was due at the target, so the scheduler's alarm is reset from that time.
            case DELAY_TIME_UP:
                PingbackLogger.verbose(TAG, "DELAY_TIME_UP query nothing by time: ", target, " and resetAlarm");

                if (scheduler != null) {
                    scheduler.resetAlarm(target);
                }

                break;
            case CLIENT_START:
                PingbackLogger.verbose(TAG, "CLIENT_START query nothing by time:", target);

                break;
        }
    }

    /**
     * The scheduler reads the batch before the loop below recycles each pingback.
     */
    private void onPingbacksSent(List<Pingback> pingbacks) {
        if (pingbacks != null && !pingbacks.isEmpty()) {
            if (scheduler != null) {
                scheduler.updateAlarmFromPingbacks(pingbacks);
            }

            PingbackLogger.verbose(TAG, "===== ", pingbacks.size(), " pingbacks sent.");

            for (Pingback p : pingbacks) {
                PingbackLogger.debug(TAG, "Pingback success ", p);

                p.recycle();
            }

            PingbackLogger.verbose(TAG, "============");
        }
    }

    /**
     * Each failed pingback is dropped if it is too old, or if it has no retry or its retry budget
     * is spent. Otherwise it is queued with a new delay target. lastListTime holds the latest
     * target seen before any update, and lastRetryTime holds the latest new target. Example:
     * targets 100 and 300, where only the first retries and moves to 500, reset the alarm to 300
     * and add 500.
     */
    private void onSendFailed(List<Pingback> needRetry, Exception e) {
        if (needRetry == null || needRetry.isEmpty()) {
            return;
        }

        List<Pingback> sendToRetry = new ArrayList<>();
        // 7天前的pingback直接丢弃
        long tooOld = System.currentTimeMillis() - 604800000L;
        long lastListTime = 0;
        long lastRetryTime = 0;

        for (Pingback p : needRetry) {
            long t = p.getTime();
            // A time of 0 or less never counts as old, so pingbacks without a time are kept.
            // Dropped pingbacks also do not affect lastListTime.
            if (t > 0 && t < tooOld) {
                PingbackLogger.verbose(TAG, "This Pingback is old enough, dropping.", needRetry);
                continue;
            }

            lastListTime = p.getDelayTargetTime() > lastListTime ? p.getDelayTargetTime() : lastListTime;

            if (p.hasRetry()) {
                if (p.retry()) {
                    PingbackLogger.verbose(TAG, "Scheduling retry No.", p.getRetryCount(), " ", p);

                    sendToRetry.add(p);

                    long delayTargetTime = p.updateDelayTarget();
                    lastRetryTime = delayTargetTime > lastRetryTime ? delayTargetTime : lastRetryTime;
                } else {
                    PingbackLogger.debug(TAG, "Drop pingback after retry ", p, ", ", e != null ? e.getMessage() : "");
                }
            } else {
                PingbackLogger.debug(TAG, "Drop pingback due to request failure. ", p, ", ", e != null ? e.getMessage() : "");
            }
        }

        if (scheduler != null) {
            if (lastListTime > 0) {
                scheduler.resetAlarm(lastListTime);
            }

            if (lastRetryTime > 0) {
                scheduler.addTargetTime(lastRetryTime);
            }
        }

        // Retries are saved through the executor helper rather than by a direct insert.
        if (!sendToRetry.isEmpty()) {
            PingbackExecutorUtil.saveToDatabase(sendToRetry, dao);
        }
    }

    /**
     * For ADD, the new pingback is appended to a batch chosen by policy. IMMEDIATELY always sends,
     * fetching stored IMMEDIATELY pingbacks due now, bounded by the limit. ACCUMULATE and DELAY
     * send only when the stored count of that type plus this one reaches the limit. Example with
     * limit 5: 3 stored gives 4 < 5, so nothing is selected and handleAction stores the new one; 4
     * stored gives 5 >= 5, so a batch is sent.
     */
    private List<Pingback> selectPingbacksToSend(PingbackAction action, Pingback p, long target) {
        List<Pingback> results = null;

        switch (action) {
            case ADD:
                if (p != null && !TextUtils.isEmpty(p.getUrl())) {

                    SendPolicy policy = p.getSendPolicy();
                    int policyIndex = policy.ordinal();

                    boolean addSelf = false;

                    int minNum = PingbackConfig.getPingbackLimitNum(context);

                    switch (policy) {
                        case IMMEDIATELY:
                            results = dao.getPingbacksBefore(policyIndex, minNum, System.currentTimeMillis());
                            addSelf = true;
                            break;
                        case ACCUMULATE:
                            if (dao.countByType(policyIndex) + 1 >= minNum) {
                                results = dao.getPingbacks(policyIndex, minNum);
                                addSelf = true;
                            }
                            break;
                        case DELAY:
                            if (dao.countByType(policyIndex) + 1 >= minNum) {
                                // Fetches delayed pingbacks due no later than this pingback's own
                                // delay from now.
                                long time = p.getDelay() + System.currentTimeMillis();

                                results = dao.getDelayedPingbacks(time);
                                addSelf = true;
                            }
                            break;
                    }

                    if (addSelf) {
                        if (results == null) {
                            results = new LinkedList<>();
                        }

                        results.add(p);
                    }

                    break;
                } else {
                    PingbackLogger.debug(TAG, "Pingback with empty url: ", p);
                    break;
                }
            case DELAY_TIME_UP:
            case CLIENT_START:
                // A non-positive target means now.
                final long targetTime = target > 0 ? target : System.currentTimeMillis();
                // 同时取出一分钟内到期的pingback
                results = dao.getDelayedPingbacks(targetTime + 60000);
                break;
        }
        // RETRY and empty-url ADD leave results null, which becomes an empty list, so handleAction
        // decides what to do.
        return results != null ? removeBlockedPingbacks(results) : Collections.<Pingback>emptyList();
    }

    /**
     * Pingbacks that already carry a storage id are deleted from storage. If the delete count
     * differs from the number found, they are also removed from the batch; when the counts match,
     * the list is returned unchanged.
     */
    private List<Pingback> removeBlockedPingbacks(List<Pingback> pingbacks) {
        List<Pingback> blocked = new ArrayList<>();

        for (Pingback p : pingbacks) {
            if (p.isIdAssigned()) {
                blocked.add(p);
            }
        }

        if (!blocked.isEmpty()) {
            int removed = dao.delete(blocked);

            if (removed != blocked.size()) {
                pingbacks.removeAll(blocked);
            }
        }

        return pingbacks;
    }

}
