/*
 * Models one analytics request: target URL, parameter map, send policy, HTTP method, delay and
 * retry state. Instances come from a synchronized pool holding up to 10. create reuses a released
 * instance or builds a new one, setup stamps the creation time, and recycle resets pooled
 * instances and returns them. Callers add parameters with addParam. Shared default parameters and
 * secure parameters are each merged at most once, by processors found through PingbackUrlManager.
 * The package-private retry, updateDelayTarget and resetId adjust scheduling state, while getPath
 * and getQueryParams split the URL lazily and cache the result.
 */
package org.velreren.android.pingback;

import static org.velreren.android.pingback.BatchType.BATCH;
import static org.velreren.android.pingback.HttpMethod.GET;
import static org.velreren.android.pingback.HttpMethod.POST;
import static org.velreren.android.pingback.SendPolicy.ACCUMULATE;
import static org.velreren.android.pingback.SendPolicy.DELAY;
import static org.velreren.android.pingback.SendPolicy.IMMEDIATELY;

import android.support.v4.util.Pools;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.velreren.android.pingback.internal.log.PingbackLogger;
import org.velreren.android.pingback.internal.util.StringUtils;
import org.velreren.android.pingback.processor.PingbackProcessor;
import org.velreren.android.pingback.utils.UrlParser;

public final class Pingback implements Serializable {
    /**
     * Holds at most 10 released instances; SynchronizedPool lets acquire and release be called
     * from several threads.
     */
    private static final Pools.Pool<Pingback> pool = new Pools.SynchronizedPool<>(10);
    /**
     * setup gives trackId the same value as time, the creation time in ms; reset sets both to -1.
     */
    private long trackId;
    /**
     * -1 means no id yet, and isIdAssigned treats only positive values as assigned.
     */
    private long id;
    private long time;
    private String url;
    private Map<String, String> params;
    private SendPolicy sendPolicy;
    /**
     * Pingback send method
     */
    private HttpMethod method;
    private BatchType batchType;
    /**
     * Absolute wall-clock time in ms at which a DELAY pingback is due, or 0 when none; delay holds
     * the relative wait in ms.
     */
    private long delayTargetTime = 0;
    private long delay;
    /**
     * Pingback Retry
     */
    private int retryCount;
    /**
     * retryTimes is the cap fixed once by setRetryTimes. retryCount becomes 1 when retries are
     * enabled and grows by one on each successful retry call.
     */
    private int retryTimes;

    private Map<String, String> queryParams;
    private String path;
    private boolean addDefaultParams;
    private boolean secure;
    /**
     * Transient, so a deserialized instance has pooled false and recycle keeps it out of the pool.
     */
    private transient boolean pooled = false;

    private transient long trackTime = 0;

    /**
     * These flags make applyDefaultParams run each processor at most once; resetFields clears them
     * for the next use.
     */
    private boolean defaultsApplied;
    private boolean secureApplied;

    @Deprecated protected Pingback(String url, Map<String, String> params,
                                   SendPolicy sendPolicy, BatchType batchType,
                                   HttpMethod method, boolean addDefaultParams) {
        id = -1;
        setup(url, params, sendPolicy, batchType, method, addDefaultParams);
    }

    private static HttpMethod defaultMethod() {
        return GET;
    }

    public static Pingback obtain() {
        // Returns an instance with IMMEDIATELY policy, default params on, and a null URL and
        // params; getUrl later falls back to the default URL.
        return obtain(IMMEDIATELY);
    }

    private static Pingback obtain(SendPolicy sendPolicy) {
        return create(null, null, sendPolicy, true);
    }

    @Deprecated public static Pingback obtain(String url) {
        // Chains setUrl and skipDefaultParams on a fresh obtain(), so no processor merge happens
        // for this pingback.
        return obtain().setUrl(url).skipDefaultParams();
    }

    @Deprecated public static Pingback create(String url, Map<String, String> params,
                                              SendPolicy sendPolicy, boolean addDefaultParams) {
        // Pooled and new instances both pass through setup, so each returned instance has BATCH,
        // GET, the given policy and a fresh timestamp.
        Pingback pingback = pool.acquire();
        if (pingback == null) {
            PingbackLogger.verbose("PingbackManager.PingbackClass", "Create new");
            pingback = new Pingback(url, params, sendPolicy, BATCH, defaultMethod(), addDefaultParams);
        } else {
            PingbackLogger.verbose("PingbackManager.PingbackClass", "Obtained from pool");
            pingback.setup(url, params, sendPolicy, BATCH, defaultMethod(), addDefaultParams);
        }
        // Must come after setup, whose resetFields clears pooled; without this line recycle would
        // never return the instance to the pool.
        pingback.pooled = true;
        return pingback;
    }

    /**
     * Only instances handed out by create are reset and released. The caller must not use the
     * instance afterwards, because create may hand it out again.
     */
    public void recycle() {
        if (pooled) {
            // reset clears pooled, so a second recycle call on the same instance skips this block
            // entirely.
            reset();
            try {
                if (pool.release(this)) {
                    PingbackLogger.verbose("PingbackManager.PingbackClass", "Pingback recycled.");
                } else {
                    PingbackLogger.verbose("PingbackManager.PingbackClass", "Pool is full.");
                }
            } catch (IllegalStateException e) {
                PingbackLogger.verbose("PingbackManager.PingbackClass", "Already in pool.");
            }
        }
    }

    private void setup(String url, Map<String, String> params,
                       SendPolicy sendPolicy, BatchType batchType,
                       HttpMethod method,
                       boolean addDefaultParams) {
        this.url = url;
        this.params = params;
        this.sendPolicy = sendPolicy;
        this.batchType = batchType;
        this.method = method;
        this.addDefaultParams = addDefaultParams;
        this.time = System.currentTimeMillis();
        trackId = time;
        // Runs after the assignments to clear delay, retry, id, flags and URL-parse caches left
        // over from a previous use.
        resetFields();
        checkConfig();
    }

    private void reset() {
        url = null;
        params = null;
        // A recycled instance waits in the pool with ACCUMULATE policy, and setup replaces that
        // with the policy given to create.
        sendPolicy = ACCUMULATE;
        batchType = BATCH;
        method = defaultMethod();
        addDefaultParams = true;
        secure = false;
        time = -1;
        trackId = -1;
        resetFields();
    }

    private void resetFields() {
        delay = 0;
        retryCount = 0;
        retryTimes = 0;
        delayTargetTime = 0;
        queryParams = null;
        path = null;
        pooled = false;
        trackTime = -1;
        id = -1;
        defaultsApplied = false;
        secureApplied = false;
    }

    public Pingback setUrl(String url) {
        this.url = url;
        return this;
    }

    public Pingback usePost() {
        this.method = POST;
        return this;
    }

    public final String getUrl() {
        // Stores the fallback in url, so from then on the default URL is this pingback's own URL.
        if (StringUtils.isNullOrEmpty(url)) url = PingbackUrlManager.getInstance().getDefaultUrl();
        return url;
    }


    public final Map<String, String> getParams() {
        ensureParams();
        // Default parameters are merged here only while logging is enabled; otherwise
        // applyDefaultParamsNow performs the merge.
        if (PingbackLogger.isEnabled()) {
            applyDefaultParams();
        }
        return params;
    }

    private void applyDefaultParams() {
        // The processor is looked up by the full URL, which getUrl may first fill with the
        // default. defaultsApplied is set even when nothing matches, so the warning appears once.
        if (addDefaultParams && !defaultsApplied) {
            PingbackProcessor processor = PingbackUrlManager.getInstance().findProcessor(getUrl());
            if (processor != null) {
                processor.process(this);
            } else {
                PingbackLogger.warn("PingbackManager.PingbackClass", "No common parameters registered for url: ", getUrl());
            }
            defaultsApplied = true;
        }
        // Secure pingbacks get a second pass from the single processor that PingbackUrlManager
        // holds.
        if (secure && !secureApplied) {
            ensureParams();
            PingbackProcessor processor = PingbackUrlManager.getInstance().getProcessor();
            if (processor != null) {
                processor.process(this);
            }
            secureApplied = true;
        }
        if (!TextUtils.isEmpty(url) && !url.contains("stime=")) {
            addParamIfAbsent("stime", String.valueOf(time));
        }

    }

    /**
     * A null value is skipped, so any earlier value for the key stays; a non-null value overwrites
     * it. LinkedHashMap keeps keys in insertion order.
     */
    public Pingback addParam(String key, String value) {
        ensureParams();
        if (value != null) {
            params.put(key, value);
        }
        return this;
    }

    public Pingback addParamIfAbsent(String key, String value) {
        // While params is null the key cannot be present, so control goes straight to addParam,
        // which creates the map.
        return params == null || !params.containsKey(key) ? addParam(key, value) : this;
    }

    private void ensureParams() {
        if (params == null) params = new LinkedHashMap<>();
    }

    public Pingback setDelay(long delayMillis) {
        // Waits under 1000 ms count as none: 999 gives delay 0 and IMMEDIATELY, while 1500 gives
        // delay 1500 and DELAY. Either branch replaces any policy set earlier.
        if (delayMillis >= 1000) {
            delay = delayMillis;
            sendPolicy = DELAY;
            PingbackLogger.info("PingbackManager.PingbackClass", "Set delay: ", delayMillis, " ms");
        } else {
            delay = 0;
            delayTargetTime = 0;
            sendPolicy = IMMEDIATELY;
        }
        return this;
    }

    public Pingback setDelaySeconds(long delaySeconds) {
        // Seconds become ms, so 2 becomes 2000 and selects DELAY.
        return setDelay(delaySeconds * 1000);
    }

    public Pingback skipDefaultParams() {
        addDefaultParams = false;
        return this;
    }

    public Pingback setSecure(boolean secure) {
        this.secure = secure;
        return this;
    }

    public boolean isSecure() {
        return secure;
    }

    public Pingback retryThreeTimes() {
        // With a cap of 3 and retryCount starting at 1, retry succeeds at counts 1 and 2 only,
        // giving two resends.
        return setRetryTimes(3);
    }

    boolean hasRetry() {
        return retryTimes != 0;
    }

    public Pingback setRetryTimes(int retryTimes) {
        // Only the first call takes effect, because it sets retryCount to 1 and later calls,
        // including ones made after retries, see a positive count. Values of 10 or more are stored
        // as 10, so 15 becomes 10.
        if (retryCount <= 0) {
            if (retryTimes >= 10) {
                this.retryTimes = 10;
            } else {
                this.retryTimes = retryTimes;
            }
            this.retryCount = 1;
        }
        return this;
    }

    long updateDelayTarget() {
        // The due time is recomputed from now, so each call moves a DELAY pingback's target a full
        // delay ahead; any other policy gives 0.
        if (sendPolicy == DELAY) {
            this.delayTargetTime = System.currentTimeMillis() + delay;
            PingbackLogger.verbose("PingbackManager.PingbackClass", "Delay target time updated: ", delayTargetTime);
        } else {
            this.delayTargetTime = 0;
        }

        return delayTargetTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    void resetId() {
        this.id = -1;
    }

    public long getId() {
        return id;
    }

    public boolean isIdAssigned() {
        // Ids start at -1, so both 0 and negative values mean unassigned.
        return id > 0;
    }

    public SendPolicy getSendPolicy() {
        return sendPolicy;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public BatchType getBatchType() {
        return batchType;
    }

    public long getDelayTargetTime() {
        return delayTargetTime;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getDelay() {
        return delay;
    }

    public boolean isAddDefaultParams() {
        return addDefaultParams;
    }

    private void parseUrl() {
        // path doubles as the parsed flag: once it is set, the URL is not parsed again until setup
        // or reset clears it.
        if (path == null) {
            String url = getUrl();
            String queryString;
            if (url.indexOf('?') >= 0) {
                String[] result = url.split("\\?", 2);
                path = result[0];
                queryString = result[1];
            } else {
                path = url;
                queryString = null;
            }
            // With no '?' in the URL, the query string passed here is null.
            queryParams = UrlParser.parseQuery(queryString);
        }
    }

    public final String getPath() {
        parseUrl();
        return path;
    }

    public final Map<String, String> getQueryParams() {
        parseUrl();
        return queryParams;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Pingback{")
                .append("trackId=").append(trackId)
                .append(", id=").append(id)
                .append(", mSendPolicy=").append(sendPolicy)
                .append(", mBatchType=").append(batchType)
                .append(", mPbMethod=").append(method)
                .append(", mAddDefaultParams=").append(addDefaultParams);
        // A cap of 10 or more is shown as guaranteed; setRetryTimes never stores a cap above 10.
        if (retryTimes >= 10) {
            builder.append(", Retry=[Guaranteed], Requested=").append(retryCount);
        } else if (retryTimes > 0) {
            builder.append(", Retry=").append(retryCount).append("/").append(retryTimes);
        } else {
            builder.append(", Retry=[DISABLED]");
        }
        builder.append(", mParams=").append(params)
                .append(", mUrl=").append(url)
                .append('}');
        return builder.toString();
    }

    private void checkConfig() {
        // Runs only while logging is on. A query string in the URL is logged at info level for GET
        // and at warning level for POST.
        if (PingbackLogger.isEnabled()) {
            if (!TextUtils.isEmpty(url) && url.indexOf('?') >= 0) {
                if (method == GET) {
                    PingbackLogger.info("PingbackManager.PingbackClass", "Passing pingback parameters in Url query string! -- ", url);
                } else {
                    PingbackLogger.warn("PingbackManager.PingbackClass", "Passing pingback parameters in Url query string while Posting -- ", url);
                }
            }
            if (delay > 0 && sendPolicy != DELAY) {
                PingbackLogger.verbose("PingbackManager.PingbackClass", new RuntimeException("Invalid Pingback config: Set a delay time but mSendPolicy is not DELAY!"));
            }
        }
    }

    public long getTrackTime() {
        return trackTime;
    }

    public void setTrackTime(long trackTime) {
        this.trackTime = trackTime;
    }

    /**
     * The time when current pingback created.
     */
    public long getTime() {
        return time;
    }

    boolean retry() {
        // The delay grows by 10 s per attempt, up to 300 s: count 1 gives 10 s and count 2 gives
        // 20 s. The count before the increment is sent as retry_times. Every computed delay is at
        // least 10000 ms, so setDelaySeconds switches the policy to DELAY.
        long retry = 0;
        if (retryCount < retryTimes) {
            long currentCount = retryCount;
            retry = retryCount * 10;
            if (retry > 300) retry = 300;
            retryCount++;
            setDelaySeconds(retry);
            addParam("retry_times", String.valueOf(currentCount));
            return true;
        }
        return false;
    }

    /**
     * Public entry to the once-only merge of default, secure and stime parameters, whether or not
     * logging is enabled.
     */
    public final void applyDefaultParamsNow() {
        applyDefaultParams();
    }
}
