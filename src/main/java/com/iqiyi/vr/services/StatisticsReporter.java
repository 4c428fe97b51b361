/*
 * Turns UI events into statistics records. Each send method checks its required arguments,
 * replaces null optional ones with empty strings, wraps them in a typed params object and enqueues
 * it on the StatisticWorker singleton, which posts it. The many alias methods below only forward
 * to those send methods, so each event kind is validated in one place. flushPending uses the
 * worker's separate one-off GET path, and resetSession goes to SystemInfo, so neither touches the
 * queues.
 */
package com.iqiyi.vr.services;

import com.iqiyi.vr.systemservice.SystemInfo;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.services.statistics.StatisticWorker;
import com.iqiyi.vr.services.statistics2.DaysStatParams;
import com.iqiyi.vr.services.statistics2.PageBlockStatParams;
import com.iqiyi.vr.services.statistics2.PageClickStatParams;
import com.iqiyi.vr.services.statistics2.PageShowStatParams;
import com.iqiyi.vr.services.statistics2.QosUrlBuilder;
import com.iqiyi.vr.services.statistics2.StartStatParams;

public class StatisticsReporter {

    private static StatisticsReporter instance;
    private String tag = getClass().getSimpleName();

    public static synchronized StatisticsReporter getInstance() {
        if (instance == null) {
            instance = new StatisticsReporter();
        }

        return instance;
    }

    private StatisticsReporter() {
        // The returned value is discarded, and getVersion returns 0 in every case.
        getVersion();
    }

    public int getVersion() {
        return 0;
    }

    /**
     * A null destination page is logged and dropped. A self-transition is also dropped: srcPage
     * "home" with destPage "home" enqueues nothing. A null srcPage becomes "", which differs from
     * "home", so that event is enqueued.
     */
    public void sendPageChange(String destPage, String srcPage,String block, String rseat, String params) {
        if (destPage == null) {
            Logger.error(tag, "rpage can not be null when OnActionShow");
            return;
        }

        srcPage = srcPage == null ? "" : srcPage;
        block = block == null ? "" : block;
        rseat = rseat == null ? "" : rseat;
        params = params == null ? "" : params;

        if (!srcPage.equals(destPage)) {
            Logger.info(tag, "SendPageChangeStatistic : srcpage is " + srcPage + "  and destpage is " + destPage);
            StatisticWorker.getInstance().enqueue(new PageShowStatParams(destPage, srcPage,block,rseat,params));
        }
    }

    public void sendPositionClick(String rPage, String block, String rSeat,String buy, String position, String pos) {
        // Passes an empty metaData, so this path reaches the same validation and the same queue as
        // the detailed variant.
        sendPositionClickDetail(rPage, block, rSeat, "",buy, position,pos);
    }

    public void sendPositionClickDetail(String rPage, String block, String rSeat, String metaData,String buy, String position,String pos) {
        // rPage and block are required, and every other field is sent as "" when null. The
        // PageBlockStatParams built here is routed by the worker to its click queue.
        if (rPage == null || block == null) {
            Logger.error(tag, "rpage or block can not be null when OnRseatPositionClick");
            return;
        }

        rSeat = rSeat == null ? "" : rSeat;
        metaData = metaData == null ? "" : metaData;
        buy = buy == null ? "" : buy;
        position = position == null ? "" : position;
        pos = pos == null ? "" : pos;

        StatisticWorker.getInstance().enqueue(new PageBlockStatParams(rPage, block, rSeat, metaData,position,buy,pos));
    }

    public void sendBlockShow(String rPage, String block, String params) {
        // rPage and block are required. The PageClickStatParams built below is routed by the
        // worker to its block-show queue.
        if (rPage == null || block == null) {
            Logger.error(tag, "rpage or block can not be null when OnBlockShow");
            return;
        }

        params = params == null ? "" : params;

        StatisticWorker.getInstance().enqueue(new PageClickStatParams(rPage, block, params));
    }

    public void sendAppStartup(String loginUId, String param) {
        // There is no argument check here: nulls go straight into DaysStatParams, which the worker
        // keeps in its startup queue.
        StatisticWorker.getInstance().enqueue(new DaysStatParams(loginUId,param));
    }

    public void sendAppQuit(String loginUId, String buyInfo, String param) {
        // The StartStatParams built here goes to the worker's quit queue and, like startup events,
        // is posted to the worker's startup/quit path.
        StatisticWorker.getInstance().enqueue(new StartStatParams(loginUId,buyInfo,param));
    }

    public void flushPending() {
        // Sends the URL from QosUrlBuilder as a GET with no initial delay, bypassing the event
        // queues. The worker retries a non-200 result after a growing delay.
        StatisticWorker.getInstance().postSpecialStatistics(QosUrlBuilder.getInstance().getUrl(), 0);
    }

    // the names other screens call these by

    public void report(String loginUId, String param) {
        // The two-argument report is the startup event, while the three- and seven-argument
        // overloads map to app quit and detailed click, so the argument count alone picks the
        // event kind.
        sendAppStartup(loginUId, param);
    }

    public void postBody(String loginUId, String param) {
        sendAppStartup(loginUId, param);
    }

    public void reportStartup(String loginUId, String param) {
        sendAppStartup(loginUId, param);
    }

    public void report(String loginUId, String buyInfo, String param) {
        sendAppQuit(loginUId, buyInfo, param);
    }

    public void reportClick(String rPage, String block, String rSeat, String buy, String position, String pos) {
        sendPositionClick(rPage, block, rSeat, buy, position, pos);
    }

    public void postEvent(String rPage, String block, String rSeat, String buy, String position, String pos) {
        sendPositionClick(rPage, block, rSeat, buy, position, pos);
    }

    public void reportClick(String rPage, String block, String rSeat, String metaData, String buy, String position, String pos) {
        sendPositionClickDetail(rPage, block, rSeat, metaData, buy, position, pos);
    }

    public void reportPositionClick(String rPage, String block, String rSeat, String metaData, String buy, String position, String pos) {
        sendPositionClickDetail(rPage, block, rSeat, metaData, buy, position, pos);
    }

    public void report(String rPage, String block, String rSeat, String metaData, String buy, String position, String pos) {
        sendPositionClickDetail(rPage, block, rSeat, metaData, buy, position, pos);
    }

    public void sendEvent(String rPage, String block, String rSeat, String metaData, String buy, String position, String pos) {
        sendPositionClickDetail(rPage, block, rSeat, metaData, buy, position, pos);
    }

    public void sendClickStatistic(String rPage, String block, String rSeat) {
        // Only page, block and seat are supplied here. buy, position and pos go as "", and
        // metaData is also "" through sendPositionClick.
        sendPositionClick(rPage, block, rSeat, "", "", "");
    }

    public void reportBlockShow(String rPage, String block, String params) {
        sendBlockShow(rPage, block, params);
    }

    public void recordBlockShow(String rPage, String block, String params) {
        sendBlockShow(rPage, block, params);
    }

    public void sendPageChangeStatistic(String destPage, String srcPage, String block, String rseat, String params) {
        sendPageChange(destPage, srcPage, block, rseat, params);
    }

    public void reportPageView(String destPage, String srcPage, String block, String rseat, String params) {
        sendPageChange(destPage, srcPage, block, rseat, params);
    }

    public void reportPageShow(String destPage, String srcPage, String block, String rseat, String params) {
        sendPageChange(destPage, srcPage, block, rseat, params);
    }

    public void persistPending() {
        // Forwards to flushPending, so this sends the QoS request. It does not call
        // StatisticWorker.persistPending or write anything to the database.
        flushPending();
    }

    // a new session id for the reports that follow
    public void resetSession() {
        SystemInfo.getInstance().refreshGuid();
    }
}
