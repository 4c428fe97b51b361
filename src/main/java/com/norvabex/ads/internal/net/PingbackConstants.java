package com.norvabex.ads.internal.net;

import com.norvabex.ads.internal.common.CupidUtils;

/**
 * Holds the endpoint, event-group names and parameter keys shared by pingback senders. Every value
 * is a literal string, so two constants with the same text cannot be told apart once a record is
 * built.
 */
public class PingbackConstants {

    // Url for pingback service.
    public static String PINGBACK_URL = "http://msga.cupid." + CupidUtils.strReverse("revres-da") + ".example/scp2.gif";

    /**
     * Event-group names that sort a pingback into mixer requests, ad events, tracking calls or
     * ad-service data.
     */
    public static final String MIXER_EVENTS = "mixer";
    public static final String AD_EVENTS = "ad";
    public static final String TRACKING_EVENTS = "tracking";
    public static final String AD_SERVICE_DATA = "data";

    // Assist keys
    public static final String ACT = "act";
    /**
     * These keys name fields inside a record. Changing a value changes the field name that is
     * sent, so it must be changed wherever records are read as well.
     */
    public static final String CODE = "code";
    public static final String ADS = "ads";
    public static final String DURATION = "duration";
    public static final String REQUEST_COUNT = "requestCount";
    public static final String REQUEST_DURATION = "requestDuration";
    public static final String SLOT_START_TIME = "slotStartTime";
    public static final String REQ_SERVER_TIME = "req_server_time";
    /**
     * The key here is the short form "mrs", not the spelled-out constant name.
     */
    public static final String MIXER_REQUEST_STATUS = "mrs";
    public static final String TRACKING_URL = "trackingUrl";
    /**
     * The value is "type", not "trackingType", so a search on the constant name will not find it
     * in the payload.
     */
    public static final String TRACKING_TYPE = "type";

    // Extended parameters.
    public static final String SLOT_TYPE = "slotType";
    /**
     * Extended parameters describe the context of an ad event. Each value is the literal field
     * name that goes out in the record.
     */
    public static final String V_ID = "vId";
    public static final String ALBUM_ID = "albumId";
    public static final String CHANNEL_ID = "channelId";
    public static final String ORDER_ITEM_ID = "orderItemId";
    public static final String PLAYER_ID = "playerId";
    public static final String TV_ID = "tvId";
    public static final String USER_ID = "userId";
    public static final String AD_ORDER = "adOrder";
    public static final String AD_STRATEGY = "adStrategy";
    public static final String AD_INVENTORY = "adInventory";
    public static final String IMPRESSION_ID = "impressionId";
    public static final String IS_CUPID = "isCupid";
    public static final String SDK_VERSION = "sdkVersion";
    public static final String APP_VERSION = "appVersion";
    public static final String PASSPORT_ID = "passportId";
    public static final String UDID = "udid";

    // Action keys in statistic.
    /** parse mixer response fail */
    public static final String ACT_MIXER_PARSE_ERROR = "parseerror";
    /** requests success */
    public static final String ACT_MIXER_SUCCESS = "success";
    /** send mixer requests */
    public static final String ACT_MIXER_LOAD = "success";
    /** mixer request http error */
    public static final String ACT_MIXER_HTTP_ERROR = "httperror";

    /** request mixer timeout */
    public static final String ACT_MIXER_TIMEOUT = "timeout";
    /** There is a request of mixer, but does not have an ad order */
    public static final String ACT_MIXER_NO_ADS = "mixer_no_ads";

    /** timeout */
    public static final String ACT_THIRD_TRACKING_TIMEOUT = "ttimeout";

    /** parameter error */
    public static final String ACT_THIRD_TRACKING_PARAM_ERROR = "tparamerror";
    /** requests success */
    public static final String ACT_THIRD_TRACKING_SUCCESS = "tsuccess";
    /** http error */
    public static final String ACT_THIRD_TRACKING_HTTP_ERROR = "thttperror";

    /** request timeout */
    public static final String ACT_TRACKING_TIMEOUT = "ctimeout";

    /** parameter error */
    public static final String ACT_TRACKING_PARAM_ERROR = "cparamerror";
    /** requests success */
    public static final String ACT_TRACKING_SUCCESS = "csuccess";
    /** http error */
    public static final String ACT_TRACKING_HTTP_ERROR = "chttperror";

    /** request timeout */
    public static final String ACT_ADX_TRACKING_TIMEOUT = "atimeout";

    /** parameter error */
    public static final String ACT_ADX_TRACKING_PARAM_ERROR = "aparamerror";
    /** requests success */
    public static final String ACT_ADX_TRACKING_SUCCESS = "asuccess";
    /** http error */
    public static final String ACT_ADX_TRACKING_HTTP_ERROR = "ahttperror";

    // Action keys for ad.
    /** visit */
    public static final String ACT_VISIT = "visit";
    /** inventory */
    public static final String ACT_INVENTORY = "inventory";
    /** One ad start to play. */
    public static final String ACT_AD_ST = "start";
    /** One ad finish playing. */
    public static final String ACT_AD_SP = "stop";
    /** Half of the ad video has played. */
    public static final String ACT_AD_MID = "midpoint";
    /** One quartile of the ad video has played. */
    public static final String ACT_AD_1Q = "firstQuartile";
    /** Third quartile of the ad video has played. */
    public static final String ACT_AD_3Q = "thirdQuartile";
    /** click on ad */
    public static final String ACT_AD_CLICK = "click";
    /** ad video complete */
    public static final String ACT_AD_CP = "complete";
    /** click on ad area */
    public static final String ACT_AD_AREA_CLICK = "stadareaclick";
    /** skip ad video */
    public static final String ACT_AD_SKIP = "skip";
    /**
     * Unlike the plain action words above, this value carries the "stad" prefix, as the area-click
     * action does.
     */
    public static final String ACT_AD_PLAY_DURATION = "stadplayduration";
    /**
     * This holds the same text as ACT_AD_CLICK, so a click type and a click action give the same
     * string in a record.
     */
    public static final String ACT_TYPE_CLICK = "click";
    public static final String ACT_TYPE_IMPRESSION = "impression";

    /** Network isn't allowed. */
    public static final String ACT_BOOT_SCREEN_NET_NOT_ALLOWED = "netNotAllowed";
    /** Not enough space in device. */
    public static final String ACT_BOOT_SCREEN_NOT_ENOUGH_SPACE = "notEnoughSpace";
    /** Start the app from a push notification. */
    public static final String ACT_BOOT_SCREEN_START_FROM_PUSH = "startFromPush";
    /** Not the first showing, started from push. */
    public static final String ACT_BOOT_SCREEN_NOT_FIRST_SHOWING_BY_PUSH = "notFirstShowingByPush";
    /** Login the passport. */
    public static final String ACT_BOOT_SCREEN_REQ_INIT_LOGIN = "reqInitLogin";
    /** Initializing the login timeout. */
    public static final String ACT_BOOT_SCREEN_INIT_LOGIN_TIMEOUT = "initLoginTimeout";
    /** Initializing the login error. */
    public static final String ACT_BOOT_SCREEN_INIT_LOGIN_ERROR = "initLoginError";
    /** total check ad requests */
    public static final String ACT_BOOT_SCREEN_CHECK_REQ_TOTAL = "checkReqTotal";
    /** check ad timeout */
    public static final String ACT_BOOT_SCREEN_CHECK_REQ_TIMEOUT = "checkReqTimeout";
    /** success to check ad */
    public static final String ACT_BOOT_SCREEN_CHECK_REQ_SUCCESS = "checkReqSuccess";
    /** Success to check ad through Push notification */
    public static final String ACT_BOOT_SCREEN_CHECK_REQ_SUCCESS_BY_PUSH = "checkReqSuccessByPush";
    /** check ad error */
    public static final String ACT_BOOT_SCREEN_CHECK_REQ_ERROR = "checkReqError";
    /** ad response is not empty */
    public static final String ACT_BOOT_SCREEN_AD_RESPONSE_NOT_EMPTY = "adResponseNotEmpty";
    /** There are playable ads. */
    public static final String ACT_BOOT_SCREEN_HAS_PLAYABLE_ADS = "hasPlayableAds";
    /** Mixer service timeout. */
    public static final String ACT_BOOT_SCREEN_AD_MIXER_TIMEOUT = "adMixerTimeout";
    /** Mixer service error. */
    public static final String ACT_BOOT_SCREEN_AD_MIXER_ERROR = "adMixerError";
    /** Ad shown successfully. */
    public static final String ACT_BOOT_SCREEN_AD_SHOW_SUCCESS = "adShowSuccess";
    /** No valid ad info. */
    public static final String ACT_BOOT_SCREEN_NO_VALID_AD_INFO = "noValidAdInfo";
    /** Didn't play splash ad cause of it's not in valid period */
    public static final String ACT_BOOT_SCREEN_OUT_OF_VALID_PERIOD = "outOfValidPeriod";
    /** Creative not downloaded yet. */
    public static final String ACT_BOOT_SCREEN_NOT_DOWNLOAD_YET = "notDownloadYet";
    /**
     * Every value in this group is spelled in camelCase, while the mixer and tracking actions
     * above are all lowercase.
     */
    public static final String ACT_BOOT_SCREEN_INLET_SUMMATION = "inletSummation";
    /** Hot start is not open. */
    public static final String ACT_BOOT_SCREEN_HOT_START_IS_NOT_OPEN = "hotStartIsNotOpen";
    /** Didn't play hot start ad cause of out of max impressions. */
    public static final String ACT_BOOT_SCREEN_HOT_START_OUT_MAX_IMPRESSIONS = "hotStartOutMaxImpressions";
    /** Hot start interval doesn't fit. */
    public static final String ACT_BOOT_SCREEN_HOT_START_INTERVAL_NOT_FIT = "hotStartIntervalNotFit";
    /** Hot start impression interval doesn't fit. */
    public static final String ACT_BOOT_SCREEN_HOT_START_IMPRESSION_INTERVAL_NOT_FIT = "hotStartImpressionIntervalNotFit";
    /** Hot start without a cold start. */
    public static final String ACT_BOOT_SCREEN_HOT_START_WITHOUT_COLD_START = "hotStartWithoutColdStart";
    /** Hot start banned by config. */
    public static final String ACT_BOOT_SCREEN_HOT_START_BANNED_BY_CONFIG = "hotStartBannedByConfig";
    /** Can't play splash ad cause of creative setting deleted */
    public static final String ACT_BOOT_SCREEN_CREATIVE_DELETED = "creativeDeleted";
    /** Creative error. */
    public static final String ACT_BOOT_SCREEN_CREATIVE_ERROR = "creativeError";
    /** Can't play splash ad cause of debugInfo deleted */
    public static final String ACT_BOOT_SCREEN_DEBUG_INFO_DELETED = "debugInfoDeleted";
    /** Guide for the first start. */
    public static final String ACT_BOOT_SCREEN_GUIDE_FOR_FIRST_START = "guideForFirstStart";
    /** Pulled up by a third party. */
    public static final String ACT_BOOT_SCREEN_PULLED_UP_BY_THIRD = "pulledByThird";
    /** Pulled up by a cooperation channel. */
    public static final String ACT_BOOT_SCREEN_PULLED_UP_BY_COOPERATION_CHANNEL = "pulledUpByCooperationChannel";
    /** Download creative failed. */
    public static final String ACT_BOOT_SCREEN_DOWNLOAD_FAILED = "downloadFailed";
    /** Has empty trackings. */
    public static final String ACT_BOOT_SCREEN_HAS_EMPTY_TRACKINGS = "hasEmptyTrackings";
    /** ad response error. */
    public static final String ACT_BOOT_SCREEN_RESOLVE_FAILED = "responseError";
    /** Not the first showing. */
    public static final String ACT_BOOT_SCREEN_NOT_FIRST_SHOWING = "notFirstShowing";
}
