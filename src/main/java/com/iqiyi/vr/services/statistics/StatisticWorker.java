/*
 * Keeps statistics events in five in-memory FIFO queues, one per event kind, and posts them with
 * OkHttp as URL-encoded form bodies on a shared task executor. enqueue routes each event by its
 * params class, then flushQueues takes a batch from each eligible queue and submits it. A
 * successful post deletes any database copy and triggers another flush, while a failed one returns
 * the batch to the tail of its queue. persistPending saves queued events through greenDAO with the
 * queue index as type, and restorePending reads them back and clears the table. A separate path
 * sends one GET with delayed retries.
 */
package com.iqiyi.vr.services.statistics;

import com.iqiyi.vr.common.task.Task2;
import com.iqiyi.vr.common.greendao.GreenDaoManager;
import com.iqiyi.vr.common.greendao.StatisticEntry;
import com.iqiyi.vr.common.greendao.gen.StatisticEntryItemDao;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.services.statistics2.BaseStatParams;
import com.iqiyi.vr.services.statistics2.DaysStatParams;
import com.iqiyi.vr.services.statistics2.PageBlockStatParams;
import com.iqiyi.vr.services.statistics2.PageClickStatParams;
import com.iqiyi.vr.services.statistics2.PageShowStatParams;
import com.iqiyi.vr.services.statistics2.StartStatParams;
import com.iqiyi.vr.systemservice.SystemInfo;
import com.iqiyi.vr.ui.features.other.ThreadTaskManager;
import com.iqiyi.vr.utils.BackDoorUtil;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.velreren.net.executor.impl.StubServerInterceptor;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

public class StatisticWorker {
    private final String tag;
    /**
     * Number of events taken per post. It is 1 after construction, so each post carries one event
     * and any non-empty queue qualifies.
     */
    private int batchSize;
    private boolean debugMode;
    /**
     * The HTTP status treated as delivered. Any other code counts as a failure, including 0 when
     * the request throws.
     */
    private int successCode;
    /**
     * Holds the five queues in EventType order; persistPending saves the list index as the row
     * type and loadFromDb decodes it by ordinal.
     */
    private ArrayList queues;
    private final int maxRetries;
    /**
     * Shared by every postSpecialStatistics call. It starts at 1, sets the next retry delay, and
     * is incremented after each scheduled retry.
     */
    private int retryCount;
    /**
     * Base retry delay in milliseconds, which is multiplied by retryCount.
     */
    private int retryDelayMs;
    private LinkedList<BaseStatParams> pageQueue;
    private LinkedList<BaseStatParams> clickQueue;
    private LinkedList<BaseStatParams> startupQueue;
    private LinkedList<BaseStatParams> quitQueue;
    private LinkedList<BaseStatParams> blockQueue;
    private OkHttpClient httpClient;
    private static StatisticWorker instance;
    private static String msgBaseUrl = "https://pingback.example";
    private static String testBaseUrl = "http://203.0.113.10";
    private static String devBaseUrl = "http://203.0.113.11";
    /**
     * greenDAO access to persisted events, which are keyed by the stime and rn params joined into
     * one string.
     */
    StatisticEntryItemDao dao;
    private static final MediaType formMediaType = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    // The ordinal matches the queue index stored with persisted entries.
    enum EventType {
        page,
        click,
        appStarup,
        appQuit,
        blockshow,
    }

    public static synchronized StatisticWorker getInstance() {
        if (instance == null) {
            instance = new StatisticWorker();
        }

        return instance;
    }

    private StatisticWorker() {
        this.tag = StatisticWorker.class.getSimpleName();
        this.batchSize = 1;
        this.debugMode = false;
        this.successCode = 200;
        this.queues = null;
        this.maxRetries = 3;
        this.retryCount = 1;
        this.retryDelayMs = 10 * 1000;
        this.pageQueue = new LinkedList();
        this.clickQueue = new LinkedList();
        this.startupQueue = new LinkedList();
        this.quitQueue = new LinkedList();
        this.blockQueue = new LinkedList();
        this.queues = new ArrayList();
        // The add order must follow EventType's declaration order, because the list index is what
        // gets persisted and matched against ordinals on restore.
        this.queues.add(this.pageQueue);
        this.queues.add(this.clickQueue);
        this.queues.add(this.startupQueue);
        this.queues.add(this.quitQueue);
        this.queues.add(this.blockQueue);
        // Every request made through this client passes through StubServerInterceptor.
        this.httpClient = new OkHttpClient.Builder().addInterceptor(new StubServerInterceptor()).build();
        this.dao = GreenDaoManager.getInstance().getDaoSession().getStatisticEntryItemDao();

        // When debug mode is on, getBaseUrl chooses the test host instead of the message host.
        this.debugMode = BackDoorUtil.getPingBackMode();
        Logger.info(this.tag, "StatisticWorker debugmode is: " + this.debugMode);
        if (this.debugMode) {
            this.batchSize = 1;
        }
    }

    /**
     * Runs a GET to url after delay ms on the task executor. A non-200 result schedules another
     * call with delay retryCount * retryDelayMs: starting from 1, the first retry waits 10 000 ms
     * and the second 20 000 ms. After that, retryCount equals maxRetries and the failure is only
     * logged.
     */
    public void postSpecialStatistics(final String url, int delay) {
        Task2  task = new Task2("post special statistics", new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                int ret = 0;
                try {
                    // An exception leaves ret at 0, which the callback treats as a failed send.
                    ret = postUrl(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return ret;
            }
        }, delay, new Task2.TaskCallback() {
            @Override
            public void onTaskFinish(boolean successful, Object result) {
                if ((Integer) result != successCode) {
                    if (retryCount < maxRetries) {
                        postSpecialStatistics(url, retryCount * retryDelayMs);
                        ++retryCount;
                    } else {
                        Logger.error(tag, "SendSpecialStatistics failed");
                    }
                } else {
                    // Only a 200 response reaches SystemInfo.xCrashInvokeEnd.
                    SystemInfo.getInstance().xCrashInvokeEnd();
                    Logger.error(tag, "SendSpecialStatistics success.");
                    Logger.info(tag, String.format("SendSpecialStatistics url is :  %s , with ret code %d", url, (Integer) result));
                }
            }
        });

        ThreadTaskManager.getInstance().getTaskExecutor().submit(task);
    }

    public void enqueue(BaseStatParams params) {
        // PageBlockStatParams goes to the click queue, PageShowStatParams to page, DaysStatParams
        // to startup, StartStatParams to quit and PageClickStatParams to block show. Any other
        // class is not queued, but the flush below still runs.
        synchronized (this) {
            if (params instanceof PageBlockStatParams) {
                try {
                    this.clickQueue.add(params);
                } catch (Exception e) {

                }
            } else if (params instanceof PageShowStatParams) {
                try {
                    this.pageQueue.add(params);
                } catch (Exception e) {

                }
            } else if (params instanceof DaysStatParams) {
                try {
                    this.startupQueue.add(params);
                } catch (Exception e) {

                }
            } else if (params instanceof StartStatParams) {
                try {
                    this.quitQueue.add(params);
                } catch (Exception e) {
                }
            } else if (params instanceof PageClickStatParams) {
                try {
                    this.blockQueue.add(params);
                } catch (Exception e) {

                }
            }
        }

        // Every enqueue triggers a flush, so with batchSize 1 a new event is submitted for posting
        // right away.
        flushQueues();
    }

    public void flushQueues() {
        // Scans the queues in EventType order and submits at most one batch from each queue that
        // holds at least batchSize events. The limit allows five submissions, which with five
        // queues is only reached at the last one. Further draining relies on postBatch's success
        // callback calling back in here.
        int limit = 5;
        int queueCount = this.queues.size();

        for(int queueIdx = 0; queueIdx < queueCount; ++queueIdx) {
            LinkedList queue = (LinkedList)this.queues.get(queueIdx);
            if (queue.size() >= this.batchSize) {
                // The batch is removed from its queue under the lock before the post starts, so a
                // concurrent flush takes different events.
                ArrayList params = this.takeBatch(queue, this.batchSize);

                this.postBatch(params);
                --limit;
                if (limit <= 0) {
                    break;
                }
            }
        }

    }

    /**
     * Removes up to batchSize events from the head of queue. A shorter queue yields a shorter
     * batch, and an empty queue yields an empty list.
     */
    private ArrayList<BaseStatParams> takeBatch(LinkedList<BaseStatParams> queue, int batchSize) {
        ArrayList batch = new ArrayList();
        synchronized (this) {
            for (int i = 0; i < batchSize && queue.size() > 0; ++i) {
                batch.add(queue.removeFirst());
            }

            return batch;
        }
    }

    private void postBatch(ArrayList<BaseStatParams> params) {
        // All events in a batch come from one queue, so the first event decides both the URL path
        // and, on failure, which queue the batch returns to.
        if (params.size() != 0) {

            Task2 task = new Task2("post statistics", new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    String body = buildMessage(params);
                    int ret = 0;
                    try {
                        // Any exception from the request is swallowed and leaves ret at 0, so
                        // network errors take the failure branch below.
                        ret = postBody(getBaseUrl() + getPath(params.get(0)), body);
                    }catch (Exception e) {}

                    if (ret != successCode) {
                        // Failed events go to the tail of their queue, behind anything enqueued
                        // meanwhile. They are retried only on a later flush, because the callback
                        // flushes on success alone.
                        requeueFailed(params);
                        Logger.error(tag, "inVokeSendStatistic send failed with code " + ret);
                    } else {
                        // A delivered event may also have a database copy made by persistPending,
                        // and removing it stops restorePending from sending the event again.
                        deleteSent(params);
                        if (debugMode) {
                            Logger.error(tag, "post the statistic : " + body);
                        }
                    }
                    return ret;
                }
            }, 0, new Task2.TaskCallback() {
                @Override
                public void onTaskFinish(boolean successful, Object result) {
                    if (result != null) {
                        if ((Integer)result == successCode) {
                            // Each success chains another flush, so the queues drain one post at a
                            // time until they are empty or a post fails.
                            flushQueues();
                        }
                    }
                }
            });

            ThreadTaskManager.getInstance().getTaskExecutor().submit(task);
        }
    }

    /**
     * Builds a form body of the shape msg=[a,b], URL-encoded, where each element is the serialized
     * params map of one event.
     */
    private String buildMessage(List<BaseStatParams> params) throws IOException {
        // For two events whose maps serialize to {"a":1} and {"b":2}, the text before encoding is
        // [{"a":1},{"b":2}].
        StringBuilder sb = new StringBuilder();
        sb.append('[');

        for(int i = 0; i < params.size(); ++i) {
            if (i != 0) {
                sb.append(',');
            }

            BaseStatParams param = params.get(i);
            sb.append(com.alibaba.fastjson.JSON.toJSON(param.getParams()));
        }
        sb.append(']');
        return "msg=" + URLEncoder.encode(sb.toString(), "UTF-8");
    }

    private int postBody(String url, String body) throws IOException {
        // Sends body as a form POST and returns the HTTP status. try-with-resources closes the
        // response, and IO errors propagate to the caller.
        RequestBody requestBody = RequestBody.create(formMediaType, body);
        Request request = (new Request.Builder()).url(url).post(requestBody).build();
        try (Response response = this.httpClient.newCall(request).execute()) {
            return response.code();
        }
    }

    private int postUrl(String url) throws IOException {
        // A GET with no body that returns only the status, used by postSpecialStatistics.
        Request request = (new Request.Builder()).url(url).build();
        try (Response response = this.httpClient.newCall(request).execute()) {
            return response.code();
        }
    }

    private String getBaseUrl() {
        return debugMode ? testBaseUrl : msgBaseUrl;
    }

    private String getPath(BaseStatParams params) {
        // Startup and quit events share one path, while page, click and block-show events use the
        // other.
        if (!(params instanceof DaysStatParams) && !(params instanceof StartStatParams)) {
            return "/v5/alt/act";
        } else {
            return "/v5/all/stp";
        }
    }

    private synchronized void requeueFailed(ArrayList<BaseStatParams> batch) {
        // Appends the batch to the queue that matches its first element's class. A batch whose
        // first element matches none of the five classes is not requeued.
        int len = batch.size();
        if (batch != null && len > 0) {
            BaseStatParams param = batch.get(0);
            int i;
            if (param instanceof PageShowStatParams) {
                for (i = 0; i < len; ++i) {
                    this.pageQueue.add(batch.get(i));
                }
            } else if (param instanceof PageBlockStatParams) {
                for (i = 0; i < len; ++i) {
                    this.clickQueue.add(batch.get(i));
                }
            } else if (param instanceof DaysStatParams) {
                for (i = 0; i < len; ++i) {
                    this.startupQueue.add(batch.get(i));
                }
            } else if (param instanceof StartStatParams) {
                for (i = 0; i < len; ++i) {
                    this.quitQueue.add(batch.get(i));
                }
            } else if (param instanceof PageClickStatParams) {
                for (i = 0; i < len; ++i) {
                    this.blockQueue.add(batch.get(i));
                }
            }
        }

    }

    private void deleteSent(ArrayList<BaseStatParams> batch) {
        // Skips every lookup when the table is empty. Otherwise the key joins the stime and rn
        // params, so "123" and "45" give "12345", and a missing value joins as the text "null".
        // Only an exact key match is deleted.
        if (this.dao.count() != 0L) {
            for (int i = 0; i < batch.size(); ++i) {
                BaseStatParams params = batch.get(i);
                String key = (String) params.getParams().get("stime") + (String) params.getParams().get("rn");
                StatisticEntry entry = dao.queryBuilder().where(StatisticEntryItemDao.Properties.KeyStr.eq(key)).build().unique();
                if (entry != null) {
                    this.dao.delete(entry);
                }
            }
        }
    }

    public synchronized void persistPending() {
        // Copies every queued event to the database without removing it from memory, using the
        // queue index as the row type. An event whose key already has a row is skipped, so
        // repeated calls add no duplicate rows.
        for (int entryIdx = 0; entryIdx < this.queues.size(); ++entryIdx) {
            LinkedList entries = (LinkedList) this.queues.get(entryIdx);
            for (int i = 0; i < entries.size(); i++) {
                BaseStatParams entry = (BaseStatParams) entries.get(i);
                String key = (String) entry.getParams().get("stime") + (String) entry.getParams().get("rn");
                if (dao.queryBuilder().where(StatisticEntryItemDao.Properties.KeyStr.eq(key)).build().unique() == null) {
                    StatisticEntry statisticEntryItem = new StatisticEntry();
                    statisticEntryItem.setKey(key);
                    // The whole params object is stored as fastjson text, which loadFromDb parses
                    // back into the class chosen by the type.
                    statisticEntryItem.setContent(com.alibaba.fastjson.JSON.toJSON(entry).toString());
                    statisticEntryItem.setType(entryIdx);
                    this.dao.insert(statisticEntryItem);
                }
            }
        }
    }


    public void restoreEntriesFromSql() {
        // Same as restorePending.
        restorePending();
    }

    public void restorePending() {
        // Runs loadFromDb on the task executor with no callback, so restored events are not posted
        // until the next enqueue or flushQueues call.
        Task2 task = new Task2("reStoreStatisticsEntrysFromSql", new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                loadFromDb();
                return null;
            }
        }, 0, null);

        ThreadTaskManager.getInstance().getTaskExecutor().submit(task);
    }

    private void loadFromDb() {
        List<StatisticEntry> entries;
        // Rows are read and deleted under the same lock that persistPending holds, so a concurrent
        // persist lands either wholly before the read or after the delete.
        synchronized (this) {
            entries = this.dao.loadAll();
            this.dao.deleteAll();
        }

        LinkedList pageEntries = new LinkedList();
        LinkedList clickEntries = new LinkedList();
        LinkedList startupEntries = new LinkedList();
        LinkedList quitEntries = new LinkedList();
        LinkedList blockshowEntries = new LinkedList();

        // A row whose type matches no EventType ordinal is skipped, and since the table is already
        // cleared, that row is gone.
        for (int i = 0; i < entries.size(); i++) {
            StatisticEntry entry = entries.get(i);
            int type = entry.getType();
            if (type == EventType.page.ordinal()) {
                pageEntries.add(com.alibaba.fastjson.JSON.parseObject(entry.getContent(), PageShowStatParams.class));
            } else if (type == EventType.click.ordinal()) {
                clickEntries.add(com.alibaba.fastjson.JSON.parseObject(entry.getContent(), PageBlockStatParams.class));
            } else if (type == EventType.appStarup.ordinal()) {
                startupEntries.add(com.alibaba.fastjson.JSON.parseObject(entry.getContent(), DaysStatParams.class));
            } else if (type == EventType.appQuit.ordinal()) {
                quitEntries.add(com.alibaba.fastjson.JSON.parseObject(entry.getContent(), StartStatParams.class));
            } else if (type == EventType.blockshow.ordinal()) {
                blockshowEntries.add(com.alibaba.fastjson.JSON.parseObject(entry.getContent(), PageClickStatParams.class));
            }
        }

        // Restored events go behind anything enqueued meanwhile. The lock is held only for these
        // appends, not for the JSON parsing above.
        synchronized (this) {
            this.pageQueue.addAll(pageEntries);
            this.clickQueue.addAll(clickEntries);
            this.startupQueue.addAll(startupEntries);
            this.quitQueue.addAll(quitEntries);
            this.blockQueue.addAll(blockshowEntries);
        }
    }
}
