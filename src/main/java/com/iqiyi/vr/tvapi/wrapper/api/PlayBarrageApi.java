/*
 * Barrage and panoramic emoji calls made directly on the QiyiVideo singleton, which turn native
 * status codes into simple results: a URL string, a boolean or a count. Sending requires a
 * logged-in passport and builds a full barrage record in which colour is the only optional field
 * marked present. The geo variant adds a 3D position. None of these methods calls reportFailure.
 */
package com.iqiyi.vr.tvapi.wrapper.api;

import android.content.Context;

import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.common.passport.PassportManager;
import com.velreren.vr.device.DeviceUtils;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;
import com.iqiyi.vr.tvapi.wrapper.service.LocalMediaApi;

public class PlayBarrageApi extends ApiBase implements LocalMediaApi {

    private static LocalMediaApi instance = null;

    public static LocalMediaApi getInstance() {
        if (instance == null) {
            instance = new PlayBarrageApi();
        }
        return instance;
    }

    /**
     * 获取弹幕地址
     * @return 失败时返回空字符串
     */
    @Override
    public String getBarrageUrl(final long albumId, final int maxCount) {
        // Returned when the native call fails, so callers cannot tell a failure from an empty URL.
        String retString = "";
        QiyiVideo.qv_pchar_wrapper pchar = new QiyiVideo.qv_pchar_wrapper();
        int resultCode = QiyiVideo.getInstance().qvGetBarrageUrl(pchar, albumId, maxCount, 300);

        if(resultCode == 0){
            // On status 0, the wrapper's string is returned as the native side left it.
            return pchar.pchar;
        }
        return retString;
    }

    /**
     * 发送弹幕
     */
    @Override
    public boolean sendBarrage(Context context, final int channelid, final int tvid, final String content,
                             final int pos, final String data) {
        //弹幕只有登录后才能发送
        if (!PassportManager.isLogin()) {
            // Without a login, no record is built and nothing is sent.
            return false;
        }

        QiyiVideo.qv_barrage_info barrageInfo = new QiyiVideo.qv_barrage_info();
        barrageInfo.channelid = channelid;
        barrageInfo.tvid = tvid;
        // The auth cookie and device id are read afresh on every send.
        barrageInfo.authcookie = PassportManager.getAuthCookie();
        barrageInfo.play_time = pos;
        barrageInfo.udid = DeviceUtils.getDeviceId(context);
        barrageInfo.content = content;
        // qypid and appid are fixed constants sent with every barrage.
        barrageInfo.qypid = "02023501010000000000";
        barrageInfo.appid = 77;
        // int32_field 标志着该字段是否存在，0不存在，1存在
        barrageInfo.add_time = new QiyiVideo.qv_int32_field();
        barrageInfo.add_time.is_field_valid = 0;
        barrageInfo.font = new QiyiVideo.qv_int32_field();
        barrageInfo.font.is_field_valid = 0;
        barrageInfo.color = new QiyiVideo.qv_String_field();
        // Colour is the only optional field marked present and carries the data argument; all the
        // other optional fields are sent as absent.
        barrageInfo.color.is_field_valid = 1;
        barrageInfo.color.data = data;
        barrageInfo.opacity = new QiyiVideo.qv_int32_field();
        barrageInfo.opacity.is_field_valid = 0;
        barrageInfo.background = new QiyiVideo.qv_int32_field();
        barrageInfo.background.is_field_valid = 0;
        barrageInfo.avatar = new QiyiVideo.qv_int32_field();
        barrageInfo.avatar.is_field_valid = 0;
        barrageInfo.albumid = new QiyiVideo.qv_int32_field();
        barrageInfo.albumid.is_field_valid = 0;
        barrageInfo.contentType = new QiyiVideo.qv_int32_field();
        barrageInfo.contentType.is_field_valid = 0;
        int resultCode = QiyiVideo.getInstance().qvSendBarrage(barrageInfo);
        // Only status 0 counts as sent; any other code becomes false.
        if (resultCode == 0)
            return true;
        return false;
    }

    /**
     * 发送带位置的弹幕
     */
    @Override
    public boolean sendBarrageWithGeo(Context context, final int channelid, final int tvid, final String content,
                             final int pos, final String data, double vrx, double vry, double vrz) {
        //弹幕只有登录后才能发送
        if (!PassportManager.isLogin()) {
            return false;
        }

        QiyiVideo.qv_barrage_info barrageInfo = new QiyiVideo.qv_barrage_info();
        barrageInfo.channelid = channelid;
        barrageInfo.tvid = tvid;
        barrageInfo.authcookie = PassportManager.getAuthCookie();
        barrageInfo.play_time = pos;
        barrageInfo.udid = DeviceUtils.getDeviceId(context);
        barrageInfo.content = content;
        barrageInfo.qypid = "02023501010000000000";
        barrageInfo.appid = 77;
        // int32_field 标志着该字段是否存在，0不存在，1存在
        barrageInfo.add_time = new QiyiVideo.qv_int32_field();
        barrageInfo.add_time.is_field_valid = 0;
        barrageInfo.font = new QiyiVideo.qv_int32_field();
        barrageInfo.font.is_field_valid = 0;
        barrageInfo.color = new QiyiVideo.qv_String_field();
        barrageInfo.color.is_field_valid = 1;
        barrageInfo.color.data = data;
        barrageInfo.opacity = new QiyiVideo.qv_int32_field();
        barrageInfo.opacity.is_field_valid = 0;
        barrageInfo.background = new QiyiVideo.qv_int32_field();
        barrageInfo.background.is_field_valid = 0;
        barrageInfo.avatar = new QiyiVideo.qv_int32_field();
        barrageInfo.avatar.is_field_valid = 0;
        barrageInfo.albumid = new QiyiVideo.qv_int32_field();
        barrageInfo.albumid.is_field_valid = 0;
        barrageInfo.contentType = new QiyiVideo.qv_int32_field();
        barrageInfo.contentType.is_field_valid = 0;
        // isSendLocation = 1 tells the native side to use vrx, vry and vrz. Everything else
        // matches sendBarrage.
        barrageInfo.isSendLocation = 1;
        barrageInfo.vrx = vrx;
        barrageInfo.vry = vry;
        barrageInfo.vrz = vrz;
        int resultCode = QiyiVideo.getInstance().qvSendBarrage(barrageInfo);
        if (resultCode == 0)
            return true;
        return false;
    }


    /**
     * 设置全景表情数量
     */
    @Override
    public boolean uploadEmojiCount(long tvId, int count) {
        // The status is logged whatever it is, and only 0 maps to true.
        int resultCode = QiyiVideo.getInstance().qvBSSetPanoEmotCount(tvId, count);
        Logger.info("PlayBarrageApi", "setEmojiCount status: " + resultCode);
        if (resultCode == 0)
            return true;
        return false;
    }

    /**
     * 获取全景表情数量，失败时返回0
     */
    @Override
    public int getEmojiCount(long tvId) {
        QiyiVideo.qv_count result = new QiyiVideo.qv_count();
        int retCode = QiyiVideo.getInstance().qvBSGetPanoEmotCount(tvId, result);

        // A negative count is treated like a failed call, since both return 0, so callers cannot
        // tell an error from having no emojis.
        if(retCode == 0 && result.count >= 0){
            return result.count;
        }
        return 0;
    }

}
