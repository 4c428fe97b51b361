/*
 * Wraps the native QiyiVideo interface in a lazily created, process-wide client whose initialize
 * step must succeed before the rest of the client is ready. initialize gathers storage paths,
 * device identity and fixed client settings into one init parameter object and passes it to
 * qvInit. Only when qvInit returns 0 does it fetch an API key, set the shared initialized flag and
 * start the login and play-record bridges. Most other public methods forward to
 * QiyiVideo.getInstance(), let the native side fill a caller-supplied out-object, log any nonzero
 * status through logStatus and return that status unchanged. Count helpers convert a native
 * qv_count into a caller's qv_int_value, and the two feedback methods fetch a ticket before
 * building and saving a full feedback record.
 */
package com.iqiyi.vr.tvapi.wrapper.common;

import android.util.Log;

import com.iqiyi.vr.app.DevModeHelper;
import com.velreren.vr.app.VRApplication;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.common.passport.LoginBridge;
import com.iqiyi.vr.common.playrecord.PlayRecordBridge;
import com.iqiyi.vr.common.state.GlobalConfig;
import com.iqiyi.vr.systemservice.SystemInfo;
import com.iqiyi.vr.tvapi.convert.TvApiUtil;
import com.iqiyi.vr.utils.BackDoorUtil;
import com.iqiyi.vr.utils.StringUtils;
import com.iqiyi.vr.utils.SystemTimeProvider;

import java.io.File;
import java.util.ArrayList;

public class VrApiClient {

    /**
     * Log tag shared by every Logger and android Log call in the class; it is the fully qualified
     * class name, so log filters must match that whole string.
     */
    private static String tag = VrApiClient.class.getName();
    /**
     * Declared volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed client; without it, a thread could see a non-null reference to a client whose
     * constructor has not finished.
     */
    private static volatile VrApiClient instance = null;
    /**
     * Becomes true only on the success path of initialize, after qvInit returned 0, and is cleared
     * by uninitialize; isInitialized and isReady both report it.
     */
    private boolean initialized = false;
    private int retryCount = 0;
    private boolean paused = false;
    /**
     * Receives the key from qvGetApiKey during a successful initialize; if that call returns
     * nonzero, the field keeps its initial value.
     */
    private String apiKey = "";

    /**
     * Private so that getInstance is the only way to obtain a client and all callers share one
     * initialized flag.
     */
    private VrApiClient() {

    }

    /**
     * The first null check skips locking once the client exists; the second check, inside the
     * class lock, stops two threads that both saw null from each constructing a client.
     */
    public static VrApiClient getInstance() {
        if (instance == null) {
            synchronized (VrApiClient.class) {
                if (instance == null) {
                    instance = new VrApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * Reports whether initialize reached its success path with no uninitialize since; isReady
     * returns the same flag.
     */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Synchronized and idempotent: once initialized is true the whole block is skipped and 0 is
     * returned without calling qvInit again. Any nonzero qvInit status returns early with
     * initialized still false, so a later call starts over from scratch. The argument only
     * replaces the default retry count of 3 when it lies between 1 and 3.
     */
    public synchronized int initialize(int retry_count) {
        int status = 0;
        if (!initialized) {
            Logger.verbose(tag, "Vrapi: initialize");
            // This one object carries storage paths, device identity, fixed client constants and
            // log settings into the single qvInit call below.
            QiyiVideo.qv_init_param qv_init_param = new QiyiVideo.qv_init_param();

            // getExternalFilesDir can return null, for example when shared storage is unavailable,
            // so the app's internal files directory is used as the fallback.
            File externalFilesDir = VRApplication.getInstance().getExternalFilesDir(null);
            if (externalFilesDir == null) {
                externalFilesDir = VRApplication.getInstance().getFilesDir();
            }
            // The certificate path is always built from this path, for example "/data/x/files"
            // gives "/data/x/files/cacert.pem"; if both directories were null the path is empty
            // and certPath becomes "/cacert.pem".
            qv_init_param.path = externalFilesDir == null ? "" : externalFilesDir.getAbsolutePath();
            qv_init_param.certPath = qv_init_param.path + "/cacert.pem";

            // All device identity values come from the SystemInfo singleton and are copied as
            // returned, without checks here.
            qv_init_param.mac = SystemInfo.getInstance().getMacAddress();
            qv_init_param.dev_id = SystemInfo.getInstance().getDeviceId();
            qv_init_param.version = SystemInfo.getInstance().getAppVersion();
            qv_init_param.uuid = SystemInfo.getInstance().getUUID();

            qv_init_param.client_type = 1;
            qv_init_param.devid_passport = SystemInfo.getInstance().getMobileDeviceId();
            qv_init_param.dev_name = SystemInfo.getInstance().getDeviceModel();

            // Fixed client identifiers; the ptid literal is also returned by getPtid and sent as
            // qypid and qyid in both feedback methods, so the copies must change together.
            qv_init_param.agent_type = "176";
            qv_init_param.ptid = "02023501010000000000";

            // The debug mode value is read from BackDoorUtil at the time of each initialize and
            // passed to the native side as-is.
            qv_init_param.dbg_mode = BackDoorUtil.getDebugMode();
            // The default is 3; a caller value wins only inside 1..3, so 2 gives 2, while 0, -1 or
            // 5 all leave 3.
            qv_init_param.retry_count = 3;
            if (retry_count > 0 && retry_count <= 3) {
                qv_init_param.retry_count = retry_count;
            }
            qv_init_param.log_mode = QiyiVideo.QvLogMode.QV_LOG_MODE_HYBRID;
            // Native log level is 3 when DevModeHelper.debugMode is on and 4 otherwise; log output
            // goes through the hybrid log mode in both cases.
            qv_init_param.log_level = DevModeHelper.debugMode ? 3 : 4;
            qv_init_param.devRegTime = 0;

            // The qvInit result decides everything that follows: only status 0 goes on to the key
            // fetch, the initialized flag and bridge setup.
            status = QiyiVideo.getInstance().qvInit(qv_init_param);
            Logger.verbose(tag, "QiyiVideo.qvInit result : status = " + TvApiUtil.getStatusName(status));

            // Status 11 and every other nonzero status end the same way here, with an error log
            // and an early return that leaves initialized false.
            if (status == 11) {
                Logger.error(tag, "QiyiVideo.qvInit failed : status = " + TvApiUtil.getStatusName(status));
                return status;
            }

            if (status != 0) {
                Logger.error(tag, "QiyiVideo.qvInit failed : status = " + TvApiUtil.getStatusName(status));
                return status;
            }

            // 获取ApiKey
            QiyiVideo.qv_api_key_info keyInfo = new QiyiVideo.qv_api_key_info();
            // The key fetch is best-effort: a nonzero result leaves apiKey as it was, yet
            // initialization still completes. The key is passed on to SystemInfo only when
            // StringUtils reports it non-empty, so SystemInfo is never handed a blank key by this
            // code.
            if (QiyiVideo.getInstance().qvGetApiKey(keyInfo) == 0) {
                apiKey = keyInfo.api_key;
                Logger.verbose(tag, "QiyiVideo.qvGetApiKey : mApiKey obtained");
                if (!StringUtils.isEmpty(apiKey)) {
                    SystemInfo.getInstance().setApiKey(apiKey);
                }
            }
            // Set before initBridges runs, so any isReady or isInitialized call made during bridge
            // setup already returns true.
            initialized = true;

            Logger.info(tag, "Vrapi: initialize done");
            initBridges();
        }
        return status;
    }

    /**
     * Runs once per successful initialize while the initialize lock is still held: it syncs system
     * time, marks the API as initialized on LoginBridge before asking it to check for a transfer
     * from an old version, then registers play-record observers and starts a play-record sync.
     */
    private void initBridges() {
        SystemTimeProvider.getInstance().syncSystemTime();
        LoginBridge.getInstance().isVRApiInitSucceed = true;
        LoginBridge.getInstance().checkTransferFromOldVersion();

        PlayRecordBridge playRecordBridge = PlayRecordBridge.getInstance();
        playRecordBridge.registerObservers();
        playRecordBridge.syncPlayRecordSingleProcess();
    }

    /**
     * Returns the same ptid literal given to qvInit; the literal is repeated here rather than read
     * from the init parameters.
     */
    public String getPtid() {
        return "02023501010000000000";
    }

    /**
     * Returns the same flag as isInitialized.
     */
    public boolean isReady() {
        return initialized;
    }

    /**
     * Clears the flag first and regardless of what qvUninit returns, so a failed uninit still
     * makes the next initialize call qvInit again. Being synchronized with initialize, the two
     * never interleave.
     */
    public synchronized int uninitialize() {
        initialized = false;
        return QiyiVideo.getInstance().qvUninit();
    }

    /**
     * Wrapper pattern shared by most methods below: the native call fills the caller's out-object,
     * a nonzero status is logged by logStatus, and the status is returned unchanged for the caller
     * to check.
     */
    public int getUpgradeInfo(QiyiVideo.qv_upgrade_info upgradeInfo) {
        int status = QiyiVideo.getInstance().qvGetUpgradeInfo(upgradeInfo);
        logStatus(status, "QiyiVideo.qvGetUpgradeInfo");
        return status;
    }

    /**
     * The native count is written into the caller's qv_count directly, unlike the search and
     * head-display count helpers that copy into a qv_int_value.
     */
    public int getStartPicCount(QiyiVideo.qv_count count) {
        int status = QiyiVideo.getInstance().qvGetStartPicCount(count);
        logStatus(status, "QiyiVideo.qvGetStartPicCount");
        return status;
    }

    /**
     * The index is passed unchecked to the native call, which fills startPicInfo; an out-of-range
     * index shows up only as the returned status.
     */
    public int getStartPicInfo(int index, QiyiVideo.qv_start_pic startPicInfo) {
        int status = QiyiVideo.getInstance().qvGetStartPicInfo(index, startPicInfo);
        logStatus(status, "QiyiVideo.qvGetStartPicInfo");
        return status;
    }

    // 获取内容入口
    public int getContentEntrances(String qipuID, int cid, QiyiVideo.qv_entrance_info info) {
        int status = QiyiVideo.getInstance().qvGetContentEntrances(qipuID, cid, info);
        if (status != 0) {
            Log.v(tag, "QiyiVideo.qvGetContentEntrances failed : status = " + status);
        }
        return status;
    }

    /**
     * Neither 0 nor 5 produces a log line, yet status 5 is still returned, so callers must handle
     * it themselves; the log message names tvID as qpId.
     */
    public int getAlbumInfo(long tvID, QiyiVideo.qv_album_info albumInfo, QiyiVideo.qv_int_value totalEpisodeCount) {
        int status = QiyiVideo.getInstance().qvGetAlbumInfo(tvID, albumInfo, totalEpisodeCount);
        if (status != 0 && status != 5) {
            Log.v(tag, "QiyiVideo.qvGetDetailedAlbumInfo failed : status = " + status + ", qpId = " + tvID);
        }
        return status;
    }

    /**
     * The log line labels tvID as gameID, which helps match failures to the game requested.
     */
    public int queryGameInfo(int tvID, QiyiVideo.qv_game_info gameInfo) {
        int status = QiyiVideo.getInstance().qvQueryGameInfo(tvID, gameInfo);
        if (status != 0) {
            Log.v(tag, "QiyiVideo.qvQueryGameInfo failed : status = " + status
                    + ", gameID = " + tvID);
        }
        return status;
    }

    /**
     * The total item count is written into pContentCount by the native call.
     */
    public int queryTotalPlayMenuItemCount(long tvID, QiyiVideo.qv_int_value pContentCount) {
        int status = QiyiVideo.getInstance().qvQueryTotalPlayMenuItemCount(tvID, pContentCount);
        logStatus(status, "QiyiVideo.qvQueryTotalPlayMenuItemCount");
        return status;
    }

    /**
     * Returns only a status; no out-object is passed here.
     */
    public int queryPlayMenuItems(long tvID, int startIndex, int queryCount) {
        int status = QiyiVideo.getInstance().qvQueryPlayMenuItems(tvID, startIndex, queryCount);
        logStatus(status, "QiyiVideo.qvQueryPlayMenuItems");
        return status;
    }

    public int getPlayMenuItemCount(long tvID, QiyiVideo.qv_int_value pValValue) {
        int status = QiyiVideo.getInstance().qvGetPlayMenuItemCount(tvID, pValValue);
        logStatus(status, "QiyiVideo.qvGetPlayMenuItemCount");
        return status;
    }

    public int getPlayMenuItem(long tvID, int index, QiyiVideo.qv_play_menu_item item) {
        int status = QiyiVideo.getInstance().qvGetPlayMenuItem(tvID, index, item);
        logStatus(status, "QiyiVideo.qvGetPlayMenuItem");
        return status;
    }

    /**
     * pResultID and pItemCount are both filled by the native call; on a nonzero status their
     * contents are whatever the native side left.
     */
    public int queryNavigateInfo(int viewID, int childViewCid, int queryContentCount, QiyiVideo.qv_int_value pResultID, QiyiVideo.qv_int_value pItemCount) {
        int status = QiyiVideo.getInstance().qvQueryNavigateInfo(viewID, childViewCid, queryContentCount, pResultID, pItemCount);
        logStatus(status, "QiyiVideo.qvQueryNavigateInfo");
        return status;
    }

    public int getColumnInfo(int cid, QiyiVideo.qv_column_info info) {
        int status = QiyiVideo.getInstance().qvGetColumnInfo(cid, info);
        logStatus(status, "QiyiVideo.GetColumnInfo");
        return status;
    }

    public int getColumnPageInfo(int cid, int page, QiyiVideo.qv_page_info info) {
        int status = QiyiVideo.getInstance().qvGetColumnPageInfo(cid, page, info);
        logStatus(status, "QiyiVideo.GetColumnPageInfo");
        return status;
    }

    /**
     * pResultID is filled alongside the page info by the same native call.
     */
    public int getQueryPageInfo(int cid, int channelId, int count, QiyiVideo.qv_page_info info, QiyiVideo.qv_int_value pResultID) {
        int status = QiyiVideo.getInstance().qvGetQueryPageInfo(cid, channelId, count, info, pResultID);
        logStatus(status, "QiyiVideo.GetQueryPageInfo");
        return status;
    }

    public int getPageCardInfo(int cid, int channelId, String cardID, QiyiVideo.qv_card_info info) {
        int status = QiyiVideo.getInstance().qvGetPageCardInfo(cid, channelId, cardID, info);
        logStatus(status, "QiyiVideo.qvGetPageCardInfo");
        return status;
    }

    // 获取卡片数据
    public int queryCardContents(int viewID, int childViewCid, String cardId, int itemIndex, int locateIndex, int countSingle, int isFullCount, QiyiVideo.qv_query_count queryCount, QiyiVideo.qv_int_value pUserItem) {
        // All nine arguments go to qvQueryContents unchanged, including isFullCount as an int;
        // queryCount and pUserItem are the out-objects.
        int status = QiyiVideo.getInstance().qvQueryContents(viewID, childViewCid, cardId, itemIndex, locateIndex, countSingle, isFullCount, queryCount, pUserItem);
        logStatus(status, "QiyiVideo.qvQueryCardContents");
        return status;
    }

    // 获取普通卡片列数据
    public int getCardContentAlbum(String cardId, int index, QiyiVideo.qv_album_abstract pAlbumInfo) {
        // The index picks one album entry within the given card; the album abstract is written
        // into pAlbumInfo.
        int status = QiyiVideo.getInstance().qvGetContentAlbum(cardId, index, pAlbumInfo);
        logStatus(status, "QiyiVideo.qvGetCardContentAlbum");
        return status;
    }

    // 获取奇秀类卡片数据
    public int getCardContentQixiu(String cardId, int index, QiyiVideo.qv_qixiu_abstract qixiuAbstractInfo) {
        int status = QiyiVideo.getInstance().qvGetContentQixiu(cardId, index, qixiuAbstractInfo);
        logStatus(status, "QiyiVideo.qvGetCardContentQixiu");
        return status;
    }

    /**
     * Forwards the extra params object as-is; nothing on the Java side is kept.
     */
    public int setQixiuExtraParams(QiyiVideo.qv_qixiu_vrbke_extra_params params) {
        int status = QiyiVideo.getInstance().qvSetVRQixiuExtraParams(params);
        logStatus(status, "QiyiVideo.qvSetVRQixiuExtraParams");
        return status;
    }

    // 获取游戏卡片数据
    public int getCardContentGame(String cardId, int index, QiyiVideo.qv_game_abstract gameAbstract) {
        int status = QiyiVideo.getInstance().qvGetContentGame(cardId, index, gameAbstract);
        logStatus(status, "QiyiVideo.qvGetCardContentGame");
        return status;
    }

    // 查询剧集(综艺节目的期数)信息
    public int getEpisodeInfo(long tvID, int episodeIndex, QiyiVideo.qv_episode_info info) {
        int status = QiyiVideo.getInstance().qvGetEpisodeInfo(tvID, episodeIndex, info);
        logStatus(status, "QiyiVideo.qvGetEpisodeInfo");
        return status;
    }

    // Load Episode Info
    public int queryEpisode(long tvID, int overTime) {
        int status = QiyiVideo.getInstance().qvQueryEpisode(tvID, overTime);
        logStatus(status, "QiyiVideo.qvQueryEpisode");
        return status;
    }

    /**
     * Zeroes pCount first so a caller sees 0 on failure, then copies from a fresh qv_count only on
     * status 0. Example: native returns 7 with count 12, pCount stays 0 and 7 is returned; native
     * returns 0 with count 12, pCount becomes 12. dynmaicFlag is passed through unchanged.
     */
    public int getTotalSearchAlbumCount(String key, QiyiVideo.qv_int_value pCount, int dynmaicFlag) {
        int status;

        pCount.intValue = 0;

        QiyiVideo.qv_count count = new QiyiVideo.qv_count();
        status = QiyiVideo.getInstance().qvGetTotalSearchAlbumCount(key, count, dynmaicFlag);
        logStatus(status, "QiyiVideo.qvGetTotalSearchAlbumCount");
        if (status == 0) {
            pCount.intValue = count.count;
        }

        return status;
    }

    /**
     * Returns only a status; results are not written into any object here.
     */
    public int searchAlbums(String key, int searchCid, int pageSize) {
        int status = QiyiVideo.getInstance().qvSearchAlbums(key, searchCid, pageSize);
        logStatus(status, "QiyiVideo.qvSearchAlbums");
        return status;
    }

    /**
     * Same zero-then-copy-on-success pattern as getTotalSearchAlbumCount, without the flag
     * argument.
     */
    public int getSearchAlbumCount(String key, QiyiVideo.qv_int_value pCount) {
        int status;

        pCount.intValue = 0;

        QiyiVideo.qv_count count = new QiyiVideo.qv_count();
        status = QiyiVideo.getInstance().qvGetSearchAlbumCount(key, count);
        logStatus(status, "QiyiVideo.qvGetSearchAlbumCount");
        if (status == 0) {
            pCount.intValue = count.count;
        }

        return status;
    }

    public int getSearchAlbumAbstract(String key, int index, QiyiVideo.qv_album_abstract pAlbumInfo) {
        int status = QiyiVideo.getInstance().qvGetSearchAlbumAbstract(key, index, pAlbumInfo);
        logStatus(status, "QiyiVideo.qvGetSearchAlbumAbstract");
        return status;
    }

    /**
     * Same zero-then-copy pattern: pCount reads 0 unless the native call returns 0.
     */
    public int getSearchKeyCount(QiyiVideo.qv_int_value pCount) {
        int status;

        pCount.intValue = 0;

        QiyiVideo.qv_count count = new QiyiVideo.qv_count();
        status = QiyiVideo.getInstance().qvGetSearchKeyCount(count);
        logStatus(status, "QiyiVideo.qvGetSearchKeyCount");
        if (status == 0) {
            pCount.intValue = count.count;
        }

        return status;
    }

    /**
     * The keyword text comes back through the ppName wrapper object rather than as a return value.
     */
    public int getSearchKey(int idx, QiyiVideo.qv_pchar_wrapper ppName) {
        int status = QiyiVideo.getInstance().qvGetSearchKey(idx, ppName);
        logStatus(status, "QiyiVideo.qvGetSearchKey");
        return status;
    }

    /**
     * Returns the native status; nothing is cached on the Java side, so nothing else needs
     * clearing here.
     */
    public int clearSearchKey() {
        int status = QiyiVideo.getInstance().qvClearSearchKey();
        logStatus(status, "QiyiVideo.qvClearSearchKey");
        return status;
    }


    // 获取热搜词
    public int querySearchHotWords(QiyiVideo.qv_int_value pResultID) {
        // pResultID is the only out-object and is filled by the native call.
        int status = QiyiVideo.getInstance().qvQuerySearchHotWords(pResultID);
        logStatus(status, "QiyiVideo.qvQuerySearchHotWords");
        return status;
    }

    public int getSearchHotWord(int index, QiyiVideo.qv_pchar_wrapper word) {
        int status = QiyiVideo.getInstance().qvGetSearchHotWord(index, word);
        logStatus(status, "QiyiVideo.qvGetSearchHotWord");
        return status;
    }

    /**
     * The JSON string is handed to qvSaveRecord unchanged; record is filled by the native call.
     */
    public int saveRecord(String json, QiyiVideo.qv_record record) {
        int status = QiyiVideo.getInstance().qvSaveRecord(json, record);
        logStatus(status, "QiyiVideo.qvSaveRecord");
        return status;
    }

    public int getEpisodeRecord(long serialTvid, int episodeIndex, QiyiVideo.qv_record record) {
        int status = QiyiVideo.getInstance().qvGetEpisodeRecord(serialTvid, episodeIndex, record);
        logStatus(status, "QiyiVideo.qvGetEpisodeRecord");
        return status;
    }

    public int getLatestEpisodeRecord(long serialTvid, QiyiVideo.qv_record record) {
        int status = QiyiVideo.getInstance().qvGetLatestEpisodeRecord(serialTvid, record);
        logStatus(status, "QiyiVideo.qvGetLatestEpisodeRecord");
        return status;
    }

    /**
     * needAllInfo is an int passed through as-is; the method returns only a status.
     */
    public int syncRecords(String recordJson, int needAllInfo) {
        int status = QiyiVideo.getInstance().qvSyncRecords(recordJson, needAllInfo);
        logStatus(status, "QiyiVideo.qvSyncRecords");
        return status;
    }

    // 查询头显厂商列表
    public int queryHeadDisplayManufactures() {
        int status = QiyiVideo.getInstance().qvQueryHeadDisplayManufactures();
        logStatus(status, "QiyiVideo.qvQueryHeadDisplayManufactures");
        return status;
    }

    // 获取头显厂商数量
    public int getHeadDisplayManufactureCount(QiyiVideo.qv_int_value count) {
        // Zeroes the caller's count before the call and copies qCount only on status 0, so a
        // failed call always leaves 0 behind.
        count.intValue = 0;
        QiyiVideo.qv_count qCount = new QiyiVideo.qv_count();
        int status = QiyiVideo.getInstance().qvGetHeadDisplayManufactureCount(qCount);
        logStatus(status, "QiyiVideo.qvGetHeadDisplayManufactureCount");
        if (status == 0) {
            count.intValue = qCount.count;
        }
        return status;
    }

    // 获取头显厂商摘要
    public int getHeadDisplayManufactureAbstract(int index, QiyiVideo.qv_head_display_manufacture_abstract manufacturer) {
        int status = QiyiVideo.getInstance().qvGetHeadDisplayManufactureAbstract(index, manufacturer);
        logStatus(status, "QiyiVideo.qvGetHeadDisplayManufactureAbstract");
        return status;
    }

    public int getRecommendHeadDisplayAdaptCount(QiyiVideo.qv_int_value count) {
        // Same zero-then-copy pattern: for example status 0 with qCount 4 leaves count at 4, any
        // other status leaves 0.
        count.intValue = 0;
        QiyiVideo.qv_count qCount = new QiyiVideo.qv_count();
        int status = QiyiVideo.getInstance().qvGetRecommendHeadDisplayAdaptCount(qCount);
        logStatus(status, "QiyiVideo.qvGetRecommendHeadDisplayAdaptCount");
        if (status == 0) {
            count.intValue = qCount.count;
        }
        return status;
    }

    public int getRecommendHeadDisplayAdaptAbstract(int index, QiyiVideo.qv_head_display_adapt_abstract adaptAbstract) {
        int status = QiyiVideo.getInstance().qvGetRecommendHeadDisplayAdaptAbstract(index, adaptAbstract);
        logStatus(status, "QiyiVideo.qvGetRecommendHeadDisplayAdaptAbstract");
        return status;
    }

    public int getHeadDisplayAdaptBuyUrl(QiyiVideo.qv_pchar_wrapper pBuyUrl) {
        int status = QiyiVideo.getInstance().qvGetHeadDisplayAdaptBuyUrl(pBuyUrl);
        logStatus(status, "QiyiVideo.qvGetHeadDisplayAdaptBuyUrl");
        return status;
    }

    public int queryHeadDisplayAdapts(int tvID, int manufactureID) {
        int status = QiyiVideo.getInstance().qvQueryHeadDisplayAdapts(tvID, manufactureID);
        logStatus(status, "QiyiVideo.qvQueryHeadDisplayAdapts");
        return status;
    }

    public int getHeadDisplayAdaptCount(int manufactureID, QiyiVideo.qv_int_value count) {
        // Same zero-then-copy pattern, with the manufacturer ID passed through to select which
        // list is counted.
        count.intValue = 0;
        QiyiVideo.qv_count qCount = new QiyiVideo.qv_count();
        int status = QiyiVideo.getInstance().qvGetHeadDisplayAdaptCount(manufactureID, qCount);
        logStatus(status, "QiyiVideo.qvGetHeadDisplayAdaptCount");
        if (status == 0) {
            count.intValue = qCount.count;
        }
        return status;
    }

    public int getHeadDisplayAdaptAbstract(int manufactureID, int index, QiyiVideo.qv_head_display_adapt_abstract adaptAbstract) {
        int status = QiyiVideo.getInstance().qvGetHeadDisplayAdaptAbstract(manufactureID, index, adaptAbstract);
        logStatus(status, "QiyiVideo.qvGetHeadDisplayAdaptAbstract");
        return status;
    }

    public int getHeadDisplayAdaptInfo(int index, QiyiVideo.qv_head_display_adapt_info adaptInfo) {
        int status = QiyiVideo.getInstance().qvGetHeadDisplayAdaptInfo(index, adaptInfo);
        logStatus(status, "QiyiVideo.qvGetHeadDisplayAdaptInfo");
        return status;
    }

    public int getHardwareSelfCheckInfo(QiyiVideo.qv_hardware_self_check_params params, QiyiVideo.qv_hardware_self_check_info info) {
        int status = QiyiVideo.getInstance().qvGetHardwareSelfCheckInfo(params, info);
        logStatus(status, "QiyiVideo.qvGetHardwareSelfCheckInfo");
        return status;
    }

    public int queryCloudControlInfo(int key, long tvid, int type, QiyiVideo.qv_bs_colud_ctrl_info info) {
        int status = QiyiVideo.getInstance().qvBSQueryCloudControlInfo(key, tvid, type, info);
        logStatus(status, "QiyiVideo.qvBSQueryCloudControlInfo");
        return status;
    }

    /**
     * The only forwarding method that logs nothing: a failure is visible to the caller solely
     * through the returned status.
     */
    public int setSyncInfo(QiyiVideo.qv_sync_info syncInfo) {
        return QiyiVideo.getInstance().qvSetSyncInfo(syncInfo);
    }

    // 登录相关接口
    public int getAuthCookie(QiyiVideo.qv_authcookie authCookie) {
        int status = QiyiVideo.getInstance().qvGetAuthCookie(authCookie);
        logStatus(status, "QiyiVideo.qvGetAuthCookie");
        return status;
    }

    /**
     * Besides the int status, the native call fills status_description, so callers get detail
     * beyond the numeric code.
     */
    public int getUserInfo(String cookie, QiyiVideo.qv_user_info userInfo, QiyiVideo.qv_status_description status_description) {
        int status = QiyiVideo.getInstance().qvUserInfo(cookie, userInfo, status_description);
        logStatus(status, "QiyiVideo.qvUserInfo");
        return status;
    }

    public int getContentBuyInfo(String qipuID, int cid,
                                 QiyiVideo.qv_content_buy_params params,
                                 QiyiVideo.qv_content_buy_info info) {
        int status = QiyiVideo.getInstance().qvGetContentBuyInfo(qipuID, cid, params, info);
        logStatus(status, "QiyiVideo.qvGetContentBuyInfo");
        return status;
    }

    public int getBatchAuthentication(QiyiVideo.qv_batch_authent_params param, int contentOrderVersion,
                                      QiyiVideo.qv_batch_authent_info info) {
        int status = QiyiVideo.getInstance().qvGetBatchAuthentication(param, contentOrderVersion, info);
        logStatus(status, "QiyiVideo.qvGetBatchAuthentication");
        return status;
    }

    /**
     * cookie and set1 are passed unchanged; the available count is written into couponCount.
     */
    public int queryAvailableCouponCount(String cookie, int set1, QiyiVideo.qv_count couponCount) {
        int status = QiyiVideo.getInstance().qvQueryAvailableCouponCount(cookie, set1, couponCount);
        logStatus(status, "QiyiVideo.qvQueryAvailableCouponCount");
        return status;
    }

    /**
     * All four arguments go to qvConsumeCoupon unchanged; only a status comes back.
     */
    public int consumeCoupon(String cookie, int nIsOld, String couponUid, String txtResult) {
        int status = QiyiVideo.getInstance().qvConsumeCoupon(cookie, nIsOld, couponUid, txtResult);
        logStatus(status, "QiyiVideo.qvConsumeCoupon");
        return status;
    }

    /**
     * Both submit methods call this first and go on only when it returns 0; the ticket is copied
     * from info into the feedback record.
     */
    public int getFeedbackTicket(QiyiVideo.qv_ticket_info info) {
        int status = QiyiVideo.getInstance().qvGetFeedbackTicket(info);
        logStatus(status, "QiyiVideo.qvQueryDynamicKey");
        return status;
    }

    /**
     * status starts at 1, so when getting the ticket fails the method returns 1 instead of the
     * ticket call's own status. The record flags exactly six fields valid: ticket, entry_class,
     * fb_class, qypid, content holding txtBody, and qyid. Every other field gets is_field_valid 0
     * and explicit empty or zero data, so none keeps its constructor default.
     */
    public int submitFeedback(String txtBody) {
        int status = 1;
        QiyiVideo.qv_ticket_info ticketInfo = new QiyiVideo.qv_ticket_info();
        if (getFeedbackTicket(ticketInfo) == 0) {
            QiyiVideo.qv_feedback_info fbInfo = new QiyiVideo.qv_feedback_info();
            fbInfo.ticket.is_field_valid = 1;
            fbInfo.ticket.data = ticketInfo.ticket;
            fbInfo.entry_class.is_field_valid = 1;
            // Strings go through StringHelper.wrap, which currently returns its argument
            // unchanged; the ticket alone is copied without it.
            fbInfo.entry_class.data = StringHelper.wrap("hdm_name_android");
            fbInfo.fb_class.is_field_valid = 1;
            fbInfo.fb_class.data = StringHelper.wrap("改善建议");
            fbInfo.qypid.is_field_valid = 1;
            fbInfo.qypid.data = StringHelper.wrap("02023501010000000000");
            fbInfo.ip.is_field_valid = 0;
            fbInfo.ip.data = StringHelper.wrap("");
            fbInfo.user_agent.is_field_valid = 0;
            fbInfo.user_agent.data = StringHelper.wrap("");
            fbInfo.ie_version.is_field_valid = 0;
            fbInfo.ie_version.data = StringHelper.wrap("");
            fbInfo.email.is_field_valid = 0;
            fbInfo.email.data = StringHelper.wrap("");
            fbInfo.content.is_field_valid = 1;
            fbInfo.content.data = StringHelper.wrap(txtBody);
            fbInfo.phone.is_field_valid = 0;
            fbInfo.phone.data = StringHelper.wrap("");
            fbInfo.uplevel_url.is_field_valid = 0;
            fbInfo.uplevel_url.data = StringHelper.wrap("");
            fbInfo.v_id.is_field_valid = 0;
            fbInfo.v_id.data = StringHelper.wrap("");
            fbInfo.v_title.is_field_valid = 0;
            fbInfo.v_title.data = StringHelper.wrap("");
            fbInfo.flash_sound.is_field_valid = 0;
            fbInfo.flash_sound.data = StringHelper.wrap("");
            fbInfo.flash_version.is_field_valid = 0;
            fbInfo.flash_version.data = StringHelper.wrap("");
            fbInfo.record.is_field_valid = 0;
            fbInfo.record.data = StringHelper.wrap("");
            fbInfo.speed_test.is_field_valid = 0;
            fbInfo.speed_test.data = StringHelper.wrap("");
            fbInfo.player_version.is_field_valid = 0;
            fbInfo.player_version.data = StringHelper.wrap("");
            fbInfo.category_id.is_field_valid = 0;
            fbInfo.category_id.data = 0;
            fbInfo.isp.is_field_valid = 0;
            fbInfo.isp.data = StringHelper.wrap("");
            fbInfo.login_email.is_field_valid = 0;
            fbInfo.login_email.data = StringHelper.wrap("");
            fbInfo.city.is_field_valid = 0;
            fbInfo.city.data = StringHelper.wrap("");
            fbInfo.province.is_field_valid = 0;
            fbInfo.province.data = StringHelper.wrap("");
            fbInfo.country.is_field_valid = 0;
            fbInfo.country.data = StringHelper.wrap("");
            fbInfo.input_city.is_field_valid = 0;
            fbInfo.input_city.data = StringHelper.wrap("");
            fbInfo.input_province.is_field_valid = 0;
            fbInfo.input_province.data = StringHelper.wrap("");
            fbInfo.input_country.is_field_valid = 0;
            fbInfo.input_country.data = StringHelper.wrap("");
            fbInfo.input_isp.is_field_valid = 0;
            fbInfo.input_isp.data = StringHelper.wrap("");
            fbInfo.feedbackContent.is_field_valid = 0;
            fbInfo.feedbackContent.data = StringHelper.wrap("");
            fbInfo.rt1.is_field_valid = 0;
            fbInfo.rt1.data = 0;
            fbInfo.rt2.is_field_valid = 0;
            fbInfo.rt2.data = 0;
            fbInfo.doc_id.is_field_valid = 0;
            fbInfo.doc_id.data = StringHelper.wrap("");
            fbInfo.user_id.is_field_valid = 0;
            fbInfo.user_id.data = StringHelper.wrap("");
            fbInfo.fb_selfclass.is_field_valid = 0;
            fbInfo.fb_selfclass.data = StringHelper.wrap("");
            fbInfo.fb_applog.is_field_valid = 0;
            fbInfo.fb_applog.data = StringHelper.wrap("");
            fbInfo.format.is_field_valid = 0;
            fbInfo.format.data = StringHelper.wrap("");
            fbInfo.device_name.is_field_valid = 0;
            fbInfo.device_name.data = StringHelper.wrap("");
            fbInfo.qq.is_field_valid = 0;
            fbInfo.qq.data = 0;
            fbInfo.post_code.is_field_valid = 0;
            fbInfo.post_code.data = 0;
            fbInfo.qyid.is_field_valid = 1;
            fbInfo.qyid.data = StringHelper.wrap("02023501010000000000");
            fbInfo.net_state.is_field_valid = 0;
            fbInfo.net_state.data = StringHelper.wrap("");

            // Reached only with a valid ticket; the save status replaces the initial 1 as the
            // return value.
            status = QiyiVideo.getInstance().qvSaveFeedback(fbInfo);
            logStatus(status, "QiyiVideo.qvSaveFeedback");
        }
        return status;
    }

    /**
     * Unlike submitFeedback, a failed ticket call returns that call's own status. The caller
     * supplies category, contents and IE version, which are always flagged valid, while email,
     * phone and qq are flagged valid only when present.
     */
    public int submitFeedbackDetailed(String feedBackClass, String contents, String phone, String email,
                                      int qq, String ieVersion) {
        int status;
        QiyiVideo.qv_ticket_info ticketInfo = new QiyiVideo.qv_ticket_info();
        status = getFeedbackTicket(ticketInfo);
        if (status == 0) {
            QiyiVideo.qv_feedback_info fbInfo = new QiyiVideo.qv_feedback_info();

            fbInfo.ticket.is_field_valid = 1;
            fbInfo.ticket.data = ticketInfo.ticket;
            fbInfo.entry_class.is_field_valid = 1;
            fbInfo.entry_class.data = StringHelper.wrap("hdm_name_android");
            fbInfo.fb_class.is_field_valid = 1;
            fbInfo.fb_class.data = StringHelper.wrap(feedBackClass);
            fbInfo.qypid.is_field_valid = 1;
            fbInfo.qypid.data = StringHelper.wrap("02023501010000000000");
            fbInfo.ip.is_field_valid = 0;
            fbInfo.ip.data = StringHelper.wrap("");
            fbInfo.user_agent.is_field_valid = 0;
            fbInfo.user_agent.data = StringHelper.wrap("");

            // Flagged valid even when ieVersion is empty, unlike email and phone below.
            fbInfo.ie_version.is_field_valid = 1;
            fbInfo.ie_version.data = StringHelper.wrap(ieVersion);

            // email and phone must be non-null because length() is called on them; an empty string
            // is sent with flag 0 and blank data.
            if (email.length() > 0) {
                fbInfo.email.is_field_valid = 1;
                fbInfo.email.data = StringHelper.wrap(email);
            } else {
                fbInfo.email.is_field_valid = 0;
                fbInfo.email.data = StringHelper.wrap("");
            }

            fbInfo.content.is_field_valid = 1;
            fbInfo.content.data = StringHelper.wrap(contents);

            if (phone.length() > 0) {
                fbInfo.phone.is_field_valid = 1;
                fbInfo.phone.data = StringHelper.wrap(phone);
            } else {
                fbInfo.phone.is_field_valid = 0;
                fbInfo.phone.data = StringHelper.wrap("");
            }

            fbInfo.uplevel_url.is_field_valid = 0;
            fbInfo.uplevel_url.data = StringHelper.wrap("");
            fbInfo.v_id.is_field_valid = 0;
            fbInfo.v_id.data = StringHelper.wrap("");
            fbInfo.v_title.is_field_valid = 0;
            fbInfo.v_title.data = StringHelper.wrap("");
            fbInfo.flash_sound.is_field_valid = 0;
            fbInfo.flash_sound.data = StringHelper.wrap("");
            fbInfo.flash_version.is_field_valid = 0;
            fbInfo.flash_version.data = StringHelper.wrap("");
            fbInfo.record.is_field_valid = 0;
            fbInfo.record.data = StringHelper.wrap("");
            fbInfo.player_version.is_field_valid = 0;
            fbInfo.player_version.data = StringHelper.wrap("");
            fbInfo.category_id.is_field_valid = 0;
            fbInfo.category_id.data = 0;
            fbInfo.isp.is_field_valid = 0;
            fbInfo.isp.data = StringHelper.wrap("");
            fbInfo.login_email.is_field_valid = 0;
            fbInfo.login_email.data = StringHelper.wrap("");
            fbInfo.city.is_field_valid = 0;
            fbInfo.city.data = StringHelper.wrap("");
            fbInfo.province.is_field_valid = 0;
            fbInfo.province.data = StringHelper.wrap("");
            fbInfo.country.is_field_valid = 0;
            fbInfo.country.data = StringHelper.wrap("");
            fbInfo.input_city.is_field_valid = 0;
            fbInfo.input_city.data = StringHelper.wrap("");
            fbInfo.input_province.is_field_valid = 0;
            fbInfo.input_province.data = StringHelper.wrap("");
            fbInfo.input_country.is_field_valid = 0;
            fbInfo.input_country.data = StringHelper.wrap("");
            fbInfo.input_isp.is_field_valid = 0;
            fbInfo.input_isp.data = StringHelper.wrap("");
            fbInfo.feedbackContent.is_field_valid = 0;
            fbInfo.feedbackContent.data = StringHelper.wrap("");
            fbInfo.rt1.is_field_valid = 0;
            fbInfo.rt1.data = 0;
            fbInfo.rt2.is_field_valid = 0;
            fbInfo.rt2.data = 0;
            fbInfo.doc_id.is_field_valid = 0;
            fbInfo.doc_id.data = StringHelper.wrap("");
            fbInfo.user_id.is_field_valid = 0;
            fbInfo.user_id.data = StringHelper.wrap("");
            fbInfo.fb_selfclass.is_field_valid = 0;
            fbInfo.fb_selfclass.data = StringHelper.wrap("");
            fbInfo.format.is_field_valid = 0;
            fbInfo.format.data = StringHelper.wrap("");
            fbInfo.device_name.is_field_valid = 0;
            fbInfo.device_name.data = StringHelper.wrap("");
            fbInfo.fb_applog.is_field_valid = 0;
            fbInfo.fb_applog.data = StringHelper.wrap("");

            // Only a positive qq counts: 12345 is sent with flag 1 and data 12345, while 0 or -1
            // is sent with flag 0 and data 0.
            if (qq > 0) {
                fbInfo.qq.is_field_valid = 1;
                fbInfo.qq.data = qq;
            } else {
                fbInfo.qq.is_field_valid = 0;
                fbInfo.qq.data = 0;
            }
            fbInfo.post_code.is_field_valid = 0;
            fbInfo.post_code.data = 0;
            fbInfo.qyid.is_field_valid = 1;
            fbInfo.qyid.data = StringHelper.wrap("02023501010000000000");
            fbInfo.net_state.is_field_valid = 0;
            fbInfo.net_state.data = StringHelper.wrap("");
            // speed_test is set last here rather than in the middle as in submitFeedback; order
            // does not matter since every field is assigned before qvSaveFeedback.
            fbInfo.speed_test.is_field_valid = 0;
            fbInfo.speed_test.data = StringHelper.wrap("");

            // Reached only when the ticket call returned 0; its status is replaced by the save
            // result.
            status = QiyiVideo.getInstance().qvSaveFeedback(fbInfo);
            logStatus(status, "QiyiVideo.qvSaveFeedback");
        }
        return status;
    }

    /**
     * wrap returns its argument unchanged; since every feedback string except the ticket passes
     * through it, it is the one place to change how those strings are prepared.
     */
    public static class StringHelper {
        static String wrap(String value) {
            return value;
        }
    }

    /**
     * The index selects which dynamic key is read; the value comes back through the ppValue
     * wrapper.
     */
    public int queryDynamicKeyValueDirect(int index, QiyiVideo.qv_pchar_wrapper ppValue) {
        int status = QiyiVideo.getInstance().qvQueryDynamicKeyValueDirect(index, ppValue);
        logStatus(status, "QiyiVideo.qvQueryDynamicKeyValueDirect");
        return status;
    }

    /**
     * On success, GlobalConfig.version is assigned the returned status before logging; on failure
     * it is left untouched and only the log line is written.
     */
    public int queryDynamicConfig() {
        int status = QiyiVideo.getInstance().qvQueryDynamicConfig();
        if (status == 0) {
            GlobalConfig.version = status;
        }
        logStatus(status, "QiyiVideo.qvQueryDynamicConfig");
        return status;
    }

    /**
     * Reads the dynamic config into the caller's object; it does not touch GlobalConfig.
     */
    public int getDynamicConfig(QiyiVideo.qv_dynamic_config config) {
        int status = QiyiVideo.getInstance().qvGetDynamicConfig(config);
        logStatus(status, "QiyiVideo.qvGetDynamicConfig");
        return status;
    }

    public int subscribeVideo(long episodeTvId, long albumTvId, int feeType, String msg) {
        int status = QiyiVideo.getInstance().qvSubscribeVideo(episodeTvId, albumTvId, feeType, msg);
        logStatus(status, "QiyiVideo.qvSubscribeVideo");
        return status;
    }

    /**
     * The native time is written into time; a nonzero status leaves it to the caller to decide
     * whether the fields are usable.
     */
    public int getSystemTime(QiyiVideo.qv_system_time time) {
        int status = QiyiVideo.getInstance().qvGetSystemTime(time);
        logStatus(status, "QiyiVideo.qvGetSystemTime");
        return status;
    }

    /**
     * The frequency comes back through a qv_long_value out-object.
     */
    public int getLiveFrequency(long liveTvID, QiyiVideo.qv_long_value live_frequency) {
        int status = QiyiVideo.getInstance().qvLiveFrequency(liveTvID, live_frequency);
        logStatus(status, "QiyiVideo.qvLiveFrequency");
        return status;
    }

    // game buy
    public int getGameBuyOrder(QiyiVideo.qv_game_buy_param qvUserThirdOrderInfo, QiyiVideo.qv_game_order qvThirdOrderInfo) {
        // Forwards the order parameters and receives the order info in the second object.
        int status = QiyiVideo.getInstance().qvGMGetBuyOrder(qvUserThirdOrderInfo, qvThirdOrderInfo);
        logStatus(status, "QiyiVideo.qvGMGetBuyOrder");
        return status;
    }

    /**
     * The list and both qv_int_value objects are handed to the native call with the query info;
     * the method itself only logs and returns the status.
     */
    public int getGameBoughtList(QiyiVideo.qv_game_query_info qvUserInfo, QiyiVideo.qv_int_value checkResult, ArrayList<QiyiVideo.qv_game_Bought_info> aryMainMark, QiyiVideo.qv_int_value Result) {
        int status = QiyiVideo.getInstance().qvGMGetBoughtList(qvUserInfo, checkResult, aryMainMark, Result);
        logStatus(status, "QiyiVideo.qvGMGetBoughtList");
        return status;
    }

    /**
     * Success stays silent; a nonzero status logs at verbose level, for example status 3 with
     * "QiyiVideo.qvGetSystemTime" gives "QiyiVideo.qvGetSystemTime() failed : status = 3".
     */
    private void logStatus(int status, String methodName) {
        if (status != 0) {
            Log.v(tag, methodName + "() failed : status = " + status);
        }
    }
}
