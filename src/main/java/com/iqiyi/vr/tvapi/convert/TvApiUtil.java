/*
 * Converts raw video-service results into app-side values: status codes into readable names, raw
 * album, qixiu and entrance structs into UI entities by field-by-field assignment, channel ids
 * into AlbumCategory, and qpId suffixes plus 3D and projection flags into PayMark badges. All
 * members are static, and the only shared state is the fixed categoryMappings table, so the
 * helpers need no call order. decryptIqiyiKey reads the package's "IQIYI" manifest meta-data
 * through the VRApplication singleton, so it depends on that application instance being available.
 */
package com.iqiyi.vr.tvapi.convert;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.velreren.vr.app.VRApplication;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.tvapi.wrapper.albums.UIAlbumAbstractQixiu;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractLive;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractNormal;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractQuickEntry;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class TvApiUtil {

    /**
     * Maps a status code to its constant name, for logging. The codes are not contiguous: 17 to
     * 24, 43 to 49 and 53 to 59 have no case. For example, 20 falls to the default and yields
     * "Unknown QiyiVideoStatus: 20" instead of throwing; negative codes do the same.
     */
    public static String getStatusName(int status) {
        String statusName;

        switch (status) {
            case 0:
                statusName = "QV_STATUS_OK";
                break;
            case 1:
                statusName = "QV_STATUS_FAIL";
                break;
            case 2:
                statusName = "QV_STATUS_NOT_IMPLEMENTED";
                break;
            case 3:
                statusName = "QV_STATUS_INVALID_ARGUMENT";
                break;
            case 4:
                statusName = "QV_STATUS_NO_RECORD";
                break;
            case 5:
                statusName = "QV_STATUS_NO_MORE_ALBUM_EPISODE";
                break;
            case 6:
                statusName = "QV_STATUS_NO_SPECIFIED_EPISODE";
                break;
            case 7:
                statusName = "QV_STATUS_NO_SPECIFIED_ALBUM";
                break;
            case 8:
                statusName = "QV_STATUS_NO_LOCAL_CACHE";
                break;
            case 9:
                statusName = "QV_STATUS_NO_SPECIFIC_RECOMMEND_RES";
                break;
            case 10:
                statusName = "QV_STATUS_NO_SPECIFIC_RECOMMEND_ALBUM";
                break;
            case 11:
                statusName = "QV_STATUS_NETWORK_UNREACHABLE";
                break;
            case 12:
                statusName = "QV_STATUS_SERVER_INIT_FAILED";
                break;
            case 13:
                statusName = "QV_STATUS_SERVER_OPERATION_TIME_OUT";
                break;
            case 14:
                statusName = "QV_STATUS_SERVER_PERMISSION_DENIED";
                break;
            case 15:
                statusName = "QV_STATUS_NO_MORE_HEAD_DISPLAY_ADAPT";
                break;
            case 16:
                statusName = "QV_STATUS_NO_DATA";
                break;
            case 25:
                statusName = "QV_STATUS_SERVER_INVALID_URL";
                break;
            case 26:
                statusName = "QV_STATUS_SERVER_HTTP_RETURNED_ERROR";
                break;
            case 27:
                statusName = "QV_STATUS_SERVER_HTTP_NOT_FOUND";
                break;
            case 28:
                statusName = "QV_STATUS_SERVER_INVALID_PARAMETER";
                break;
            case 29:
                statusName = "QV_STATUS_SERVER_MANUFACTURE_INVALID";
                break;
            case 30:
                statusName = "QV_STATUS_SERVER_DEVICE_MODEL_INVALID";
                break;
            case 31:
                statusName = "QV_STATUS_SERVER_MODEL_OUT_OF_RANGE";
                break;
            case 32:
                statusName = "QV_STATUS_SERVER_DEVICE_NOT_REGISTERED";
                break;
            case 33:
                statusName = "QV_STATUS_SERVER_SERVICE_ERROR";
                break;
            case 34:
                statusName = "QV_STATUS_SERVER_OTHER_ERROR";
                break;
            case 35:
                statusName = "QV_STATUS_SERVER_CHANNEL_DISABLED";
                break;
            case 36:
                statusName = "QV_STATUS_SERVER_INVALID_RESULT";
                break;
            case 37:
                statusName = "QV_STATUS_ALREDY_REGISTERED";
                break;
            case 38:
                statusName = "QV_STATUS_NEED_OR_ERR_VERIFY_CODE";
                break;
            case 39:
                statusName = "QV_STATUS_INSECURE_ENVIRONMENT";
                break;
            case 40:
                statusName = "QV_STATUS_INVALID_AUTHCODE";
                break;
            case 41:
                statusName = "QV_STATUS_NEED_LOGIN";
                break;
            case 42:
                statusName = "QV_STATUS_OPERATION_BUSY";
                break;
            case 50:
                statusName = "QV_STATUS_NEED_DOWNLOAD";
                break;
            case 51:
                statusName = "QV_STATUS_QUERID";
                break;
            case 52:
                statusName = "QV_STATUS_DOWNLOAD_DONE";
                break;
            case 60:
                statusName = "QV_STATUS_FILE_IDENITY_CHECK_FAIL";
                break;
            case 61:
                statusName = "QV_STATUS_ILLEGAL_USER";
                break;
            case 62:
                statusName = "QV_STATUS_SYSTEM_ERROR";
                break;
            default:
                statusName = "Unknown QiyiVideoStatus: " + status;
                break;
        }

        return statusName;
    }

    /**
     * Fills a UiAlbumAbstractNormal from the raw album by plain assignment, overwriting each
     * listed field of entity, while fields not listed keep their previous values. Both arguments
     * must be non-null, or the first access throws NullPointerException. Unlike copyLiveAlbum, it
     * carries onlineTime and leaves the room fields untouched.
     */
    public static void copyNormalAlbum(QiyiVideo.qv_album_abstract album, UiAlbumAbstractNormal entity) {
        entity.chnId = album.chnId;
        entity.qpId = album.qpId;
        entity.name = album.name;
        entity.pic = album.pic;
        entity.tvPic = album.tvPic;
        entity.resPic = album.resPic;
        entity.panoPic = album.panoPic;
        entity.verticalPic = album.verticalPic;
        entity.panoType = album.panoType;
        entity.videoType = album.videoType;
        entity.renderingType = album.renderingType;
        entity.tvCount = album.tvCount;
        entity.topicMovieHallId = album.topicMovieHallId;
        entity.topicDynamicHallId = album.topicDynamicHallId;
        entity.payMark = album.payMark;
        entity.is3D = album.is3D;
        entity.typeof3D = album.typeof3D;
        entity.len = album.len;
        entity.score = album.score;
        entity.time = album.time;

        //相关人专辑介绍
        entity.albumSourceType = album.albumSourceType;
        entity.ugcUploaderId = album.ugcUploaderId;
        entity.icon = album.icon;
        entity.nickname = album.nickname;


        //直播专辑介绍
        entity.isLive = album.isLive;
        entity.liveStartPlayTime = album.liveStartPlayTime;
        entity.liveStopPlayTime = album.liveStopPlayTime;
        entity.liveMaxPlayBackPeriod = album.liveMaxPlayBackPeriod;
        entity.liveVodId = album.liveVodId;
        entity.liveChnId = album.liveChnId;
        entity.liveFOV = album.liveFOV;
        entity.movieHallID = album.movieHallID;
        // resVersion is taken from the source field models, not from a field of the same name, so
        // renaming either side must keep this pairing.
        entity.resVersion = album.models;

        entity.promptDesc = album.promptDesc;  // 运营标记
        entity.episodesNum = album.episodesNum;
        entity.tvsets = album.tvsets;  // 选集
        entity.isInteract = album.isInteract;  // 互动剧集
        // The source spells this field latesttime in lower case.
        entity.latestTime = album.latesttime;
        entity.isDown = album.isDown;
        entity.liveModels = album.liveModels;

        entity.isSubscribe = album.isSubscribe;
        entity.freetime = album.freetime;
        entity.offtime = album.offtime;
        entity.trailers = album.trailers;

        entity.onlineTime = album.onlineTime;
    }

    /**
     * Performs the same copy as copyNormalAlbum for a live album and adds the three room fields;
     * onlineTime is not copied here. Both arguments must be non-null.
     */
    public static void copyLiveAlbum(QiyiVideo.qv_album_abstract album, UiAlbumAbstractLive entity) {
        entity.chnId = album.chnId;
        entity.qpId = album.qpId;
        entity.name = album.name;
        entity.pic = album.pic;
        entity.panoPic = album.panoPic;
        entity.tvPic = album.tvPic;
        entity.resPic = album.resPic;
        entity.verticalPic = album.verticalPic;
        entity.panoType = album.panoType;
        entity.videoType = album.videoType;
        entity.renderingType = album.renderingType;
        entity.tvCount = album.tvCount;
        entity.topicMovieHallId = album.topicMovieHallId;
        entity.topicDynamicHallId = album.topicDynamicHallId;
        entity.payMark = album.payMark;
        entity.is3D = album.is3D;
        entity.typeof3D = album.typeof3D;
        entity.len = album.len;
        entity.score = album.score;
        entity.time = album.time;

        //相关人专辑介绍
        entity.albumSourceType = album.albumSourceType;
        entity.ugcUploaderId = album.ugcUploaderId;
        entity.icon = album.icon;
        entity.nickname = album.nickname;


        //直播专辑介绍
        entity.isLive = album.isLive;
        entity.liveStartPlayTime = album.liveStartPlayTime;
        entity.liveStopPlayTime = album.liveStopPlayTime;
        entity.liveMaxPlayBackPeriod = album.liveMaxPlayBackPeriod;
        entity.liveVodId = album.liveVodId;
        entity.liveChnId = album.liveChnId;
        entity.liveFOV = album.liveFOV;
        entity.movieHallID = album.movieHallID;
        entity.resVersion = album.models;

        entity.promptDesc = album.promptDesc;  // 运营标记
        entity.episodesNum = album.episodesNum;
        entity.tvsets = album.tvsets;  // 选集
        entity.isInteract = album.isInteract;  // 互动剧集
        entity.latestTime = album.latesttime;
        entity.isDown = album.isDown;
        entity.roomId = album.roomId;
        // The source fields isEnable and shouldDisplay are stored under room-prefixed names on the
        // entity.
        entity.roomIsEnable = album.isEnable;
        entity.roomShouldDisplay = album.shouldDisplay;
        entity.liveModels = album.liveModels;

        entity.isSubscribe = album.isSubscribe;
        entity.freetime = album.freetime;
        entity.offtime = album.offtime;
        entity.trailers = album.trailers;


    }

    /**
     * Copies each qixiu field into its qx-prefixed counterpart on the entity; note that both
     * livePlatform and live_platform are carried separately.
     */
    public static void copyQixiuAlbum(QiyiVideo.qv_qixiu_abstract qixiuAlbum, UIAlbumAbstractQixiu entity) {
        entity.qxUserId = qixiuAlbum.userId;
        entity.qxNickName = qixiuAlbum.nickName;
        entity.qxRoomId = qixiuAlbum.roomId;
        entity.qxIsLive = qixiuAlbum.isLive;
        entity.qxIsFullLive = qixiuAlbum.isFullLive;
        entity.qxTotalNum = qixiuAlbum.totalNum;
        entity.qxLivePlatform = qixiuAlbum.livePlatform;
        entity.qxLiveImage11 = qixiuAlbum.liveImage11;
        entity.qxRecImage11 = qixiuAlbum.recImage11;
        entity.qxLiveImage34 = qixiuAlbum.liveImage34;
        entity.qxImageWideBig = qixiuAlbum.imageWideBig;
        entity.qxImageSquareBig = qixiuAlbum.imageSquareBig;
        entity.qxImageSquareSmall = qixiuAlbum.imageSquareSmall;
        entity.qxRecImage34 = qixiuAlbum.recImage34;
        entity.qxCategoryName = qixiuAlbum.categoryName;
        entity.qxFlv = qixiuAlbum.flv;
        entity.qxIsVrAnchor = qixiuAlbum.isVrAnchor;
        entity.qxUserIcon = qixiuAlbum.userIcon;
        entity.qxLive_platform = qixiuAlbum.live_platform;
        // isQixiuAb has no source field, and this copy always sets it to 1, whatever qixiuAlbum
        // holds.
        entity.isQixiuAb = 1;
    }

    /**
     * Copies name, pic, rpage and type, then routes entityID by type: type 0 stores it as pageId
     * and type 1 as cardId. Any other type leaves both pageId and cardId as they were, so a reused
     * quickEntry may keep stale ids.
     */
    public static void copyQuickEntry(QiyiVideo.qv_entrance_info entranceInfo, UiAlbumAbstractQuickEntry quickEntry) {
        quickEntry.title = entranceInfo.name;
        quickEntry.iconUrl = entranceInfo.pic;
        quickEntry.rPage = entranceInfo.rpage;
        quickEntry.entranceType = entranceInfo.type;
        if(entranceInfo.type == 0) {
            quickEntry.pageId = entranceInfo.entityID;
        }
        else if(entranceInfo.type == 1) {
            quickEntry.cardId = entranceInfo.entityID;
        }
    }

    /**
     * One row of the channel-id to AlbumCategory table that getCategoryById scans.
     */
    private static class CategoryEntry {
        public int id;
        public TvApiTypes.AlbumCategory category;

        public CategoryEntry(int id, TvApiTypes.AlbumCategory category) {
            this.id = id;
            this.category = category;
        }
    }

    /**
     * Scans categoryMappings linearly and returns the category of the row whose id matches. Ids
     * outside 0 to 20, such as 21 or -1, return Unknown. Several ids share a category: 3 and 10
     * give Documentary, 5 and 12 give Music, and 8 and 17 give Game, so a category cannot be
     * turned back into one unique id.
     */
    public static TvApiTypes.AlbumCategory getCategoryById(int id) {
        int len = categoryMappings.length;

        TvApiTypes.AlbumCategory targetCategory = TvApiTypes.AlbumCategory.Unknown;
        for (int i = 0; i < len; i++) {
            if (categoryMappings[i].id == id) {
                targetCategory = categoryMappings[i].category;
                // Each id appears once in the table, so stopping at the first hit skips nothing.
                break;
            }
        }

        return  targetCategory;
    }

    /**
     * Returns false for null or empty input instead of throwing. A one-character string such as
     * "0" also returns false, because endsWith("00") cannot match fewer than two characters.
     */
    public static boolean isSuffix00(String chnId) {
        boolean result = false;

        if( (chnId != null) && (chnId.length() > 0) ) {
            result = chnId.endsWith("00");
        }

        return result;
    }

    /**
     * Applies the same null and empty handling as isSuffix00 with suffix "01". computePayMarkFlag
     * uses it to choose its panoType-based branch.
     */
    public static boolean isSuffix01(String chnId) {
        boolean result = false;

        if( (chnId != null) && (chnId.length() > 0) ) {
            result = chnId.endsWith("01");
        }

        return result;
    }

    /**
     * Suffix "02" variant. In computePayMarkFlag, a match decides only between ThreeD and None.
     */
    public static boolean isSuffix02(String chnId) {
        boolean result = false;

        if( (chnId != null) && (chnId.length() > 0) ) {
            result = chnId.endsWith("02");
        }

        return result;
    }

    /**
     * Applies the same null and empty handling as isSuffix00, matching "23".
     */
    public static boolean isSuffix23(String chnId) {
        boolean result = false;

        if( (chnId != null) && (chnId.length() > 0) ) {
            result = chnId.endsWith("23");
        }

        return result;
    }

    /**
     * Maps the service's pay-mark string to PayMark with exact, case-sensitive matching. null
     * returns None without logging, and an unrecognised string such as "vip_mark" also returns
     * None but logs an error. Only Vip, Charge, Coupon and None come out of this method; the 3D
     * and panorama badges come only from computePayMarkFlag.
     */
    public static TvApiTypes.PayMark parsePayMark(String payMark) {
        TvApiTypes.PayMark flag = TvApiTypes.PayMark.None;

        if(payMark != null) {
            if (payMark.equals("VIP_MARK")) {
                flag = TvApiTypes.PayMark.Vip;
            }
            else if (payMark.equals("PAY_ON_DEMAND_MARK")) {
                flag = TvApiTypes.PayMark.Charge;
            }
            else if (payMark.equals("COUPONS_ON_DEMAND_MARK")) {
                flag = TvApiTypes.PayMark.Coupon;
            }
            else if (payMark.equals("NONE_MARK")) {
                flag = TvApiTypes.PayMark.None;
            }
            else {
                Logger.error("TVApiUtil","getPayMarkFlag: error!");
            }
        }

        return flag;
    }

    /**
     * Derives a badge from the content kind, and the qpId suffix picks the rule. Ids ending "01"
     * use panoType, ids ending "02" use only is3D, and any other id, including null, uses
     * viewProjection. For example, qpId "12301" with panoType 3 and is3D true gives
     * ThreeDPanorama, while qpId "12302" with is3D false gives None.
     */
    public static TvApiTypes.PayMark computePayMarkFlag(String qpId, boolean is3D, int viewProjection, int panoType) {
        TvApiTypes.PayMark payMarkFlag = TvApiTypes.PayMark.None;
        if (TvApiUtil.isSuffix01(qpId)) {
            // fromValue turns unknown panoType values into Normal, so they fall to the 3D-only
            // branch below.
            TvApiTypes.PanoramaType panoramaType = TvApiTypes.PanoramaType.fromValue(panoType);
            if (panoramaType == TvApiTypes.PanoramaType.AllPanorama || panoramaType == TvApiTypes.PanoramaType.PartialParanorama) {
                if (is3D) {
                    payMarkFlag = TvApiTypes.PayMark.ThreeDPanorama;
                }
                else {
                    payMarkFlag = TvApiTypes.PayMark.Panorama;
                }
            }
            else {
                if (panoramaType != TvApiTypes.PanoramaType.AllPanorama) {
                    if(is3D) {
                        payMarkFlag = TvApiTypes.PayMark.ThreeD;
                    }
                }
            }
        }
        else if (TvApiUtil.isSuffix02(qpId)) {
            // Suffix "02" never yields a panorama badge, whatever panoType or viewProjection hold.
            if (is3D) {
                payMarkFlag = TvApiTypes.PayMark.ThreeD;
            }
        }
        else {
            // viewProjection is used as an ordinal of ViewProjection, so it must be 0 to 3; any
            // other value throws ArrayIndexOutOfBoundsException, which this method does not catch.
            // Projections 1 to 3 (Panorama360, Panorama180 and WideAngle) all count as panorama
            // here. For example, viewProjection 2 with is3D false gives Panorama.
            TvApiTypes.ViewProjection viewProject = TvApiTypes.ViewProjection.values()[viewProjection];
            if (viewProject != TvApiTypes.ViewProjection.Normal) {
                if (is3D) {
                    payMarkFlag = TvApiTypes.PayMark.ThreeDPanorama;
                }
                else {
                    payMarkFlag = TvApiTypes.PayMark.Panorama;
                }
            }
            else if(viewProject == TvApiTypes.ViewProjection.Normal) {
                if(is3D) {
                    payMarkFlag = TvApiTypes.PayMark.ThreeD;
                }
            }
        }

        return  payMarkFlag;
    }

    // Decrypts the Base64 "IQIYI" manifest meta-data value with DES/CBC, using the key bytes as IV.
    public static String decryptIqiyiKey(String key) {
        // Stays empty unless every step succeeds. Any failure is caught, printed and turns into
        // the empty string: a missing "IQIYI" entry (getString returns null), a null metaData
        // bundle, bad Base64 or a wrong key.
        String decryptedKey = "";
        try {
            // If getInstance returns null, this line throws NullPointerException, which the catch
            // absorbs.
            String pkgName = VRApplication.getInstance().getPackageName();
            ApplicationInfo appInfo = VRApplication.getInstance().getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            String encryptedKey = appInfo.metaData.getString("IQIYI");
            byte[] buffer = encryptedKey.getBytes("UTF-8");
            // The meta-data value is Base64 text, and decoding it gives the raw ciphertext bytes.
            byte[] inputBuffer = Base64.decode(buffer, Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // DESKeySpec reads the first 8 bytes of the key and throws if there are fewer. The
            // same bytes also serve as the CBC IV, which DES requires to be exactly 8 bytes, so
            // key must encode to exactly 8 UTF-8 bytes.
            DESKeySpec keySpec = new DESKeySpec(key.getBytes("UTF-8"));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(key.getBytes("UTF-8"));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            // doFinal strips the PKCS5 padding. A wrong key usually shows up here as
            // BadPaddingException, which the catch turns into an empty result.
            byte[] outputBuffer = cipher.doFinal(inputBuffer);
            decryptedKey = new String(outputBuffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decryptedKey;
    }

    /**
     * Returns true only for the 14 codes listed: 1, 3, 9, 10, 12, 13, 14, 25, 27, 28, 35, 36, 42
     * and 63. Success (0) is never special. Code 63 has no case in getStatusName, which would
     * print it as "Unknown QiyiVideoStatus: 63".
     */
    public static boolean isSpecialStatus(int status) {
        boolean result = (status == 9
            || status == 10
            || status == 35
            || status == 63
            || status == 12
            || status == 13
            || status == 14
            || status == 42
            || status == 28
            || status == 25
            || status == 27
            || status == 1
            || status == 3
            || status == 36
        );
        return result;
    }

    /**
     * Lookup table for getCategoryById, covering ids 0 to 20 once each with no gaps. As a static
     * field it is initialised when the class loads, before any static method runs, so its place at
     * the end of the class does not affect callers.
     */
    private static CategoryEntry[] categoryMappings = {
            new CategoryEntry(0, TvApiTypes.AlbumCategory.FirstPage),
            new CategoryEntry(1, TvApiTypes.AlbumCategory.Movie),
            new CategoryEntry(2, TvApiTypes.AlbumCategory.TvSeries),
            new CategoryEntry(3, TvApiTypes.AlbumCategory.Documentary),
            new CategoryEntry(4, TvApiTypes.AlbumCategory.Cartoon),
            new CategoryEntry(5, TvApiTypes.AlbumCategory.Music),
            new CategoryEntry(6, TvApiTypes.AlbumCategory.Variety),
            new CategoryEntry(7, TvApiTypes.AlbumCategory.Panorama),
            new CategoryEntry(8, TvApiTypes.AlbumCategory.Game),
            new CategoryEntry(9, TvApiTypes.AlbumCategory.Tech),
            new CategoryEntry(10, TvApiTypes.AlbumCategory.Documentary),
            new CategoryEntry(11, TvApiTypes.AlbumCategory.Auto),
            new CategoryEntry(12, TvApiTypes.AlbumCategory.Music),
            new CategoryEntry(13, TvApiTypes.AlbumCategory.Fashion),
            new CategoryEntry(14, TvApiTypes.AlbumCategory.Finance),
            new CategoryEntry(15, TvApiTypes.AlbumCategory.Travel),
            new CategoryEntry(16, TvApiTypes.AlbumCategory.Comedy),
            new CategoryEntry(17, TvApiTypes.AlbumCategory.Game),
            new CategoryEntry(18, TvApiTypes.AlbumCategory.Origin),
            new CategoryEntry(19, TvApiTypes.AlbumCategory.Qixiu),
            new CategoryEntry(20, TvApiTypes.AlbumCategory.GameRecommend)
    };
}
