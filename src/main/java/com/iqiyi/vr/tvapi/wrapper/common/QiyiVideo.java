/*
 * Gives Java code one shared object for calling a set of native JNI functions. These cover
 * catalogue pages and cards, search, playback records, accounts and cookies, purchases and
 * coupons, feedback, head-display adaptation, hardware checks, games and live rooms. It also
 * defines the int code groups and the plain data holders those calls take. getInstance lazily
 * builds the single object with double-checked locking, and every qv method is an instance method,
 * so calls go through that object. Each holder is a mutable bag of public fields. A holder can
 * carry input in or be handed to a call that writes into it, which is why single-value wrappers
 * such as qv_int_value, qv_count and qv_pchar_wrapper exist beside the int each native method
 * returns.
 */
package com.iqiyi.vr.tvapi.wrapper.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Applies to the whole class, including every nested class, so no holder, field or constant
 * declared below raises an unused-member warning.
 */
@SuppressWarnings("unused")
public class QiyiVideo {
    /**
     * Null until the first getInstance call and never reset afterwards. The volatile modifier is
     * what makes the double-checked locking correct: without it, a second thread could see a
     * non-null reference before the constructor's writes are visible to it.
     */
    private static volatile QiyiVideo instance = null;

    /**
     * Private so that getInstance is the only way to obtain an object. There are no instance
     * fields, so the body has nothing to set up.
     */
    private QiyiVideo() {}

    /**
     * Returns the one shared instance, creating it on first use. Trace: the first caller reads
     * null, takes the class lock, reads null again and builds the object. Any later caller sees a
     * non-null volatile value at the first check and returns without ever locking.
     */
    public static QiyiVideo getInstance() {
        // Unlocked fast path. Once the object exists, this read alone decides the result, so
        // steady-state calls pay no synchronization cost.
        if (instance == null) {
            // Locks on the Class object itself, so any other code that synchronizes on
            // QiyiVideo.class contends for the same monitor.
            synchronized (QiyiVideo.class) {
                // Second check under the lock. Two threads can both pass the unlocked check while
                // the field is null, and the one that gets the lock second must find the object
                // already built rather than create another.
                if (instance == null) {
                    // Writing the volatile field publishes the fully constructed object. Every
                    // thread that later reads a non-null value also sees everything the
                    // constructor did.
                    instance = new QiyiVideo();
                }
            }
        }
        return instance;
    }

    /**
     * Int status codes declared static final, so they are compile-time constants. They are inlined
     * at each use, which means changing a value requires recompiling the code that reads it, and
     * they can serve as switch case labels. The values are not contiguous: 17 to 24, 43 to 49, 53
     * to 59 and 65 to 99 are unassigned. Code must not treat them as a dense range or as array
     * indexes.
     */
    public static class QiyiVideoStatus {
        /**
         * QV_STATUS_OK is 0 and every other code in this group is positive, so comparing a result
         * against QV_STATUS_OK separates success from each listed code.
         */
        public static final int QV_STATUS_OK                            = 0;
        public static final int QV_STATUS_FAIL                          = 1;
        public static final int QV_STATUS_NOT_IMPLEMENTED               = 2;
        public static final int QV_STATUS_INVALID_ARGUMENT              = 3;
        public static final int QV_STATUS_NO_RECORD                     = 4;
        public static final int QV_STATUS_NO_MORE_ALBUM_EPISODE         = 5;
        public static final int QV_STATUS_NO_SPECIFIED_EPISODE          = 6;
        public static final int QV_STATUS_NO_SPECIFIED_ALBUM            = 7;
        public static final int QV_STATUS_NO_LOCAL_CACHE                = 8;
        public static final int QV_STATUS_NO_SPECIFIC_RECOMMEND_RES     = 9;
        public static final int QV_STATUS_NO_SPECIFIC_RECOMMEND_ALBUM   = 10;
        public static final int QV_STATUS_NETWORK_UNREACHABLE           = 11;
        public static final int QV_STATUS_SERVER_INIT_FAILED            = 12;
        public static final int QV_STATUS_SERVER_OPERATION_TIME_OUT     = 13;
        public static final int QV_STATUS_SERVER_PERMISSION_DENIED      = 14;
        public static final int QV_STATUS_NO_MORE_HEAD_DISPLAY_ADAPT    = 15;
        public static final int QV_STATUS_NO_DATA                       = 16;

        /**
         * The second block begins at 25 after the first ends at 16, so a code received in the gap
         * has no name in this class.
         */
        public static final int QV_STATUS_SERVER_INVALID_URL            = 25;
        public static final int QV_STATUS_SERVER_HTTP_RETURNED_ERROR    = 26;
        public static final int QV_STATUS_SERVER_HTTP_NOT_FOUND         = 27;
        public static final int QV_STATUS_SERVER_INVALID_PARAMETER      = 28;
        public static final int QV_STATUS_SERVER_MANUFACTURE_INVALID    = 29;
        public static final int QV_STATUS_SERVER_DEVICE_MODEL_INVALID   = 30;
        public static final int QV_STATUS_SERVER_MODEL_OUT_OF_RANGE     = 31;
        public static final int QV_STATUS_SERVER_DEVICE_NOT_REGISTERED  = 32;
        public static final int QV_STATUS_SERVER_SERVICE_ERROR          = 33;
        public static final int QV_STATUS_SERVER_OTHER_ERROR            = 34;
        public static final int QV_STATUS_SERVER_CHANNEL_DISABLED       = 35;
        public static final int QV_STATUS_SERVER_INVALID_RESULT         = 36;
        public static final int QV_STATUS_ALREDY_REGISTERED             = 37;
        public static final int QV_STATUS_NEED_OR_ERR_VERIFY_CODE       = 38;
        public static final int QV_STATUS_INSECURE_ENVIRONMENT          = 39;
        public static final int QV_STATUS_INVALID_AUTHCODE              = 40;
        public static final int QV_STATUS_NEED_LOGIN                    = 41;
        public static final int QV_STATUS_OPERATION_BUSY                = 42;
        /**
         * Numbering jumps again here, from 42 to 50, and further down from 52 to 60.
         */
        public static final int QV_STATUS_NEED_DOWNLOAD                 = 50;
        public static final int QV_STATUS_QUERID                        = 51;
        public static final int QV_STATUS_DOWNLOAD_DONE                 = 52;
        public static final int QV_STATUS_FILE_IDENITY_CHECK_FAIL       = 60;
        public static final int QV_STATUS_ILLEGAL_USER                  = 61;
        public static final int QV_STATUS_SYSTEM_ERROR                  = 62;
        public static final int QV_STATUS_INVALID_CHANNEL               = 63;
        public static final int QV_STATUS_INSUFFICIENT_FUNDS            = 64;
        /**
         * 100 is the largest code in the group, well above the 64 that precedes it.
         */
        public static final int QV_STATUS_SERVER_PROGRAM_OFFLINE        = 100;
    }

    /**
     * A mutable holder for one int. Java passes object references by value, so a method whose
     * return slot already carries an int status can hand back a second int by writing intValue on
     * an object the caller supplied. A new holder reads 0.
     */
    public static class qv_int_value {
        public int intValue;
    }

    /**
     * The long counterpart of qv_int_value, starting at 0L. qvLiveFrequency is the method declared
     * here that takes it.
     */
    public static class qv_long_value {
        public long longValue;
    }

    /**
     * These are static but not final, unlike QiyiVideoStatus. Each value is read at run time, any
     * code can reassign it, and it cannot be a switch case label. No code is 0, and the unknown
     * marker is negative (-1).
     */
    public static class Qv3dType {
        public static int QV_3D_TYPE_UNKNOWN     = -1;	///< 未知类型，表示还未请求服务器，还在请求服务器的时候则返回空值
        public static int QV_3D_TYPE_NORMAL      = 1;	///< 正常节目，非3D节目
        public static int QV_3D_TYPE_LEFT_RIGHT  = 2;	///< 左右3D
        public static int QV_3D_TYPE_RED_BLUE    = 3;	///< 红蓝3D
        public static int QV_3D_TYPE_UP_DOWN     = 4;	///< 上下3D
    }

    /**
     * @brief 全景视频类型
     * 是否全部数据都是全景数据(调用qvGetQueryPageInfo接口的时候传入，
     * 服务器会根据此参数筛选数据)
     */
    public static class QvPanoAlbumType {
        /**
         * Also non-final. Only 2 and 3 are defined, so 0 and 1 carry no meaning in this group.
         */
        public static int QV_PANO_ALBUM_TYPE_ALL_PANO = 2;			///< 服务器返回的数据都是全景视频类型的单集
        public static int QV_PANO_ALBUM_TYPE_PARTIAL_PANO = 3;		///< 服务器返回的数据既有全景视频类型的单集,又有正常视频类型(非全景)单集
    }

    /**
     * @brief 码率类型
     */
    public static class QvBsRateType {
        /**
         * Non-final bitrate codes with the values 1, 2, 4, 5 and 10. A larger value means a higher
         * tier within this list, but the values are not positions: 4 is the third entry and 10 the
         * fifth.
         */
        public static int QV_BS_RATE_SMOOTH   = 1;	///< 标清，流畅
        public static int QV_BS_RATE_HD       = 2;	///< 高清
        public static int QV_BS_RATE_720P     = 4;	///< 超清
        public static int QV_BS_RATE_1080P    = 5;	///< 全高清
        public static int QV_BS_RATE_4K       = 10;	///< 4k
    }

    /**
     * @brief 日志打印级别
     */
    public static class QvLogLevel {
        /**
         * Final codes where a larger number means more detail: ERROR is 1 and VERBOSE is 5, so a
         * threshold test such as level <= QV_LOG_LEVEL_INFO admits errors, warnings and info.
         */
        public static final int QV_LOG_LEVEL_ERROR      = 1;	///< 错误日志
        public static final int QV_LOG_LEVEL_WARNING    = 2;	///< 警告日志
        public static final int QV_LOG_LEVEL_INFO       = 3;	///< 提示日志
        public static final int QV_LOG_LEVEL_DEBUG      = 4;	///< 调试日志
        public static final int QV_LOG_LEVEL_VERBOSE    = 5;	///< 详细日志
    }

    /**
     * @brief 日志打印模式
     */
    public static class QvLogMode {
        /**
         * Non-final. NONE is 0, and HYBRID (3) equals CONSOLE (1) | FILE (2), so console and file
         * together give the same number as HYBRID.
         */
        public static int QV_LOG_MODE_NONE      = 0;	///< 不打印log,默认就是不打印
        public static int QV_LOG_MODE_CONSOLE   = 1;	///< 打印log到控制台
        public static int QV_LOG_MODE_FILE      = 2;	///< 打印log到输出文件
        public static int QV_LOG_MODE_HYBRID    = 3;	///< 打印到控制台和输出文件
    }

    /**
     * Runs opposite to QvLogLevel: here a larger number is more severe, from VERBOSE 2 up to ERROR
     * 6, with UNKNOWN 0 and DEFAULT 1 below them. Values cannot be copied between the two groups,
     * because 2 is WARNING in QvLogLevel but VERBOSE here, so any mapping has to go by name. Both
     * groups use the same constant names, so references must be qualified with the class.
     */
    public static class QvNativeLogLevel {
        public static final int QV_LOG_LEVEL_UNKNOWN    = 0;
        public static final int QV_LOG_LEVEL_DEFAULT    = 1;
        public static final int QV_LOG_LEVEL_VERBOSE    = 2;
        public static final int QV_LOG_LEVEL_DEBUG      = 3;
        public static final int QV_LOG_LEVEL_INFO       = 4;
        public static final int QV_LOG_LEVEL_WARNING    = 5;
        public static final int QV_LOG_LEVEL_ERROR      = 6;
    }

    /**
     * Non-final codes 0 and 1. qv_user_info.account_type is an int that uses the same two values.
     */
    public static class QvUserAccountType {
        public static int QV_USER_ACCOUNT_NORMAL	= 0;		///< 正常账户
        public static int QV_USER_ACCOUNT_DEVICE	= 1;		///< 设备账户
    }

    /**
     * Non-final selector codes 0 and 1, held like the other non-final groups above.
     */
    public static class QvDynamicConfigAttribute {
        public static int QV_QQ_KEY_ANDROID		= 0;		///< Android QQ Key
        public static int QV_QQ_KEY_IOS			= 1;		///< IOS QQ Key
    }

    /**
     * Non-final codes 0 and 1 for two kinds of business. Like the rest of the non-final groups,
     * they cannot be switch labels.
     */
    public static class QvEBsBusiness {
        public static int QV_E_BS_BUSI_DANMU		= 0;		///< 点播弹幕业务
        public static int QV_E_BS_BUSI_DANMU_LIVE	= 1;		///< 直播弹幕业务
    }

    /**
     * @brief vr奇秀专用
     */
    public static class qv_interactive_config{
        /**
         * Holds raw JSON text as one String; this class neither parses nor checks it.
         */
        public String config;	///< json格式的客户端的配置文件字符串
    }

    /**
     * @brief 视频信息的uplikes和downlikes
     */
    public static class qv_video_give_liks{
        /**
         * Built by the caller and passed to qvBSGiveVideoLikes together with a qv_int_value.
         * action and type each take only the two values in their notes.
         */
        public int action;                       ///< 取值范围 1-增0-减例：1
        public int type;                        ///< 取值范围 1-点赞0-踩例：1
        public long dataid;                     ///< 数据id，点播时为tvId，直播时为roomId
        public String url;                 ///< 从avBackInfo中获取 url 字段的值
        public String callback;            ///< 从avBackInfo中获取 callback 字段的值例：oooooooooo
        public String appid;               ///< 此项业务线的ID例：oooooooooo
        public String userid;              ///< 用户ID
        public long albumid;                         ///< 专辑ID
        /**
         * Declared short, so it holds only -32768 to 32767. A value copied from a wider source
         * must be range-checked before the narrowing cast, or its high bits are silently dropped:
         * the int 40000 becomes -25536.
         */
        public short business_type;                     ///< 从avBackInfo中获取 business_type 字段的值例：oooooooooo
        public String ft_value;            ///< 从avBackInfo中获取 ft_value 字段的值例：oooooooooo
        /**
         * The six wsc_ fields are plain Strings with no initializer, so each reads null until
         * assigned.
         */
        public String wsc_imei;
        public String wsc_istr;
        public String wsc_sm;
        public String wsc_lgt;
        public String wsc_sp;
        public String wsc_ltt;
        public String flashuid;   ///< 视频uuid，先后生成规则要一致
    }

    /**
     * @brief 视频信息的updown
     */
    public static class qv_video_info_updown{
        /**
         * Passed as the last argument of qvBSQueryVideoUpDown. dataId and qpId are longs, so
         * 64-bit ids fit without narrowing.
         */
        public int type;                             ///< 1,电影 2,电视剧 4,娱乐/资讯/体育/财经/原创 5,动漫例：1
        public long dataId;                          ///< 点播时为tv id，直播时为live id例：oooooooo
        public long qpId;                            ///< 直播时为0例：oooooooo
        /**
         * up, down and voters are independent ints and score is a float. Nothing in this class
         * derives one from the others.
         */
        public int up;                               ///<例：1
        public int down;                              ///<例：1
        public int voters;                           ///<例：1
        public float score;                          ///<例：0
    }
    /**
     * @brief 弹幕信息结构体
     */
    public static class qv_barrage_info{
        /**
         * Passed to qvSendBarrage. It mixes plain fields with qv_String_field and qv_int32_field
         * wrappers, and each wrapper pairs a value with an is_field_valid flag.
         */
        public String udid;        ///< 设备udid
        public String qypid;       ///< 用户pid
        public String authcookie;  ///< 用户鉴权信息
        public int appid;          ///< 应用id
        public int channelid;      ///< 业务线id，分正片，非正片，直播
        public String content;      ///< 发弹幕的内容
        public long tvid;          ///< 如果是点播数据，则填写tvid；如果是直播数据，则填写直播房间id
        public int isSendLocation; ///< 是否有位置信息（由服务器获取，还是客户端传递＾＾）
        /**
         * The wrapper members in this class, color through background, have no initializer and
         * start null, unlike those in qv_feedback_info. A caller must create each wrapper before
         * setting its data or flag, because barrage.color.data = x throws NullPointerException
         * while color is null.
         */
        public qv_String_field color;        ///< 弹幕内容的颜色属性
        public qv_int32_field opacity;        ///< 弹幕透明度
        /**
         * vrx, vry and vrz together form one point in 3D space, stored as doubles.
         */
        public double vrx;         ///< 弹幕发送点的空间坐标
        public double vry;
        public double vrz;
        public qv_int32_field add_time;       ///< 弹幕添加时间，服务器用
        public int play_time;      ///< 当前播放时间，即弹幕发送时间
        public qv_int32_field font;           ///< 弹幕字体大小 1-小号 2-标准 3-大号
        /**
         * Wrapped as a 32-bit int, while album ids elsewhere in this class, such as
         * qv_video_give_liks.albumid, are long. An id above 2147483647 cannot be stored here
         * without a cast that drops its high bits.
         */
        public qv_int32_field albumid;        ///< 弹幕所属专辑id
        public qv_int32_field contentType;    ///< 弹幕内容类型 0-实时弹幕 1-预设弹幕，可通过qiyi.activity.type.v查询预设弹幕类型
        public qv_int32_field avatar;         ///< 是否使用艺人头像发送，0为不使用，1为使用
        public qv_int32_field background;     ///< 是否使用艺人贴图背景发送，0为不使用，1为使用
    }

    /**
     * @brief 云控的信息
     */
    public static class qv_bs_colud_ctrl_info{
        /**
         * Filled through the last argument of qvBSQueryCloudControlInfo. Both switches are ints,
         * not booleans, so tests compare against 1 or 0.
         */
        public int contentDisplayEnable;        ///< 云控文本信息开关，1开启，0关闭
        public int inputBoxEnable;              ///< 云控输入框开关，1开启，0关闭
    }

    /**
     * @brief 游戏购买结构体
     */
    public static class qv_game_buy_param{
        /**
         * Passed with a qv_game_order to qvGMGetBuyOrder. product_type and pay_platform are free
         * text with no checking, so a misspelt value passes through unchanged.
         */
        public String product_type;                  ///< 商品类型 normal/season_ticket/season_renew/answer_ticket例如：答题门票normal例如：季票season_ticket例如：季票自动续费季票season_renew例如：答题门票answer_ticket例如：thirdparty
        public int product_id;                   ///< 商品ID例如：100
        public String pay_platform;                  ///< 支付方式例如：alipay
        public long user_id;                     ///< 用户IMD_ID例如：123123
        public String client_ip;                     ///< 用户IP地址
        /**
         * order_money is an int, so its largest value is 2147483647. No currency or unit is
         * attached to it.
         */
        public int order_money;                       ///< 订单金额例如：88
        public long timestamp;                       ///< 客户端下单时间点例：oooooooooo
        public String order_source;                  ///< 订单来源例如：react-native
        public int source;                       ///< 3
        public int product_count;                    ///< 产品数量
        public int use_unified_pay;                                     ///< 正常情况下，可设置为空，不为空时，后端会做支付渠道的修改，主要是针对决定支付的渠道场景例如：不希望使用微信支付，可设为wxpay
    }

    /**
     * @brief 游戏已购买的信息，本地参数没有，那么都填
     */
    public static class qv_game_query_info{
        /**
         * Passed to qvGMGetBoughtList along with a count holder, a result list and a result
         * holder. A single id goes in the long uid, while several ids go together as one String in
         * game_ids.
         */
        public long uid;                  ///< qipu id例：oooooooooo 如果是单个用填这个字段
        public String game_ids;                  ///< qipu id例：oooooooooo 如果是多个用填这个字段
        public int source;                   ///< 默认是3代表iqgame，其他的是0例：oooooooooo
        public int type;                  ///< 0为查询是否已购，1为返回最新到期时间，取到期时间最大的，有的话返回，且返回值大于0例：oooooooooo
    }
    /**
     * @brief 游戏的购买order号
     */
    public static class qv_game_order{
        /**
         * The second argument of qvGMGetBuyOrder. no_need_pay and code are ints read by value, and
         * order_id, content and partner are Strings that start null.
         */
        public int no_need_pay;                                     ///< 为1不需要支付，为0需要支付
        public int code;                                     ///< code 为0是没购买，已购买的话就报错例如：1
        public String order_id;
        public String content;
        public String partner;
    }

    /**
     * @brief 游戏已购买的信息
     */
    public static class qv_game_Bought_info{
        /**
         * product_id is long here but int in qv_game_buy_param. A value read from here must fit in
         * -2147483648 to 2147483647 before it can go back into a buy request.
         */
        public long product_id;  ///< 商品id 多个商品的时候由客户端拼接成字符串例：oooooooo
        public String pay_time;     ///< 支付时间字符串例：oooooooo
        public int type;        ///< 类型 已购买游戏返回:0， 季票则返回type=1例：oooooooo
        public String expire_time;    ///< 苹果收据最新到期时间，例：oooooooo
        public long uid;       ///< qipu id例：oooooooo

    }

    /**
     * @brief Qixiu Abstract like ovation 奇秀剧场
     */
    public static class qv_qixiu_vrlive_abstract{
        /**
         * Carries live-room fields as plain values. userId and roomId are long here, while
         * qv_qixiu_abstract stores roomId as an int.
         */
        public long userId;
        public long roomId;
        public String liveImageBig;
        public String liveImageSmall;
        public String liveTitle;
        public int isVrAnchor;
        public int isLive;
        public int live_platform;
        public String flv;
    }

    /**
     * @brief 从首页跳入奇秀VR直播活动
     */
    public static class qv_qixiu_folanch_abstract{
        /**
         * Has the same nine fields as qv_qixiu_vrlive_abstract plus userIcon. The two classes
         * share no supertype, so moving data between them is a field-by-field copy.
         */
        public long userId;
        public long roomId;
        public String liveImageBig;
        public String liveImageSmall;
        public String liveTitle;
        public int isVrAnchor;
        public int isLive;
        public int live_platform;
        public String flv;
        public String userIcon;
    }

    /**
     * @brief 奇秀加载VR视频的额外参数
     */
    public static class qv_qixiu_vrbke_extra_params{
        /**
         * Passed to qvSetVRQixiuExtraParams. platform holds the codes from its note as text, so
         * the value is "2", not the int 2. authcookie is a credential string.
         */
        public String platform;         ///< 0 phone 2 pad
        public String authcookie;
    }

    /**
     * @brief 奇秀直播间信息
     */
    public static class qv_qixiu_room_info{
        /**
         * isLive is an int, and userId is a long like the other live-room user ids in this class.
         */
        public int isLive;
        public String nickName;
        public String noticeMsg;
        public long userId;
    }

    /**
     * @brief 日志信息结构体
     */
    public static class qv_log_info{
        public String log;
    }

    /**
     * @brief 统一宫格专辑信息
     */
    public static class qv_movie_hall_abstract{
        /**
         * All four members are Strings, including id, so these ids compare with equals rather than
         * ==.
         */
        public String id;			///< 统一宫格专辑id
        public String url;		///< 统一宫格专辑的url
        public String openMainColor;	///< 统一宫格背景展开之后的主色调
        public String closeMainColor;   ///< 统一宫格背景收起之后的主色调
    }

    /**
     * @brief 媒体文件的长宽转换比率
     */
    public static class qv_device_parameter{
        /**
         * Both values are floats. Nothing in this class reads or checks them.
         */
        public float width;		///< 左右3D渲染时左眼所覆盖范围的宽度
        public float height;		///< 上下3D渲染时上眼所覆盖范围的高度
    }
    /**
     * @brief 客户端需要的动态配置信息
     * 通过qvGetDynamicConfig获取，通过qvQueryDynamicConfig
     * 更新，如果更新失败，那么读取的数据也是上次更新的数据
     */
    public static class qv_dynamic_config{
        /**
         * The last argument of qvGetDynamicConfig. All thirteen switches are ints with no
         * initializer, so every one reads 0 in a fresh object until something writes it.
         * media_surface_based_gles2 picks one of two rendering modes by 0 or 1 rather than turning
         * a feature on or off.
         */
        public int local_video;                 ///< 离线下载中的本地电影列表
        public int video_download;              ///< APP是否可以播放离线下载中的电影
        public int eye_buffer;                  ///< VR 视频播放器 buffer 开关
        public int welcome_picture;             ///< 启动图开关，1为开启启动图，0为关闭启动图
        public int blue_tooth_api;             ///<  打开手柄新api开关(case by case),1为开启，0为关闭
        public int high_quality_asset_bundle;   ///<  高质量的Asset Bundle
        public int movie_hall;
        public int game_dist;                   ///< 控制VR大厅 Shop 上是否可以购买游戏
        public int async_image_decoding;        ///< 开启异步图片解码开关
        public int yuv_gpu_conversion;          ///< GPU的YUV转换开关
        public int media_surface_based_gles2;   ///< MediaPlayer渲染模式 0 SurfaceTex+gles2；1 SurfaceTex+surface
        public int ios_album_video;             ///< 爱奇艺官方app，视频集合开关
        public int iap_test_mode_disable;       ///< 支付，禁用沙箱开关
    }

    /**
     * @brief 升级信息
     * 通过qvGetUpgradeInfo获取
     */
    public static class qv_upgrade_info{
        /**
         * Filled through qvGetUpgradeInfo. A fresh object reads type 0 and null for each String.
         */
        public int type;		///< 升级类型 0：不升级，1：爱奇艺，2：荔枝tv
        public String msg;      ///< 版本号
        public String msgPtr;   ///< 版本描述
        public String url;      ///< 升级的url
        public String urlPtr;   ///< 升级文件的md5
    }

    /**
     * @brief 用户信息结构体
     */
    public static class qv_user_info{
        /**
         * uid is a String here but a long in qv_user_info_per_uid, so moving a uid between the two
         * needs Long.parseLong or String.valueOf. level, surplus and vipType are ints.
         */
        public String uid;
        public int level;
        public String self_intro;
        public String icon;
        public String type;
        public String status;
        public int surplus;
        public int vipType;
        public String deadline_date;
        public String deadline_t;
        public String name;
        public String phone;
        public String nick_name;
        public String user_name;
        public int account_type;	///< 0表示普通账号，1表示设备账号
    }
    /**
     * @brief 根据不同的uid获取用户信息
     */
    public static class qv_user_info_per_uid{
        /**
         * The long uid here and the String uid in qv_user_info hold ids of different Java types.
         */
        public long uid;                                 ///<  用户id
        public String nickname;                          ///<  昵称
        public String self_intro;                        ///<  介绍
        public String icon;                              ///<  头像
        public int public_video_count;					 ///<  公开视频数
        public int following_count;                      ///<  关注数
        public int followed_count;                       ///<  被关注数
        public int public_play_count;
    }

    /**
     * @brief 用户登录信息结构体
     * 通过qvUserInfo获取
     */
    public static class qv_status_description{
        /**
         * The third argument of qvUserInfo, alongside the qv_user_info that receives the profile.
         * It carries a single message String.
         */
        public String msg;
    }

    /**
     * @brief 加密后编码的数据结构
     */
    public static class qv_opt_code{
        /**
         * opt_code and expire are both Strings; this class does not parse expire as a time.
         */
        public String opt_code;
        public String expire;
    }

    /**
     * @brief 通过qvGetAuthCookie获取
     */
    public static class qv_authcookie{
        /**
         * Holds one String filled by qvGetAuthCookie. Several calls below, such as
         * qvConsumeCoupon, take an auth cookie as a plain String parameter.
         */
        public String authcookie;
    }

    /**
     * The six is... fields are int flags, not booleans, and read 0 in a new object. newAuthcookie
     * and RenewMsg start null.
     */
    public static class qv_authcookie_renew_pub_info{
        public int isNeedRenew;
        public int isRenewFinish;
        public int isRenewSucceed;
        public int isCbReturn;
        public int isCbSucceed;
        public int isAuthcookieChanged;
        public String RenewMsg;
        public String newAuthcookie ;
    }

    /**
     * @brief 通过qvGetApiKey获取
     */
    public static class qv_api_key_info{
        /**
         * The single-String holder for qvGetApiKey.
         */
        public String api_key;
    }

    /**
     * @brief 设备信息结构体，用来注册设备使用
     */
    public static class qv_init_param{
        /**
         * The input to qvInit. Every String field starts null and every int starts 0, so an unset
         * log_mode reads 0, the same number as QV_LOG_MODE_NONE.
         */
        public String path;			    ///< 切换path，如果不切换path，值为qv_null，表示使用默认的目录创建数据库
        public String mac;
        public String dev_id;
        public String version;          ///< 播放器版本号
        public String uuid;
        public int client_type;
        public String dev_name;
        public String agent_type;
        public String ptid;
        public int dbg_mode;	        ///< 0 debug, 1 release
        public String devid_passport;
        public int retry_count;
        public int log_mode;            ///<日志打印模式，请参考\ref log_mode
        public int log_level;           ///<日志打印级别,请参考\ref log_level
        public int devRegTime;          ///< device register time sdk info
        public String certPath;

        /**
         * Builds a one-line dump of the fields. String fields are wrapped in single quotes, so a
         * null path prints as path='null'. Fields appear in a different order from their
         * declaration, with devid_passport following client_type, and certPath is not part of the
         * text.
         */
        @Override
        public String toString() {
            return "qv_init_param{" +
                    "path='" + path + '\'' +
                    ", mac='" + mac + '\'' +
                    ", dev_id='" + dev_id + '\'' +
                    ", version='" + version + '\'' +
                    ", uuid='" + uuid + '\'' +
                    ", client_type=" + client_type +
                    ", devid_passport='" + devid_passport + '\'' +
                    ", dev_name='" + dev_name + '\'' +
                    ", agent_type='" + agent_type + '\'' +
                    ", ptid='" + ptid + '\'' +
                    ", dbg_mode=" + dbg_mode +
                    ", retry_count=" + retry_count +
                    ", log_mode=" + log_mode +
                    ", log_level=" + log_level +
                    ", devRegTime=" + devRegTime +
                    '}';
        }
    }

    /**
     * @brief 批量用户身份验证结构体
     */
    public static class qv_batch_authent_params{
        /**
         * Passed to qvGetBatchAuthentication together with an int count and a single
         * qv_batch_authent_info. All three members are Strings.
         */
        public String aids;
        public String identification;
        public String platform;
    }

    /**
     * @brief 用户订阅信息结构体(内部使用)
     */
    public static class qv_batch_authent_info_item{
        /**
         * There is no no-argument constructor, so an item can be created only by supplying aid,
         * subscribe and is_valid together.
         */
        public String aid;
        public int subscribe;
        public int is_valid;

        /**
         * Copies the three arguments straight into the fields of the same names.
         */
        public qv_batch_authent_info_item(String aid, int subscribe, int is_valid) {
            this.aid = aid;
            this.subscribe = subscribe;
            this.is_valid = is_valid;
        }
    }
    /**
     * @brief 用户订阅信息结构体
     */
    public static class qv_batch_authent_info{
        /**
         * Holds one item reference and a message. The item starts null until assigned, so readers
         * must check it first.
         */
        public qv_batch_authent_info_item batchAuthentInfoItem;
        public String msg;
    }

    public static class qv_content_buy_params{
        /**
         * Every member of this class is a qv_String_field with no initializer, so each starts null
         * and must be created before its flag or data is set. Per the notes, cid and aid are
         * alternatives, and cid takes precedence when both are given.
         */
        public qv_String_field cid; /*必填字段 奇资源带ppdst前缀
						        video type暂定填ppdst:tv
						        album type非vip会员专享内容：
						            	分集数据，有contentExclusiveVipTypeId，填ppdst:10012，如果没有值，则不填该参数
						            	专辑数据，有contentExclusiveVipTypeId，填ppdst:1001 ，如果没有值，则不填该参数
						            	如在服务器请求参数中出现这个字段，定价将会是会员专享
						vip会员专享内容：
						            	专辑、分集都填 ppdst:1002
						            	分集数据中，如果有contentExclusiveVipTypeId，则填ppdst:1002,如果没有值，则不填该参数
						            	如在服务器请求参数中出现这个字段，定价将会是会员专享
						备注：如果没有获得到cid，则请求时不传cid */
        public qv_String_field aid; ///cid与aid非同时传有效,填写cid时忽略aid
        public qv_String_field platform;  ///平台必传 android/ios
        public qv_String_field version;   ///请求版本 1（默认）
        public qv_String_field app_version; ///VR暂不应用
        public qv_String_field lang; ///VR暂不应用
        public qv_String_field app_type; ///VR暂不应用
        public qv_String_field testMode; ///如传给后台，会使后台在初始化时设置接口访问环境测试环境（项目需要的测试环境，一般不传） 正式环境传 prod
    }

    public static class qv_content_buy_data{
        /**
         * The only constructor takes ten Strings in the order code, price, originPrice, type,
         * payUrl, pid, name, period, periodUnit, serviceCode. Since every parameter is a String,
         * two swapped arguments still compile and silently land in the wrong fields.
         */
        public String code;
        public qv_content_buy_data(String code, String price, String originPrice, String type, String payUrl, String pid, String name, String period, String periodUnit, String serviceCode) {
            this.code = code;
            this.price = price;
            this.originPrice = originPrice;
            this.type = type;
            this.payUrl = payUrl;
            this.pid = pid;
            this.name = name;
            this.period = period;
            this.periodUnit = periodUnit;
            this.serviceCode = serviceCode;
        }
        /**
         * Prices are held as text, so comparing or adding them requires parsing first.
         */
        public String price;
        public String originPrice;
        public  String type;
        public String payUrl;
        public String pid;
        public String name;
        public String period;
        public String periodUnit;
        public String serviceCode;
    }

    /**
     * Filled through the last argument of qvGetContentBuyInfo. data1 and data2 are separate
     * references that each start null. dataNum is a plain int, and nothing in this class links its
     * value to which slot is set.
     */
    public static class qv_content_buy_info{
        public String msg;
        public int vipType;
        public qv_content_buy_data data1;
        public qv_content_buy_data data2;
        public String area;
        public String useUrl;
        public String leftCoupon;
        public int contentChannel;
        public int contentCategory;
        public String supportVodCoupon;
        public String couponType;
        public String vodCouponCount;
        public String vodCouponTipType;
        public String promotionTip;
        public int hasValidCoupon;
        public String serverTime;
        public String virtualCoin;
        public String personalTip;
        public int dataNum;
    }

    public static class qv_sync_info{
        /**
         * The single field passed to qvSetSyncInfo. It is an int switch that reads 0 in a fresh
         * object.
         */
        public int loginSwitch;///< 金钱同步开关：1：开 0：关
    }

    public static class qv_feedback_info{
        /**
         * Unlike qv_barrage_info and qv_content_buy_params, every wrapper here is created eagerly,
         * so an assignment such as feedback.email.data = x never throws. Each fresh wrapper reads
         * is_field_valid 0 and data null or 0. The object is passed to qvSaveFeedback.
         */
        public qv_String_field ticket = new qv_String_field();                ///< [必填] 反馈ticket。歌曲信息反馈类型填为qvGetFeedbackTicket获取的ticket值
        public qv_String_field entry_class = new qv_String_field();           ///< [必填] 调用入口 默认为：flv_player
        public qv_String_field fb_class = new qv_String_field();              ///< [必填] [必填] 反馈类型，歌曲信息反馈类型填为gedaninfo，房间信息反馈类型传值为liveinfo
        public qv_String_field qypid = new qv_String_field();                 ///< [必填]用户qyid，调用
        public qv_String_field ip = new qv_String_field();                    ///< [必填] IP
        public qv_String_field user_agent = new qv_String_field();            ///< [必填]反馈来源 客户端类型
        public qv_String_field ie_version = new qv_String_field();            ///< [必填] [必填] 浏览器信息
        public qv_String_field email = new qv_String_field();                 ///< [非必填] 反馈者邮箱
        public qv_String_field content = new qv_String_field();               ///< [非必填] 反馈内容
        public qv_String_field phone = new qv_String_field();                 ///< [非必填] 反馈者手机号
        public qv_String_field uplevel_url = new qv_String_field();           ///< [非必填] 播放地址 web古老播放器版本
        public qv_String_field v_id = new qv_String_field();                  ///< [非必填] vid
        public qv_String_field v_title = new qv_String_field();               ///< [非必填] [非必填] 视频标题
        public qv_String_field flash_sound = new qv_String_field();           ///< [非必填] [非必填] 音频状态
        public qv_String_field flash_version = new qv_String_field();         ///< [非必填] [非必填] flash版本
        public qv_String_field record = new qv_String_field();                ///< [非必填] [非必填] 媒体播放记录
        public qv_String_field speed_test = new qv_String_field();            ///< [非必填] [非必填] 测速信息
        public qv_String_field player_version = new qv_String_field();        ///< [非必填] 影音播放器版本 歌曲播放版本
        /**
         * category_id, rt1, rt2, qq and post_code are int wrappers; the rest hold text.
         */
        public qv_int32_field category_id = new qv_int32_field();             ///< [非必填] [非必填] 类别id
        public qv_String_field isp = new qv_String_field();                   ///< [非必填] [非必填] 分配ip的网络运营商
        public qv_String_field login_email = new qv_String_field();           ///< [非必填] [非必填] 登录爱奇艺使用的邮箱
        public qv_String_field city = new qv_String_field();                  ///< [非必填] [非必填] 用户所在的城市
        public qv_String_field province = new qv_String_field();              ///< [非必填]用户所在的省份
        public qv_String_field country = new qv_String_field();               ///< [非必填] [非必填] 用户所在的国家
        public qv_String_field input_city = new qv_String_field();            ///< [非必填] [非必填] 播放时用户所在城市
        public qv_String_field input_province = new qv_String_field();        ///< [非必填] [非必填] 播放时用户所在省份
        public qv_String_field input_country = new qv_String_field();         ///< [非必填] [非必填] 播放时用户所在国家
        public qv_String_field input_isp = new qv_String_field();             ///< [非必填] [非必填] 播放时分配的运营商
        public qv_String_field feedbackContent = new qv_String_field();       ///< [非必填] [非必填] 反馈内容(用来保存反馈内容)
        public qv_int32_field rt1 = new qv_int32_field();                    ///< [非必填] [非必填] 服务器处理时间
        public qv_int32_field rt2 = new qv_int32_field();                    ///< [非必填] [非必填] 前端播放器耗时信息
        public qv_String_field doc_id = new qv_String_field();                ///< [非必填] [非必填] 反馈文档id，ticket为空时，仅保存true
        public qv_String_field user_id = new qv_String_field();               ///< [非必填] [非必填] 发送者48位数字id
        public qv_String_field fb_selfclass = new qv_String_field();          ///< [非必填] [非必填] 自定义业务线反馈问题分类
        public qv_String_field fb_applog = new qv_String_field();             ///< [非必填] [非必填] 问题分类，字段服务器不入库
        /**
         * format is a String wrapper, so its numeric codes go in as text, such as "3", not the int
         * 3.
         */
        public qv_String_field format = new qv_String_field();                ///< [非必填] [非必填] 反馈格式（由前端决定进入那个页面，默认为1为正常播放页面） 1 正常播放页面(默认) 2 特殊画面现象 3 卡顿 4 广告 10 原android 点播 11 原android 直播 12 原PC 点播 13 原PC直播
        public qv_String_field device_name = new qv_String_field();             ///< [非必填] [非必填] 设备名称
        public qv_int32_field qq = new qv_int32_field();  ///客服qq
        public qv_int32_field post_code = new qv_int32_field();  ///执行code
        public qv_String_field qyid = new qv_String_field();  ///qyid
        public qv_String_field net_state = new qv_String_field(); ///网络状态
    };

    /**
     * Pairs a String with a separate int flag, so a reader can tell a field that was deliberately
     * set, even to null or "", from one never set. A bare String cannot express that difference.
     */
    public static class qv_String_field{
        public int is_field_valid;
        public String data;
    }
    /**
     * The int form of qv_String_field. A bare int cannot mark itself unset because 0 is ordinary
     * data, so the flag carries presence separately.
     */
    public static class qv_int32_field{
        public int is_field_valid;
        public int data;

    }
    /**
     * @brief 反馈ticket，通过qvGetFeedbackTicket获取
     */
    public static class qv_ticket_info{
        /**
         * The holder that qvGetFeedbackTicket takes; its String then goes into
         * qv_feedback_info.ticket.
         */
        public String ticket;
    };

    /**
     * @brief 挂载库本地版本
     */
    public static class qv_asset_info{
        /**
         * version and hotPatchable are ints. hotPatchable is used as a flag but is not a boolean.
         */
        public String name;      ///< 动态库挂载库名称
        public int version;     ///< 动态库挂载库版本
        public int hotPatchable;    ///< 动态库挂载库能否热更新
    };

    /**
     * @brief 硬件自检所有硬件参数的信息
     */
    public static class qv_hardware_self_check_info {
        /**
         * Holds twelve result items, one per value in qv_hardware_self_check_params, matched by
         * name. Every item reference starts null. The object is the last argument of
         * qvGetHardwareSelfCheckInfo.
         */
        public qv_hardware_self_check_info_item phoneModel;
        public qv_hardware_self_check_info_item platform;
        public qv_hardware_self_check_info_item cpuCore;
        public qv_hardware_self_check_info_item cpuMHz;
        public qv_hardware_self_check_info_item GPU;
        public qv_hardware_self_check_info_item sysVersion;
        public qv_hardware_self_check_info_item sysMemory;
        public qv_hardware_self_check_info_item displayMemory;
        public qv_hardware_self_check_info_item screenResolution;
        public qv_hardware_self_check_info_item screenDensity;
        public qv_hardware_self_check_info_item screenSize;
        public qv_hardware_self_check_info_item gyro;
    };

    /**
     * @brief 硬件自检单一硬件参数的信息
     */
    public static class qv_hardware_self_check_info_item {
        /**
         * Each of the three fields is set only by the three-argument constructor or by direct
         * assignment.
         */
        public int is_valid;
        public int result;
        public String msg;

        /**
         * Because the class declares another constructor, Java supplies no implicit default one.
         * This empty constructor is what lets an item be created with new and no arguments,
         * leaving is_valid and result at 0 and msg null.
         */
        public qv_hardware_self_check_info_item() {}

        /**
         * Sets all three fields from its arguments in the order is_valid, result, msg.
         */
        public qv_hardware_self_check_info_item(int is_valid, int result, String msg) {
            this.is_valid = is_valid;
            this.result = result;
            this.msg = msg;
        }
    };

    /**
     * @brief 硬件自检所有硬件的参数
     */
    public static class qv_hardware_self_check_params{
        /**
         * Each of the twelve values has a matching is_..._valid int flag further down, with the
         * same name inside it. The flags are listed in a different order from the values, with
         * phoneModel's flag last, so pair them by name rather than by position.
         */
        public String phoneModel;//< 手机型号
        public String platform; //< ANDROID  / IOS
        public String sysVersion;//< 系统版本
        public int cpuCore;
        public int cpuMHz;
        public int sysMemory;
        public int displayMemory;
        public int GPU;
        public String screenResolution; //< 屏幕像素 720*1280 或者 1920 * 1080
        public int screenDensity; //< 密度
        /**
         * screenSize is the only float input; the other numeric inputs are ints.
         */
        public float screenSize; //< 屏幕尺寸 英寸
        public int gyro; //< 陀螺仪精度

        public int is_platform_valid;
        public int is_sysVersion_valid;
        public int is_cpuCore_valid;
        public int is_cpuMHz_valid;
        public int is_sysMemory_valid;
        public int is_displayMemory_valid;
        public int is_GPU_valid;
        public int is_screenResolution_valid;
        public int is_screenDensity_valid;
        public int is_screenSize_valid;
        public int is_gyro_valid;
        public int is_phoneModel_valid;
    };

    /**
     * @brief Head Display 厂商信息
     * 配合qvGetHeadDisplayManufactureAbstract使用
     */
    public static class qv_head_display_manufacture_abstract{
        public String name;                   ///< 厂商名称
        public String initial;
        /**
         * id and count are ints; name and initial are Strings that start null.
         */
        public int id;                      ///< 厂商ID
        public int count;                   ///< 数量
    };

    /**
     * @brief Head Display Adapt信息
     * 配合qvGetHeadDisplayAdaptAbstract使用
     */
    public static class qv_head_display_adapt_abstract{
        public String name;
        /**
         * Holds just a name and an int id.
         */
        public int id;                      ///<头显id
    };

    /**
     * @brief Head Display Adapt详细信息
     * 配合qvGetHeadDisplayAdaptInfo使用
     */
    public static class qv_head_display_adapt_info{
        public String pic;                    ///< 图片
        public int lensSpacing;             ///< 透镜间距 单位毫米
        /**
         * k1, k2 and offset are declared together and are all floats.
         */
        public float k1, k2, offset; ///< 透镜参数
        /**
         * The four andle fields are ints, so a fractional angle is truncated when stored.
         */
        public int andleUp; ///< 向上可视角度
        public int andleDown; ///< 向下可视角度
        public int andleIn; ///< 向内可视角度
        public int andleOut; ///< 向外可视角度
        /**
         * Numerically 3 = 1 | 2, the two single-direction codes combined.
         */
        public int alignment; ///< 对位能力 0不可调整，1可以上下调整，2可以左右调整，3都可以调整
        public int supportPress; ///< 压镜能力 0不可压，1可压
        public int screenDistance; ///< 屏幕和透镜之间的距离 单位毫米
    };

    /**
     * qv_count is the holder taken by several count queries below, including the search, coupon,
     * start-picture, head-display and pano-emot counts. qv_episode_count and qv_related_album
     * carry the same single int but are distinct types, so neither can be passed where a qv_count
     * is expected.
     */
    public static class qv_count{
        public int count;
    }

    public static class qv_episode_count{
        public int count;
    }

    public static class qv_related_album{
        public int count;
    }

    /**
     * @brief 资源视频播放相关参数信息
     * 由qvQueryEpisode查询结果带出json获得
     */
    public static class qv_episode_info{
        /**
         * vid is a String while qpId is a long, so the two ids cannot be compared directly.
         */
        public int order;                   ///< 用来做排序，index
        public String vid;             ///< tv id
        public long qpId;                    ///< 视频ID
        public String name;                 ///< 名字
        public String score;                ///< 分数
        public String pic;                  ///< 图片
        public String panoPic;              ///< 全景视频大图
        public int type;                    ///< 1=正片，2=预告片
        public int is3D;                    ///< 3d视频标志，0：非3d视频，1：3D视频
        /**
         * bsRate is a long, while the QvBsRateType codes are ints. Comparing the two works through
         * automatic widening of the int.
         */
        public long bsRate;                  ///< 1=流畅，2=标清，4=高清
        public int typeOf3D;                ///< 3d类型
        public int videoType;               ///< 标记是都正常视频类型，0:单选点播视频,1:多选点播视频,2:流媒体视频类型
        public String time;         ///< 时间信息
        public int epProbation;             ///< 这一集试看时长（0表示不能全部播放，1表示可以全部播放）
        public int len;                     ///< tv时长
        public String payMark;              ///< 付费标签（0非VIP免费  1 1080p VIP收费  2 80-110w VIP收费   3 SVIP收费, 4 1080p试看）
        public long playCount;               ///< 播放量统计值
        public int albumSourceType;         ///< 标志是否全景视频类型，0:非全景视频类型,2:全景视频类型
        public float zoomRate;              ///< 非全景视频，全景视频缩放率
        public float viewAngleX;            ///< X方向上的视角
        public float viewAngleY;            ///< Y方向上的视角
        public String subordinateTitle; ///< 副标题
        public String properTitle;      ///< 主标题
        public int renderingType;           ///< 视频渲染类型
    };

    /***
     * @brief 专辑信息
     * 由qvGetAlbumInfo查询结果获得
     */
    public static class qv_album_info{
        /**
         * The second argument of qvGetAlbumInfo. Every field is a primitive or a String with no
         * initializer, so a field nobody writes reads 0 or null. Unlike the qv_..._field wrappers,
         * these fields cannot tell absent from 0.
         */
        public int albumSourceType; ///< 标志是否全景视频类型，0:非全景视频类型,2:全景视频类型
        public int chnId; ///< 频道ID
        public long qpId; ///< 视频ID
        public String name; ///< 名字
        public String score; ///< 分数
        public String latestTime; ///< 最近存在时间
        public String time; ///< 时间信息
        public String guest; ///< 主播
        public String promptDesc; ///< 推荐描述
        public String chatRights;///< 专辑聊天权限，使能：enable不使能：disable
        public String pic; ///< 专辑图片
        public String panoPic; ///< 全景视频大图
        public String producer;
        public String desc; ///< 描述
        public String vipItems; ///< 会员项目
        public String star;
        public int tvsets; ///< 集数
        public String tvPic; ///< 集数图片
        public int type; ///< 1=正片，2=预告片
        public int len; ///< tv时长
        public int episodesNum; ///< 节目总集数
        public String payMark; ///< 付费标签（0非VIP免费  1 1080p VIP收费  2 80-110w VIP收费   3 SVIP收费, 4 1080p试看）
        public int shouldDisplay; ///< 是否有正片的标记,0:非展示正片 1:展示正片 2:展示无关
        public String actor; ///< 主演
        /**
         * roomId is a long here, whereas qv_qixiu_abstract keeps roomId as an int.
         */
        public long roomId; ///< 直播ID
        public int is3D; ///< 3d视频标志，0：非3d视频，1：3D视频
        public int typeOf3D; ///< 3d类型
        public int videoType; ///< 标记是都正常视频类型，0:单选点播视频,1:多选点播视频,2:流媒体视频
        public String place; ///< 地点
        public String songWriter; ///< 填词
        public long bsRate; ///< 1=流畅，2=标清，4=高清
        public float zoomRate; ///< 非全景视频，全景视频缩放率
        public float viewAngleX; ///< X方向上的视角
        public float viewAngleY; ///< Y方向上的视角
        public String subordinateTitle; ///< 副标题
        public String properTitle; ///< 主标题
        public int renderingType; ///< 视频渲染类型
        public String composer; ///< 作曲
        public String director; ///< 导演
        public String writer; ///< 编剧
        public long timeStamp; ///< 时间戳
        public String streamFormatType; ///< STREAM,FILE
        public String tagType; ///< 标签类型  LIVE_ROOM 直播间
        public int showPopups; ///< 是否直播间弹窗
        public int sourceCode; ///< 0：未知来源，1：iqiyi，2：ikan
        public int panoType; ///< 全景视频类型
        public long liveChnId; ///< albumSourceType和 renderingType==3的时候为0
        public String liveModels; ///< "3dfov":<视野角对应枚举值>  Radius:<半径>
        public long liveVodId; ///< albumSourceType和 renderingType==3的时候为0
        public String liveDynamicHallId; ///< 用于标识直播动态大厅
        public String liveMovieHallID;
        public long liveMaxPlayBackPeriod; ///<liveVodId!=0的时候才有该参数
        public String maker; ///< 制作者
        public String validTime; ///< 有效时间就是过期的时间
        public long liveStopPlayTime; ///< 直播停止时间，liveChnId和 renderingType==3的时候才有值
        public long liveStartPlayTime; ///< 直播开始时间，liveChnId和 renderingType==3的时候才有值
        public String opPic; ///< 运营位图片
        public String opDesc; ///< 运营位描述
        public int isSeries; ///< 是否是系列专辑，0：否，1:是
        public int fatherCollectionCount; ///< 父集合个数
        public int tvCount; ///< 电视剧集集数
        public int yearCount; ///<    按年统计总集数
        public int superId; ///< 超级弹幕Id
        public int isBulletscreenStart; ///< 0:关闭 1:开启
        public int bulletscreenCount; ///< 10 返回容量 默认（1秒展示的弹幕数）
        public String superName; ///< 超级弹幕Name
        public int prevueNum; ///< 预告集数 默认0
        public long ugcUploaderId; ///< ugc视频上传者id
        public String host; ///< ugc直播 主持人
        public int isSendFake; ///< 是否可以虚拟发送0:否,1:是
        public String dubber; ///< 配音
        public String shortName; ///< 短名字
        public String dynamicHallId; ///< 动态大厅ID
        public String tag;
        public int isDown; ///< 1:全部;2:不去广告(微视频);3:未付费用户限制下载;4:不可下载
        public int isVod; ///< 是否是点播，0-直播 1-点播
        public String isDownItems; ///< 4:不可下载;2:不去广告(微视频);null:可下载全部
        public int isMemberOnlyDown;
        public String isMemberOnlyDownItems;
        public int isEnable; ///< 是否可见 (1可见 0隐藏.默认隐藏)
        public int exclusive; ///< 是否独播(0:不是独播，1:是独播)
        public int isLive; ///< 0:直播结束 1:直播中 2:活动预约
        public int isInteract; ///< 1:支持互动 0:不支持互动
        public String interactMinVer; ///< 最低支持的vr客户端
        public String version;
        public String mainActor; ///< 主演
        public long playCount; ///< 统计播放量
        public String movieHallId; ///< 非直播小脑袋ID
        public String liveFOV; ///< 111,144,180,360,3d360,720,1080
        /**
         * Prices are ints here but Strings in qv_game_abstract and qv_content_buy_data, so code
         * moving a price between these types must convert it.
         */
        public int sttlPrc; ///< 结算价
        public int orgPrc; ///< 原价
        /**
         * Four states, not a boolean. A test such as isPurchase != 0 also matches 2 and 3, so
         * checks must compare against the exact code.
         */
        public int isPurchase; ///< 是否购买，0：未购买，1：已购买，2：试看版，有27播放权限，3：售罄
        public int isVip;
        public int isCoupon; ///< 爱奇艺券(1不支持,2支持)
        public int isPkg; ///< 付费打包(1不支持,2支持)
    };
    /**
     * @brief 资源记录信息
     * 由qvGetEpisodeRecord查询结果带出json
     */
    public static class qv_record{
        /**
         * Passed to qvSaveRecord and to the record getters. The moment of a record is split across
         * six separate ints with no validation, so a value such as month 13 is stored as given.
         */
        public int chnId;               ///< 频道ID
        public long qpId;               ///< 视频ID
        public int episodeId;           ///< 影片id ，重点推荐时会有其值，普通时，此值没有
        public int year; ///< 年
        public int month; ///< 月
        public int day; ///< 日
        public int hour; ///< 24小时制
        public int minute; ///< 分钟
        public int second; ///< 秒
        public int cur_play_timestamp; ///< 当前播放时间
        public int stream; ///< 0:普清，1:高清
        public long tvId; ///< 视频唯一ID
        public long reserved01;
        public long reserved02;
        public long reserved03;

        /**
         * Needed because another constructor is declared, so Java gives no implicit default one.
         * Every field is left at 0.
         */
        public qv_record(){};
        /**
         * Takes fourteen arguments, most of them adjacent ints, from chnId through reserved03.
         * Swapping two neighbours such as month and day still compiles, so callers must keep the
         * declared order.
         */
        public qv_record(int chnId, long qpId, int episodeId, int year, int month, int day, int hour, int minute, int second, int cur_play_timestamp, int stream, long reserved01, long reserved02, long reserved03){
            this.chnId = chnId;
            this.qpId = qpId;
            this.episodeId = episodeId;
            this.year = year;
            this.month = month;
            this.day = day;
            this.hour = hour;
            this.minute = minute;
            this.second = second;
            this.cur_play_timestamp = cur_play_timestamp;
            this .stream = stream;
            this.tvId = tvId;
            this.reserved01 = reserved01;
            this.reserved02 = reserved02;
            this.reserved03 =reserved03;
        }
    };

    /**
     * @brief 勋章信息
     */
    public static class qv_medal_table_info{
        /**
         * All counts and the pinned flag are ints; qpid is a long.
         */
        public int order;                     ///< 排名
        public int entity_id;                 ///< 勋章
        public int medal_table_ranking;       ///< 国家排名
        public String medal_table_country;           ///< 国家翻译名
        public String medal_table_flag_icon;          ///< 国旗图片
        public int medal_table_gold_no;       ///< 金牌数
        public int medal_table_silver_no;     ///< 银牌数
        public int medal_table_bronze_no;     ///< 铜牌数
        public int medal_table_medal_no;      ///< 奖牌数
        public int medal_table_is_pinned;     ///< 是否置顶
        public String platform;             ///< 平台ID
        public long qpid;                   ///< 资源ID
    };

    /**
     * @brief 勋章信息更新时间
     */
    public static class qv_medal_table_update_time{
        public long time;                 ///< 时间戳
    };

    /**
     * @brief 勋章条目总数
     */
    public static class qv_medal_table_count{
        public int count;     ///< 数量
    };

    /**
     * @brief 新国漫轮播图资源位信息
     */
    public static class qv_vertical_res_info{
        public String name;
        public int resId;
        public int module;
        public int count;
    };

    /**
     * @brief 游戏资源数据
     */
    public static class qv_game_abstract{
        /**
         * price and discountPrice are Strings. pkgSize and packageSize are two separate int
         * fields, and setting one does not change the other.
         */
        public String pic;
        public String icon;
        public String brief;
        public String capture;
        public long timeStamp;                   ///< 时间戳
        public long timeElapsed;                 ///< 当前系统时间
        public String background;
        public int onlineStatus;              ///< 1:上线，2:测试，3:下线
        public String category;
        public int gameId;
        public String gameName;
        public String packageCode;
        public String packageName;
        public String logo;
        public String systemVersion;
        public int pkgSize;
        public String downloadUrl;
        public String opPic;
        public int downloadCount;
        public String appTag;
        public String waterfall;
        public String price;
        public String discountPrice;
        public int packageSize;
        public String needAuth;
        public String terminal;
        public String opBrief;
        public String opGameType;
        public long qipuId;
        public long opVideoId;
        public String screenshotRatio;
    };
    /**
     * @brief 获取当前系统时间戳的系统时间
     */
    public static class qv_system_time{
        /**
         * Unlike the long timeStamp fields elsewhere, this one is a 32-bit int capped at
         * 2147483647. A millisecond count would overflow it after under 25 days from its epoch,
         * since 2^31 ms is about 24.8 days.
         */
        public int timestamp;
    };

    /**
     * @brief 奇秀Qixiu Abstract like ovation 奇秀剧场
     */
    public static class qv_qixiu_abstract{
        public long userId;
        /**
         * roomId is an int here but a long in qv_qixiu_vrlive_abstract. Copying a long room id
         * into this field needs a cast that drops its high bits.
         */
        public int roomId;
        public String liveImage;
        public String userIcon;
        public String nickName;
        public String categoryName;
        public String liveImage11;
        public String liveImage34;
        public String recImage11;
        public String recImage34;
        public int livePlatform;
        public int isLive;
        public int isVrAnchor;
        public int totalNum;
        /**
         * live_platform and livePlatform are independent fields, so writing one leaves the other
         * unchanged.
         */
        public int live_platform;//0:default 1:android 2:ios
        public String flv;
        public int isFullLive;//0:live with chat 1:full live
        public String imageSquareBig;//1:1 big image
        public String imageSquareSmall;//1:1 small image
        public String imageWideBig;//16:9 big image
        public long timeStamp;                   ///< 时间戳
        public long timeElapsed;                 ///< 当前系统时间
    };

    /**
     * @brief 专辑摘要信息
     */
    public static class qv_album_abstract{
        /**
         * Passed to qvGetSearchAlbumAbstract and qvGetContentAlbum. The 3D field here is spelt
         * typeof3D, while qv_album_info spells it typeOf3D, so any copy that matches fields by
         * name misses it.
         */
        public int albumSourceType;
        public String chatRights;
        public int chnId;
        public int episodesNum;
        public long freetime;
        public String icon;
        public int is3D;
        public int isDown;
        public int isEnable;
        public int isInteract;
        public int isLive;
        public int isSendFake;
        public int isSubscribe;
        public String latesttime;
        public int len;
        public long liveChnId;
        public String liveFOV;
        public long liveMaxPlayBackPeriod;
        public String liveModels;
        public long liveStartPlayTime;
        public long liveStopPlayTime;
        public long liveVodId;
        public String models;
        public String movieHallID;
        public String name;
        public String nickname;
        public long offtime;
        public long onlineTime;
        public String panoPic;
        public int panoType;
        public String payMark;
        public String pic;
        public String promptDesc;
        public long qpId;
        public int renderingType;
        public String resPic;
        public long roomId;
        public String score;
        public int shouldDisplay;
        public int showPopups;
        public int source;
        public String time;
        public long timeElapsed;
        public long timeStamp;
        public String topicDynamicHallId;
        public String topicMovieHallId;
        public long trailers;
        public int tvCount;
        public String tvPic;
        public int tvsets;
        public int type;
        public int typeof3D;
        public long ugcUploaderId;
        public String verticalPic;
        public int videoType;
    };

    /**
     * @brief 查询内容的数量信息，配合qvQueryContents使用
     */
    public static class qv_query_count{
        public int allQueriedCount;
        public int curQueriedCount;
        public int serverCount;
    };

    /**
     * @brief 卡片信息
     */
    public static class qv_card_info{
        /**
         * The last argument of qvGetPageCardInfo. background starts null, like every other
         * reference field in this class.
         */
        public String cardID;              ///< 卡片ID
        public String name;                 ///< 名字
        public int type;                    ///< 类型
        public qv_BackGround background;          ///< 背景
        public String pic;
        public int module;
        public int dataLayout;
        public String block;

        @Override
        public String toString() {
            // Prints name, cardID, type, module, dataLayout and pic; background and block are not
            // part of the text.
            return "qv_card_info{" +
                    "name='" + name + '\'' +
                    ", cardID='" + cardID + '\'' +
                    ", type=" + type +
                    ", module=" + module +
                    ", dataLayout=" + dataLayout +
                    ", pic='" + pic + '\'' +
                    '}';
        }

        /**
         * Returns true only when info is non-null and name, cardID, type, module, dataLayout and
         * pic all match; background and block are ignored. For example, two cards that differ only
         * in block compare true. Since equals is called on this object's name, cardID and pic,
         * those three must be non-null here. A null field in info simply makes the result false.
         * This is not an override of equals or hashCode, so collections still compare cards by
         * reference.
         */
        public boolean sameWith(qv_card_info info) {
            return info != null && name.equals(info.name) && cardID.equals(info.cardID)
                    && type == info.type && module == info.module && dataLayout == info.dataLayout
                    && pic.equals(info.pic);
        }
    };
    /**
     * @brief 背景图片信息
     */
    public static class qv_BackGround{
        /**
         * All four fields are Strings that start null.
         */
        public String url;
        public String bgPic;
        public String bgColor;
        public String bgColorSystem;
    };
    /**
     * @brief 专辑卡片信息（包含title）
     */
    public static class qv_page_info implements Parcelable {
        public String name;
        public int pageId;
        public String pic;
        public int cardCount;
        public String bgColor;
        public String bgColorSystem;
        public String Model;
        public int type;

        /**
         * The public empty constructor for ordinary use; the Parcel constructor below is protected
         * and serves unparcelling.
         */
        public qv_page_info() {}

        /**
         * Reads string, int, string, int, the same sequence writeToParcel writes. Only name,
         * pageId, pic and cardCount travel, so after a round trip bgColor, bgColorSystem and Model
         * read null and type reads 0.
         */
        protected qv_page_info(Parcel in) {
            name = in.readString();
            pageId = in.readInt();
            pic = in.readString();
            cardCount = in.readInt();
        }

        /**
         * Android locates this public static field by the exact name CREATOR when rebuilding a
         * qv_page_info from a Parcel.
         */
        public static final Creator<qv_page_info> CREATOR = new Creator<qv_page_info>() {
            @Override
            public qv_page_info createFromParcel(Parcel in) {
                return new qv_page_info(in);
            }

            @Override
            public qv_page_info[] newArray(int size) {
                // Returns an array of the requested size whose every slot is null.
                return new qv_page_info[size];
            }
        };

        @Override
        public int describeContents() {
            // 0 states that the written contents include no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeInt(pageId);
            dest.writeString(pic);
            dest.writeInt(cardCount);
        }
    };
    /**
     * @brief 栏目信息
     */
    public static class qv_column_info{
        /**
         * pageCount and columnType are ints filled through qvGetColumnInfo.
         */
        public String name;
        public int pageCount;
        public int columnType; ///< 栏目类型
    };
    /**
     * @brief 专辑卡内视频信息
     */
    public static class qv_play_menu_item{
        public String vid;
        public long qpId;
        public String name;
        public String score;
        public String pic;
        public int type;
        public int order;
        public int episodesNum;
        public int albumSourceType;
        public String latesttime; ///< 最近时间
        public int tvsets;
        public String payMark;
        public int videoType;
        public int is3D;
        /**
         * len is a long here but an int in qv_episode_info and qv_album_info.
         */
        public long len;
        public int epProbation;
        public int panoType; ///< 全景视频类型
        public int chnId;
    };
    /****
     *@brief 推荐的文字，栏目排行榜
     */
    public static class qv_tag_desc{
        public String name;                   ///< 名称
        public int tagType;
        public String resId;                  ///< resource_id
        public String rpage;
        /**
         * chnId is an int, while resId is kept as a String.
         */
        public int chnId;               ///< channel类型，如，33，30，4等
    };
    public static class qv_tag_count{
        public int count;
    };

    public static class qv_channel_desc{
        public String name;                   ///< 文字描述的名字
        public int chnId;               ///< 频道类型
        public int chnIdVerticalGroup;  ///< 广电竖屏分组id
        public int chnType;
        public int isVertical;
        public int resType;
        public String movieHallId;      ///< 统一宫格id
    };
    public static class qv_channel_count{
        public int count;
    };

    public static class qv_album_count{
        public int count;
    }

    /**
     * Java Strings are immutable and a method cannot replace its caller's String variable, so this
     * holder lets a callee return text by assigning pchar. qvGetSearchHotWord, qvGetSearchKey,
     * qvGetBarrageUrl, qvGetHeadDisplayAdaptBuyUrl and qvQueryDynamicKeyValueDirect all take it.
     */
    public static class qv_pchar_wrapper{
        public String pchar;
    }

    public static class qv_entrance_info{
        public String pic;                    ///< 图片
        public String name;                   ///< 名字
        /**
         * entityID is a long, while type is an int code.
         */
        public long entityID;
        public String rpage;
        public int type;    ///< 0: 普通入口 1: 广告入口 2: 专辑
    };

    public static class qv_game_info{
        public String appleId;
        public String downloadUrl;            ///< 下载地址
        public String brief;
        public String publisherName;
        public String needAuth;                  ///< 是否需要鉴权
        public String pic;                  ///< 图片
        public String icon;                   ///< 图标
        public int onlineStatus;            ///< 0代表上线  1代表测试 2代表下线
        public String detail;            ///< 游戏详情
        public String category;                 ///< 类别
        public String logo;                 ///< Logo
        public String capture;              ///< 截屏
        public String subtitle;
        public int downloadCount;       ///< 下载次数
        public String appTags;            ///< 推介语
        public String price;
        public String discountPrice;
        public String launchActivityName;
        public String packageMd5;
        public String screenshotRatio;
        public int packageSize;               ///< 包的大小
        public long qipuId;
        public String tags;
        public String packageVersion;//包版本信息
        public String packageUpdateTime;//包更新时间
        public int gameId;      // 游戏的id
        public String gameName;     // 游戏的名字
        public String packageCode;  //游戏的包名or包code
        public String packageName;  // 游戏的包名
        public String backgroundColor;        // 背景颜色
        public String backgroundModel;   //model背景，排斥前一个
        /**
         * An int with four documented values rather than a boolean, so tests should compare
         * against the specific code.
         */
        public int network;                  // 0, 无网络要求; 1, 没有网络就不展示; 2, 没有网络也展示;  3, 默认0 与0保持一致
        public String video;    //游戏视频
    };

    public static class qv_start_pic{
        /**
         * startTime and endTime are longs, while types, startPicUrls and qpIds are each a single
         * String.
         */
        public long startTime;                 ///< 开始时间戳
        public long endTime;    ///< 结束时间戳
        public String types;           ///< 类型
        public String startPicUrls;
        public String qpIds;
    };

    public static class qv_privacy_protection{
        public String h5url;
        public String updated;
    };

    public static class qv_plugin_ad{
        public String link;
        public String pic;
    };

    /**
     * Declared native, so its body lives in native code reached through JNI, as with every qv
     * method below. If no loaded library has bound it, a call throws UnsatisfiedLinkError. It
     * takes the qv_init_param described above and returns an int.
     */
    public native int qvInit(qv_init_param init_params);

    /**
     * Takes no arguments and returns only an int.
     */
    public native int qvUninit();

    public native int qvGetApiKey(qv_api_key_info api_key);

    public native int qvGetAuthCookie(qv_authcookie authcookie);

    /**
     * The only method here that returns a String directly; every other method returns an int and
     * passes data through holder arguments.
     */
    public native String GetDecrypKey();

    /**
     * Takes the request parameters, an int count and a single result holder.
     */
    public native int qvGetBatchAuthentication(qv_batch_authent_params params, int batch_authent_info_count, qv_batch_authent_info pbatch_authent_info);

    public native int qvUserInfo(String qiypid, qv_user_info user_info, qv_status_description status);

    public native int qvGetColumnInfo(int column_type, qv_column_info column_info);

    /**
     * Takes the same int column_type as qvGetColumnInfo, plus an int page index.
     */
    public native int qvGetColumnPageInfo(int column_type, int page_index, qv_page_info page_info);

    /**
     * pageId is an int here, matching qv_page_info.pageId, but qvGetPlayMenuItem and
     * qvGetPlayMenuItemCount take it as a long. Passing the int there widens automatically, while
     * the reverse direction needs a cast.
     */
    public native int qvGetPageCardInfo(int pageId, int reqType, String qypid, qv_card_info card_info);

    /**
     * more_page is a qv_int_value holder, while the index and size values go in as plain ints.
     */
    public native int qvGetQueryPageInfo(int a_pic_height, int page_index, int page_count, qv_page_info page_info, qv_int_value more_page);

    public native int qvGetPlayMenuItem(long pageId, int reqType, qv_play_menu_item play_menu_info);

    public native int qvGetPlayMenuItemCount(long pageId, qv_int_value count);

    /**
     * Returns only an int and takes no holder, unlike qvGetPlayMenuItem, which takes a
     * qv_play_menu_item.
     */
    public native int qvQueryPlayMenuItems(long entry_id, int index, int reqNum);

    public native int qvGetTotalSearchAlbumCount(String keyword, qv_count count, int liveFlag);

    public native int qvQuerySearchHotWords(qv_int_value count);

    public native int qvGetSearchHotWord(int count, qv_pchar_wrapper hotwords);

    /**
     * Takes the keyword with an index and a request size and returns only an int.
     * qvGetSearchAlbumCount and qvGetSearchAlbumAbstract take the same keyword along with holders.
     */
    public native int qvSearchAlbums(String keyword, int index, int reqNum);

    public native int qvGetSearchAlbumCount(String keyword, qv_count count);

    public native int qvGetSearchAlbumAbstract(String keyword, int index, qv_album_abstract albumAbstract);

    public native int qvGetSearchKey(int count, qv_pchar_wrapper searchkey);

    public native int qvClearSearchKey();

    /**
     * The video id is a String here, while the record getters below key on a long epid.
     */
    public native int qvSaveRecord(String vid, qv_record record);

    public native int qvLiveFrequency(long epid, qv_long_value longValue);

    /**
     * pos is an int position and epid a long; the result goes into a qv_record holder.
     */
    public native int qvGetEpisodeRecord(long epid, int pos, qv_record record);

    public native int qvGetLatestEpisodeRecord(long epid, qv_record record);

    public native int qvQueryTotalPlayMenuItemCount(long entry_id, qv_int_value count);

    public native int qvConsumeCoupon(String aid, int platform, String qypid, String auth_cookie);

    public native int qvQueryAvailableCouponCount(String qypid, int platform, qv_count count);

    public native int qvGetContentBuyInfo(String qypid, int platform, qv_content_buy_params params, qv_content_buy_info buy_info);

    /**
     * epid is an int here but a long in qvLiveFrequency and the record methods, so passing a long
     * epid here needs a narrowing cast.
     */
    public native int qvGetEpisodeInfo(long aid, int epid, qv_episode_info episode_info);

    /**
     * Also returns an album id through a 32-bit qv_int_value, even though entity_id comes in as a
     * long.
     */
    public native int qvGetAlbumInfo(long entity_id, qv_album_info album_info, qv_int_value albumid);

    public native int qvGetContentAlbum(String qypid, int platform, qv_album_abstract album_info);

    public native int qvGetPrivacyProtection(qv_privacy_protection privacy_info);

    public native int qvGetUpgradeInfo(qv_upgrade_info upgrade_info);

    public native int qvQueryDynamicConfig();

    public native int qvGetDynamicConfig(qv_dynamic_config dynamic_config);

    public native int qvGetStartPicInfo(int index, qv_start_pic start_pic_info);

    public native int qvGetStartPicCount(qv_count count);

    public native int qvSetVRQixiuExtraParams(qv_qixiu_vrbke_extra_params params);

    public native int qvGetSearchKeyCount(qv_count count);

    /**
     * Takes the barrage holder; its wrapper members must already be created, as noted on
     * qv_barrage_info.
     */
    public native int qvSendBarrage(qv_barrage_info barrageInfo);

    /**
     * aFlag is a long and aAppId an int.
     */
    public native int qvSubscribeVideo(long aAlbumId, long aFlag, int aAppId, String aQypid);

    public native int qvBSQueryCloudControlInfo(int aDat, long chnId, int value, qv_bs_colud_ctrl_info aInfo);

    public native int qvGetBarrageUrl(qv_pchar_wrapper url, long tvId, int chnId, int iTime);

    public native int qvBSQueryVideoUpDown(int type, long cid, qv_video_info_updown videoInfoUpdown);

    public native int qvBSSetPanoEmotCount(long poDataId, int Emot);

    public native int qvBSGetPanoEmotCount(long poDataId, qv_count count);

    public native int qvBSGiveVideoLikes(qv_video_give_liks videoliks, qv_int_value value);

    /**
     * Takes three int selectors and returns two separate values through the navry and genre
     * holders.
     */
    public native int qvQueryNavigateInfo(int columnIndex, int pageIndex, int negType, qv_int_value navry, qv_int_value genre);

    public native int qvSaveFeedback(qv_feedback_info feedbackInfo);

    public native int qvGetFeedbackTicket(qv_ticket_info ticketInfo);

    /**
     * Takes the twelve inputs with their validity flags and a qv_hardware_self_check_info holder
     * with one item slot for each input.
     */
    public native int qvGetHardwareSelfCheckInfo(qv_hardware_self_check_params params, qv_hardware_self_check_info info);

    public native int qvQueryHeadDisplayManufactures();

    public native int qvQueryHeadDisplayAdapts(int index, int offset);

    public native int qvGetHeadDisplayAdaptCount(int manufacture, qv_count count);

    public native int qvGetHeadDisplayAdaptAbstract(int manufacture, int group_index, qv_head_display_adapt_abstract adapt_abstract);

    public native int qvGetHeadDisplayAdaptInfo(int uuid, qv_head_display_adapt_info adapt_info);

    public native int qvGetHeadDisplayAdaptBuyUrl(qv_pchar_wrapper url);

    public native int qvGetHeadDisplayManufactureCount(qv_count count);

    public native int qvGetHeadDisplayManufactureAbstract(int index, qv_head_display_manufacture_abstract manufacture_info);

    public native int qvSetSyncInfo(qv_sync_info conf);

    /**
     * Takes a local path String and an int once_sync; no holder is involved.
     */
    public native int qvSyncRecords(String local_record_path, int once_sync);

    public native int qvGetRecommendHeadDisplayAdaptCount(qv_count count);

    public native int qvGetRecommendHeadDisplayAdaptAbstract(int index, qv_head_display_adapt_abstract adapt);

    /**
     * Returns only an int and takes no holder, like qvQueryPlayMenuItems.
     */
    public native int qvQueryEpisode(long entityId, int pageIndex);

    public native int qvGetSystemTime(qv_system_time systime);

    public native int qvGetContentQixiu(String qypid, int type , qv_qixiu_abstract qixiu_Abstract);

    public native int qvGetContentGame(String qypid, int type, qv_game_abstract game_Abstract);

    public native int qvGetContentEntrances(String qypid, int pageType, qv_entrance_info entrance_info);

    public native int qvQueryGameInfo(int gameId, qv_game_info game_info);

    public native int qvGMGetBuyOrder(qv_game_buy_param buy_param, qv_game_order order);

    /**
     * Java generics are erased at run time, so nothing checks the element type of bought_list when
     * elements are added from native code. Reading an element of another type out of the list
     * would throw ClassCastException.
     */
    public native int qvGMGetBoughtList(qv_game_query_info query_info, qv_int_value count, ArrayList<qv_game_Bought_info> bought_list, qv_int_value result);

    public native int qvQueryDynamicKeyValueDirect(int key, qv_pchar_wrapper value);

    /**
     * Takes an int sourceType and videoType, the qypid String, four more ints, then a
     * qv_query_count and a qv_int_value. Swapping any two of the adjacent int arguments still
     * compiles, so callers must keep the declared order.
     */
    public native int qvQueryContents(int sourceType, int videoType, String qypid, int supportDolby, int chnId, int type, int offset, qv_query_count count, qv_int_value avBackInfo);
}
