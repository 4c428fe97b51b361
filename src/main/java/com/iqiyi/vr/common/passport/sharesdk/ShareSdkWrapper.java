/*
 * Configures the share library and launches shares for the video being played. initShareSdk builds
 * a ShareConfig from this package's logger, toaster, image loader, pingback sender and key
 * lookups, then hands it to ShareManager. shareToApp reads the album from the PlayControl
 * presenter and computes a sized icon URL. It then registers a listener, so the ShareLauncher call
 * happens only when the share animation ends. Context and presenter are held through weak
 * references that are replaced on each call, and share results go to onShareResult, which ignores
 * them.
 */
package com.iqiyi.vr.common.passport.sharesdk;

import android.content.Context;
import android.content.res.Configuration;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.image.ImageLoadHelper;
import com.iqiyi.vr.common.image.ImageUrlUtils;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;
import com.iqiyi.vr.ui.features.play.adapter.ShareMenuAdapter;
import com.iqiyi.vr.ui.features.play.presenter.PlayControl;
import com.iqiyi.vr.ui.features.play.view.PlayShareView;
import com.velreren.share.ShareConfig;
import com.velreren.share.ShareLauncher;
import com.velreren.share.service.ShareManager;

import java.lang.ref.WeakReference;

import org.velreren.share.bean.ShareParams;

/**
 分享sdk包装类。完成分享参数的组建和分享结果的监听工作
 */
public class ShareSdkWrapper implements ShareParams.IOnShareResultListener {
    private static final ShareSdkWrapper ourInstance = new ShareSdkWrapper();

    /**
     * Base page for shared links; getUrlWithMkey adds an orientation mkey query, and shareToApp
     * then appends the tvid.
     */
    private String URL = "http://static.vrshare.example/vrplayer/vrplayer.html";

    private WeakReference<Context> mContextRef = null;
    private WeakReference<PlayControl> mVideoPlayPresenterRef = null;

    public static ShareSdkWrapper getInstance() {
        return ourInstance;
    }

    private ShareSdkWrapper() {
    }

    /**
     * 根据默认的配置信息初始化分享sdk的各个配置
     */
    public void initShareSdk() {
        // Keys come from ShareSDKKeys while the config is built, so the WeChat id is resolved once
        // here through QiyiVRSdkLogin.
        ShareConfig config = new ShareConfig.Builder()
                .logger(new ShareDebugLog())
                .toaster(new ShareToast())
                .imageLoader(new ShareImageLoader())
                .pingbackSender(new SharePingback())
                .qqAppKey(ShareSDKKeys.getInstance().getQQAppKey())
                .weixinAppKey(ShareSDKKeys.getInstance().getWeixinKey())
                .weiboAppKey(ShareSDKKeys.getInstance().getWeiboKey())
                .weiboRedirectUrl("https://api.weibo.com/oauth2/default.html")
                .extra("")
                .build();

        ShareManager.getInstance().init(config);
    }


    /**
     * Clears and replaces both references on every share, so the singleton keeps only weak links
     * to the latest activity and presenter.
     */
    private void assigneNewRef(Context activity, PlayControl presenter) {

        if (mContextRef != null) {
            mContextRef.clear();
        }
        mContextRef = new WeakReference<>(activity);

        if (mVideoPlayPresenterRef != null) {
            mVideoPlayPresenterRef.clear();
        }
        mVideoPlayPresenterRef = new WeakReference<>(presenter);
    }

    private Context getContextActivity() {
        if (null != mContextRef && mContextRef.get() != null) {
            return mContextRef.get();
        } else {
            return null;
        }
    }

    private PlayControl getVideoPlayPresenter() {
        if (null != mVideoPlayPresenterRef && mVideoPlayPresenterRef.get() != null) {
            return mVideoPlayPresenterRef.get();
        } else {
            return null;
        }
    }

    /**
     * 分享到第三方平台
     */
    public void shareToApp(final PlayControl presenter, final Context activity, final ShareMenuAdapter.ShareType entry) {
        assigneNewRef(activity, presenter);

        // Reading back right after setting returns null only when a null presenter was passed,
        // because the parameter still holds it.
        PlayControl videoPlayPresenter = getVideoPlayPresenter();
        if (videoPlayPresenter == null) {
            return;
        }

        // contextRef may be null here; in that case the share is skipped inside the animation
        // listener rather than up front.
        final Context contextRef = getContextActivity();

        QiyiVideo.qv_album_info albumInfo = videoPlayPresenter.getAlbumInfo();
        if (null == albumInfo) {
            return;
        }

        // Weibo gets a Square picture size and every other platform gets SquareSmall, applied to
        // the album's pic URL by ImageUrlUtils.
        final String iconUrl =
                ImageUrlUtils
                        .appendSizeSuffix(albumInfo.pic,
                                entry == ShareMenuAdapter.ShareType.Share_Weibo ? ImageLoadHelper.PicLayout.Square :
                                        ImageLoadHelper.PicLayout.SquareSmall);

        if (videoPlayPresenter != null) {
            // Launching waits until the presenter reports that the share animation has ended, so
            // nothing is sent if that never happens.
            videoPlayPresenter.setShareAnimationEndListener(new PlayShareView.ShareAnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    if (null != contextRef && null != videoPlayPresenter && null != albumInfo) {
                        ShareParams shareParams = new ShareParams.Builder()
                                .title(albumInfo.name)
                                .description(activity.getString(R.string.share_title))
                                .sinaDes(albumInfo.name)
                                .url(getUrlWithMkey(contextRef) + "&tvid=" + albumInfo.qpId)
                                .imgUrl(iconUrl)
                                .shareType("webpage")
                                .platfrom(getPlatform(entry))
                                .checkWechat(true)
                                .shareResultListener(ShareSdkWrapper.this)
                                .build();
                        ShareLauncher.start(contextRef, shareParams);
                    }
                }
            });
        }
    }

    private String getUrlWithMkey(Context context) {
        String result = URL;
        // Orientations other than portrait and landscape, such as undefined, keep the base URL
        // with no query string.
        final int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            result = String.format("%s?mkey=%s", URL, "portrait");
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            result = String.format("%s?mkey=%s", URL, "landscape");
        }
        return result;
    }

    /**
     * Maps the menu entry to the share library's platform name; any unlisted entry yields an empty
     * string.
     */
    private String getPlatform(ShareMenuAdapter.ShareType homeEntry) {
        String result = "";
        switch (homeEntry) {
            case Share_Copy:
                result = "copylink";
                break;
            case Share_Weixin:
                result = "wechat";
                break;
            case Share_WeixinTimeine:
                result = "wechat_pyq";
                break;
            case Share_QQ:
                result = "qq";
                break;
            case Share_QQ_Zone:
                result = "qqzone";
                break;
            case Share_Weibo:
                result = "sina";
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public void onShareResult(String bizMsgAction, String bizMsgKey) {

    }
}
