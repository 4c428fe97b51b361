/*
 * Records ad-statistics pingbacks around the boot screen flow and keeps the stored boot screen
 * items in step with each new request. initialize hands in the storage and pingback objects that
 * the other instance methods use, so it has to run first. Each reporting method builds an
 * extra-parameter map that starts with the request server time from SharedPreferenceManager. It
 * then picks an event name from a numeric state, which is passed in, read from preferences or read
 * from a stored item's download state, and sends the map through
 * PingbackController.addStatisticsPingback. A static flag shared by all instances limits the
 * not-enough-space event to one send per process.
 */
package com.norvabex.ads.internal.monitor;

import android.content.ContentValues;

import com.norvabex.ads.internal.common.CupidContext;
import com.norvabex.ads.internal.common.CupidUtils;
import com.norvabex.ads.internal.common.Logger;
import com.norvabex.ads.internal.model.AdInfo;
import com.norvabex.ads.internal.net.PingbackController;
import com.norvabex.ads.internal.persist.SharedPreferenceManager;
import com.norvabex.ads.internal.persist.StorageManager;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * Summary:
 * - Add statistics pingback
 * </pre>
 */
public class StatisticsMonitor {

    /**
     * Set by initialize and null until then, so storage-backed methods need initialize to have run
     * first.
     */
    private StorageManager storageManager = null;
    private PingbackController pingbackController = null;

    /**
     * Do statistics monitor initialize.
     * 
     * @param storageManager
     *            The storage manager.
     * @param pingbackController
     *            The pingback controller.
     */
    public void initialize(StorageManager storageManager, PingbackController pingbackController) {
        this.storageManager = storageManager;
        this.pingbackController = pingbackController;
    }

    /**
     * Insert boot screen items.
     * 
     * @param requestId
     *            The item's request id.
     * @param values
     *            Values stored in item.
     */
    public void insertBootScreenItems(String requestId, List<ContentValues> values) {
        // A true result means the id was seen before, so the stored items are left untouched; only
        // a false result rewrites the table below.
        boolean hasRecord = SharedPreferenceManager.getInstance().compareAndRecordRequestId(requestId);
        if (hasRecord) {
            Logger.d("insertBootScreenItems(): has record: " + requestId);
        } else {
            // The table is created before it is cleared and filled, and the clear means it
            // afterwards holds only this batch, not items from earlier requests.
            storageManager.createBootScreenTable();
            storageManager.clearBootScreenItems();

            // insert values
            for (ContentValues value : values) {
                storageManager.insertBootScreenItem(value);
            }
        }
    }

    /**
     * Deal with boot screen relative scene.
     * 
     * @param state
     *            The cupid state.
     * @param context
     *            The cupid context information.
     * @param extra
     *            Other extra information.
     */
    public void manipulateBootScreenRelativeScene(int state, CupidContext context, Map<String, String> extra) {

        // server_time
        long reqServerTime = SharedPreferenceManager.getInstance().getReqServerTime();
        // The request server time goes in first, so an extra entry under "req_server_time"
        // replaces it when putAll runs.
        Map<String, String> etrMap = new HashMap<String, String>();
        etrMap.put("req_server_time", String.valueOf(reqServerTime));

        if (extra != null && !extra.isEmpty()) {
            try {
                etrMap.putAll(extra);
            } catch (Exception e) {
                Logger.e("manipulateBootScreenRelativeScene(): " + e.getMessage());
            }
        }

        // Each state code maps to one event name, and the map built above is reused in every
        // branch; a state not listed here sends nothing.
        if (32 == state) {
            pingbackController.addStatisticsPingback("inletSummation", null, context, etrMap);
        } else if (36 == state) {
            pingbackController.addStatisticsPingback("adResponseNotEmpty", null, context, etrMap);
        } else if (37 == state) {
            // Only state 37 adds the stored server state under "mrs" before sending.
            etrMap.put("mrs", "" + SharedPreferenceManager.getInstance().getServerState());
            pingbackController.addStatisticsPingback("hasPlayableAds", null, context, etrMap);
        } else if (38 == state) {
            pingbackController.addStatisticsPingback("hasEmptyTrackings", null, context, etrMap);
        } else if (11 == state) {
            pingbackController.addStatisticsPingback("adShowSuccess", null, context, etrMap);
        } else if (31 == state) {
            pingbackController.addStatisticsPingback("reqInitLogin", null, context, etrMap);
        } else if (1 == state) {
            pingbackController.addStatisticsPingback("guideForFirstStart", null, context, etrMap);
        } else if (3 == state) {
            pingbackController.addStatisticsPingback("startFromPush", null, context, etrMap);
        } else if (4 == state) {
            pingbackController.addStatisticsPingback("pulledUpByCooperationChannel", null, context, etrMap);
        } else if (40 == state) {
            pingbackController.addStatisticsPingback("responseError", null, context, etrMap);
        } else if (2 == state) {
            pingbackController.addStatisticsPingback("pulledByThird", null, context, etrMap);
        } else if (5 == state && !sendNotEnoughSpacePingback) {
            pingbackController.addStatisticsPingback("notEnoughSpace", null, context, etrMap); // once per process
            sendNotEnoughSpacePingback = true;
        } else if (6 == state) { // SDK request check
            pingbackController.addStatisticsPingback("checkReqTotal", null, context, etrMap);
        } else if (10 == state) {
            // checkFirstFrom comes from the extra map; for example extra {checkFirstFrom: "2"}
            // with state 10 sends "checkReqSuccessByPush", while a missing key or "1" sends
            // "checkReqSuccess".
            String checkFirstFrom = etrMap.get("checkFirstFrom");
            if (checkFirstFrom != null && checkFirstFrom.equals("2")) {
                pingbackController.addStatisticsPingback("checkReqSuccessByPush", null, context, etrMap);
            } else {
                pingbackController.addStatisticsPingback("checkReqSuccess", null, context, etrMap);
            }
        } else if (8 == state) {
            pingbackController.addStatisticsPingback("checkReqTimeout", null, context, etrMap);
        } else if (7 == state) {
            pingbackController.addStatisticsPingback("checkReqError", null, context, etrMap);
        } else if (9 == state) {
            // Same split as state 10: a value of "2" selects the push variant of the
            // not-first-showing event.
            String checkFirstFrom = etrMap.get("checkFirstFrom");
            if (checkFirstFrom != null && checkFirstFrom.equals("2")) {
                pingbackController.addStatisticsPingback("notFirstShowingByPush", null, context, etrMap);
            } else {
                pingbackController.addStatisticsPingback("notFirstShowing", null, context, etrMap);
            }
        } else if (12 == state) {
            pingbackController.addStatisticsPingback("creativeError", null, context, etrMap);
        } else if (41 == state) {
            pingbackController.addStatisticsPingback("hotStartWithoutColdStart", null, context, etrMap);
        } else if (42 == state) {
            pingbackController.addStatisticsPingback("hotStartIsNotOpen", null, context, etrMap);
        } else if (43 == state) {
            pingbackController.addStatisticsPingback("hotStartImpressionIntervalNotFit", null, context, etrMap);
        } else if (44 == state) {
            pingbackController.addStatisticsPingback("hotStartOutMaxImpressions", null, context, etrMap);
        } else if (45 == state) {
            pingbackController.addStatisticsPingback("hotStartBannedByConfig", null, context, etrMap);
        } else if (13 == state) {
            pingbackController.addStatisticsPingback("hotStartIntervalNotFit", null, context, etrMap);
        }
    }

    /**
     * Passes the key, token flag and state straight to storage; initialize must have run first.
     */
    public void updateBootScreenItem(String key, String tokenFlag, int state) {
        storageManager.updateBootScreenItem(key, tokenFlag, state);
    }

    /**
     * Adding statistics on no ad response.
     * 
     * @param context
     *            The cupid context information.
     * @param errMsg
     *            Error message.
     */
    public void onWithNoAd(CupidContext context, String errMsg) {
        // The server state read from preferences, not a parameter, decides which event is sent
        // below.
        int serverState = SharedPreferenceManager.getInstance().getServerState();
        long reqServerTime = SharedPreferenceManager.getInstance().getReqServerTime();
        Logger.d("onWithNoAd(): serverState: " + serverState + ", reqServerTime: " + reqServerTime);

        Map<String, String> etrMap = new HashMap<String, String>();
        etrMap.put("req_server_time", String.valueOf(reqServerTime));

        try {
            // URL-encoding in UTF-8 turns, for example, "no ad" into "no+ad"; if encoding throws,
            // the unencoded message is stored instead.
            errMsg = URLEncoder.encode(errMsg, "UTF-8");
        } catch (Exception e) {
            Logger.e("onWithNoAd():", e);
        }
        etrMap.put("errorMessage", errMsg);

        // State 39 sends "outOfValidPeriod"; every other value sends "noValidAdInfo".
        if (39 == serverState) {
            pingbackController.addStatisticsPingback("outOfValidPeriod", null, context, etrMap);
        } else {
            pingbackController.addStatisticsPingback("noValidAdInfo", null, context, etrMap);
        }
    }

    public void onWithNoAdServerData(CupidContext context) {
        int serverState = SharedPreferenceManager.getInstance().getServerState();
        long reqServerTime = SharedPreferenceManager.getInstance().getReqServerTime();
        Logger.d("onWithNoAdServerData(): serverState: " + serverState + ", reqServerTime: " + reqServerTime);

        // server_time
        Map<String, String> etrMap = new HashMap<String, String>();
        etrMap.put("req_server_time", String.valueOf(reqServerTime));
        // Only state 34 also appends the stored mixer error extras to the map; any state other
        // than 33 or 34 sends "debugInfoDeleted".
        if (33 == serverState) {
            pingbackController.addStatisticsPingback("adMixerTimeout", null, context, etrMap);
        } else if (34 == serverState) {
            SharedPreferenceManager.getInstance().appendMixerErrExtras(etrMap);
            pingbackController.addStatisticsPingback("adMixerError", null, context, etrMap);
        } else {
            pingbackController.addStatisticsPingback("debugInfoDeleted", null, context, etrMap);
        }
    }

    public void onCreativeNotFound(AdInfo adInfo, CupidContext context) {
        long reqServerTime = SharedPreferenceManager.getInstance().getReqServerTime();

        // server_time
        Map<String, String> etrMap = new HashMap<String, String>();
        etrMap.put("req_server_time", String.valueOf(reqServerTime));

        // When isValidStr rejects the URL, no lookup is done and nothing is sent, since the lookup
        // and every pingback sit inside this check.
        String creativeUrl = getBootScreenCreativeUrl(adInfo);
        if (CupidUtils.isValidStr(creativeUrl)) {
            // The stored item is found by creative URL, and its "downloadState" value picks the
            // event.
            ContentValues itemValue = storageManager.getBootScreenItem(creativeUrl);
            Integer creativeState = itemValue.getAsInteger("downloadState");
            Logger.d("onCreativeNotFound(): startTime: " + adInfo.getOrderStartTime() + ", creativeUrl: " + creativeUrl
                    + ", creativeState: " + creativeState);
            // A missing download state is reported as "debugInfoDeleted"; states 0 to 4 each map
            // to an event, and any other value sends nothing.
            if (creativeState == null) {
                pingbackController.addStatisticsPingback("debugInfoDeleted", adInfo, context, etrMap);
            } else if (creativeState == 0) {
                pingbackController.addStatisticsPingback("notDownloadYet", adInfo, context, etrMap);
            } else if (1 == creativeState) {
                pingbackController.addStatisticsPingback("creativeDeleted", adInfo, context, etrMap);
            } else if (2 == creativeState) {
                pingbackController.addStatisticsPingback("netNotAllowed", adInfo, context, etrMap);
            } else if (3 == creativeState) {
                pingbackController.addStatisticsPingback("downloadFailed", adInfo, context, etrMap);
            } else if (4 == creativeState) {
                // State 4 sends the same "notDownloadYet" event as state 0 but adds
                // downLoadStart=true so the two can be told apart.
                etrMap.put("downLoadStart", "true");
                pingbackController.addStatisticsPingback("notDownloadYet", adInfo, context, etrMap);
            }
        }
    }

    /**
     * A null or "image" render type reads "portraitUrl" and any other type reads "dynamicUrl"; the
     * result is "" for a null or empty creative object or when a value is not a String, and null
     * when the chosen key is missing.
     */
    private String getBootScreenCreativeUrl(AdInfo adInfo) {
        String creativeUrl = "";
        Map<String, Object> creativeObject = adInfo.getCreativeObject();
        if (creativeObject != null && !creativeObject.isEmpty()) {
            try {
                String renderType = (String) creativeObject.get("renderType");
                if (renderType == null || renderType.equals("image")) { // image
                    creativeUrl = (String) creativeObject.get("portraitUrl");
                } else {
                    creativeUrl = (String) creativeObject.get("dynamicUrl");
                }
            } catch (Exception e) {
                Logger.e("getBootScreenCreativeUrl(): ", e);
            }
        }
        return creativeUrl;
    }

    /**
     * Static, so the once-per-process limit on the not-enough-space event holds across all
     * StatisticsMonitor instances; this class never resets it.
     */
    private static boolean sendNotEnoughSpacePingback = false;

}
