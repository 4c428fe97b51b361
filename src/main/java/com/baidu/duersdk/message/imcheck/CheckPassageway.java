/*
 * Keeps one shared, ordered list of candidate channels parsed from a JSON config, and turns the
 * part of that list from curIndex onward into work for the send and check pipeline.
 * createPassageways must run first: it refills the list, sets the on/off switch and sets the
 * timeout. getOptimalPassageway then returns copies of the remaining entries, and createSendQueue
 * builds a SendMessageTask that holds one request per remaining entry, in list order. Callers move
 * curIndex with setCurIndex. destroy resets curIndex and drops the singleton, so the next
 * getInstance call builds an empty instance.
 */
package com.baidu.duersdk.message.imcheck;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.common.util.CommonParam;
import com.baidu.duersdk.message.imcheck.SendMessageTask.TaskParams;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckPassageway {
    /**
     * Positions in this list matter because curIndex skips the entries before it. getPassageways
     * hands out this same list, not a copy.
     */
    private LinkedList<Passageway> passageways = new LinkedList<Passageway>();
    private AtomicInteger mSequenceGenerator = new AtomicInteger();
    /**
     * Seconds. It is reset from detect_interval each time an entry is added, and falls back to 30
     * when that text is not a number.
     */
    private long timeOut = 30;
    /**
     * Volatile, so a value set with setCurIndex on one thread is seen by the loops on other
     * threads. A value at or past the list size yields no entries.
     */
    private volatile int curIndex = 0;

    public int getCurIndex() {
        return curIndex;
    }

    public synchronized void setCurIndex(int curIndex) {
        this.curIndex = curIndex;
    }

    private volatile static CheckPassageway mOurInstance;
    private boolean mIsNeedCheck;

    /**
     * Double-checked creation; because the field is volatile, a thread that sees it non-null also
     * sees a fully built instance.
     */
    public static CheckPassageway getInstance() {
        if (mOurInstance == null) {
            synchronized (CheckPassageway.class) {
                if (mOurInstance == null) {
                    mOurInstance = new CheckPassageway();
                }
            }
        }
        return mOurInstance;
    }

    /**
     * Clears the list first, then rebuilds it. Each channel element gives hosts from only the
     * first key found, in the order im_server, https_domain, https_ip, http_domain, http_ip, and
     * that key sets the type. A host is kept only when it, query_path and detect_path are all
     * non-empty. Example: {"channel":[{"http_domain":["h"]}],"query_path":"/q","detect_path":"/d"}
     * yields one http entry for host h.
     */
    public void createPassageways(JSONObject data) throws JSONException {
        passageways.clear();

        JSONArray channelArr = data.optJSONArray("channel");

        String detectInterval = data.optString("detect_interval");
        String queryPath = data.optString("query_path");
        String detectPath = data.optString("detect_path");

        // Only a switch value of exactly 1 turns checking on; a missing key reads as 0.
        mIsNeedCheck=data.optInt("switch")==1?true:false;

        if (channelArr != null) {
            int len = channelArr.length();
            for (int i = 0; i < len; i++) {
                JSONObject json = channelArr.optJSONObject(i);

                if (json != null) {
                    JSONArray arr = null;
                    boolean exist = false;
                    String type = "im";
                    if (json.has("im_server")) {
                        arr = json.optJSONArray("im_server");
                        exist = true;
                        type = "im";
                    } else if (json.has("https_domain")) {
                        arr = json.optJSONArray("https_domain");
                        exist = true;
                        type = "https";
                    } else if (json.has("https_ip")) {
                        arr = json.optJSONArray("https_ip");
                        exist = true;
                        type = "https";
                    } else if (json.has("http_domain")) {
                        arr = json.optJSONArray("http_domain");
                        exist = true;
                        type = "http";
                    } else if (json.has("http_ip")) {
                        arr = json.optJSONArray("http_ip");
                        exist = true;
                        type = "http";
                    }
                    if (exist && arr != null) {
                        int arrLen = arr.length();

                        for (int j = 0; j < arrLen; j++) {
                            // Unlike the opt calls above, this get call can throw JSONException,
                            // which ends the rebuild partway with the list already cleared.
                            String host = arr.getString(j);

                            if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(queryPath)
                                    && !TextUtils.isEmpty(detectPath)) {
                                Passageway passageway = new Passageway();
                                try {
                                    // All entries parse the same string, so the result is the same
                                    // each time: "45" gives 45, while "" or "abc" gives 30.
                                    timeOut = Long.valueOf(detectInterval);
                                } catch (NumberFormatException e) {
                                    timeOut = 30;
                                }
                                passageway.setDetectInterval(detectInterval);
                                passageway.setDetectPath(detectPath);
                                passageway.setQueryPath(queryPath);
                                passageway.setHost(host);
                                passageway.setType(type);
                                passageways.add(passageway);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Query body: the device CUID from CommonParam and a fixed query_type of "21".
     */
    public JSONObject createMsgContent(Context context) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("CUID", CommonParam.getCUID(context));
        object.put("query_type", "21");
        return object;
    }

    /**
     * Clones each non-null entry from curIndex onward, so callers can change the copies without
     * touching the shared list.
     */
    public List<Passageway> getOptimalPassageway() {
        List<Passageway> optimalContentList = new ArrayList<Passageway>();
        int len = passageways.size();
        for (int i = curIndex; i < len; i++) {
            Passageway passageway = passageways.get(i);
            if (passageway != null) {
                try {
                    optimalContentList.add((Passageway) passageway.clone());
                } catch (CloneNotSupportedException e) {
                    Passageway temp = new Passageway();
                    temp.setDetectInterval(passageway.getDetectInterval());
                    temp.setDetectPath(passageway.getDetectPath());
                    temp.setHost(passageway.getHost());
                    temp.setQueryPath(passageway.getQueryPath());
                    temp.setType(passageway.getType());
                    e.printStackTrace();
                }
            }
        }
        return optimalContentList;
    }

    /**
     * The url is host plus query path, with no scheme; SendMessageTask adds the scheme later.
     * Sequence numbers are taken in list order and all params have NORMAL priority, so the queue
     * yields them in list order. When no entry qualifies, a single im param with an empty url is
     * queued instead.
     */
    public SendMessageTask createSendQueue() {
        BlockingQueue<TaskParams> taskParams = new PriorityBlockingQueue<SendMessageTask.TaskParams>();
        int len = passageways.size();
        Log.v("jianchuanli",""+curIndex);
        for (int i = curIndex; i < len; i++) {
            Passageway passageway = passageways.get(i);
            if (passageway != null) {
                TaskParams param = new TaskParams();
                param.url = passageway.getHost() + passageway.getQueryPath();
                param.type = passageway.getType();
                param.setSequence(getSequenceNumber());
                taskParams.add(param);
            }
        }
        if (taskParams.size() <= 0) {
            TaskParams param = new TaskParams();
            param.url = "";
            param.type = "im";
            param.setSequence(getSequenceNumber());
            taskParams.add(param);
        }
        SendMessageTask task = new SendMessageTask(taskParams);
        task.setSequence(getSequenceNumber());
        return task;
    }

    public long getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(long timeOut) {
        this.timeOut = timeOut;
    }

    /**
     * Thread-safe and strictly increasing across all callers; the first value returned is 1.
     */
    public int getSequenceNumber() {
        return mSequenceGenerator.incrementAndGet();
    }

    public LinkedList<Passageway> getPassageways() {
        return passageways;
    }

    public boolean isNeedOpenCheck(){
        return mIsNeedCheck;
    }

    public void destroy() {
        this.curIndex = 0;
        mOurInstance = null;
    }
}
