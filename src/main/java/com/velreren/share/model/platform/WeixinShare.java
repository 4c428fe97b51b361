/*
 * Shares text, images, GIFs, web pages and videos to WeChat through the open SDK, either to a chat
 * or to the timeline depending on the channel string. checkArgs validates the params for their
 * share type and fills in channel-specific title, URL and description. doShare then goes through
 * share, which registers a fresh IWXAPI, checks that the app is installed and supported, and
 * dispatches by share type to a builder. Each builder fills a WXMediaMessage, attaches a thumbnail
 * of at most 150x150 where needed, and sends it with sendRequest. Failures are reported as
 * "failed" to the ShareResultHandler singleton.
 */
package com.velreren.share.model.platform;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.velreren.share.ShareResources;
import com.velreren.share.config.ShareDefaults;
import com.velreren.share.config.WeiboConfig;
import com.velreren.share.debug.DebugLog;
import com.velreren.share.helper.ShareHelper;
import com.velreren.share.image.ImageLoadCallback;
import com.velreren.share.image.ImageLoaderUtils;
import com.velreren.share.model.ShareResultHandler;
import com.velreren.share.toast.ToastUtils;
import com.velreren.share.util.ShareUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import org.velreren.share.bean.ShareParams;

public class WeixinShare extends AbsSharePlatform {
    /**
     * Replaced by registerApi on every call to share; isWeixinInstalled, isApiSupported and
     * sendRequest all read it, so it must be set before any of them runs.
     */
    private IWXAPI api;
    private Context appContext;

    @Override
    protected void doShare(Context context, ShareParams params) {
        this.appContext = context;
        shareWithListener(context, params);
    }

    @Override
    protected boolean checkArgs(Context context, ShareParams info) {
        boolean result = false;

        String type = info.getShareType();
        // Any type not listed here leaves result false, so checkArgs rejects it.
        switch (type) {
            case "text":
                result = applyTextTitle(context, info);
                break;
            case "video":
            case "webpage":
                result = prepareLinkShare(context, info);
                break;
            // Image and GIF shares only need the file at getImgUrl to exist; no channel fields are
            // set for them.
            case "image":
                result = isImageValid(info.getImgUrl());
                break;
            case "gif":
                result = isImageValid(info.getImgUrl());
                break;
        }

        return result;
    }

    /**
     * Always returns true: a text share can't fail validation because pickTitle substitutes a
     * single space for an empty title.
     */
    private boolean applyTextTitle(Context context, ShareParams shareBean) {
        String title = pickTitle(context, shareBean);
        shareBean.setChannelTitle(title);
        return true;
    }

    private String pickTitle(Context context, ShareParams shareBean) {
        String title = shareBean.getTitle();
        String channel = shareBean.getChannel();

        // A channel-specific title overrides the generic one only when it is non-empty. For
        // example, channel "wechat" with WeChatTitle "Hi" gives "Hi", while "wechat" with an empty
        // WeChatTitle keeps getTitle.
        if ("wechat".equals(channel) && !TextUtils.isEmpty(shareBean.getWeChatTitle())) {
            title = shareBean.getWeChatTitle();
        } else if ("wechat_pyq".equals(channel) && !TextUtils.isEmpty(shareBean.getWeChatPYQTitle())) {
            title = shareBean.getWeChatPYQTitle();
        }
        // Text titles are cut to 1024 characters, so a 2000-character title keeps its first 1024.
        if (!TextUtils.isEmpty(title) && title.length() > 1024) {
            title = title.substring(0, 1024);
        }
        // An empty or null title becomes " " rather than an empty string.
        return TextUtils.isEmpty(title) ? " " : title;
    }

    private boolean isImageValid(String imagePath) {
        return ShareUtils.isFileExists(imagePath);
    }

    private boolean prepareLinkShare(Context context, ShareParams shareBean) {
        boolean result = false;
        // A link share needs a non-empty URL, and its image URL must pass
        // ShareUtils.isEmptyOrHttpUrl. Otherwise nothing is set and false is returned.
        if (!TextUtils.isEmpty(shareBean.getUrl()) && ShareUtils.isEmptyOrHttpUrl(shareBean.getImgUrl())) {
            // shareWebpage and shareVideo read these three channel fields rather than the raw
            // ones, so they must be filled here before dispatch.
            shareBean.setChannelUrl(buildUrl(shareBean));
            shareBean.setChannelTitle(buildChannelTitle(context, shareBean));
            shareBean.setChannelDes(buildChannelDescription(context, shareBean));
            result = true;
        }
        return result;
    }

    private String buildUrl(ShareParams shareBean) {
        String url = shareBean.getUrl();
        String channel = shareBean.getChannel();

        // Only the two known channels get a social_platform parameter ("wechat" gets
        // wechat_friend, "wechat_pyq" gets wechat_circle). Any other channel keeps the URL
        // unchanged.
        switch (channel) {
            case "wechat":
                url = ShareUtils.appendUrlParam(url, "social_platform=wechat_friend");
                break;
            case "wechat_pyq":
                url = ShareUtils.appendUrlParam(url, "social_platform=wechat_circle");
                break;
        }
        return url;
    }

    private String buildChannelTitle(Context context, ShareParams shareBean) {
        String title = shareBean.getTitle();
        String channel = shareBean.getChannel();

        if ("wechat".equals(channel) && !TextUtils.isEmpty(shareBean.getWeChatTitle())) {
            title = shareBean.getWeChatTitle();
        } else if ("wechat_pyq".equals(channel) && !TextUtils.isEmpty(shareBean.getWeChatPYQTitle())) {
            title = shareBean.getWeChatPYQTitle();
        }
        // Uses the same override order as pickTitle, but link titles are capped at 512 characters
        // instead of 1024. A 600-character title keeps its first 512.
        if (TextUtils.isEmpty(title)) {
            title = " ";
        } else if (title.length() > 512) {
            title = title.substring(0, 512);
        }
        return title;
    }

    private String buildChannelDescription(Context context, ShareParams shareBean) {
        String des = shareBean.getDescription();
        String channel = shareBean.getChannel();

        // Only the "wechat" channel has a description override; "wechat_pyq" always uses
        // getDescription. Empty becomes " ", and anything over 1024 characters is cut to 1024.
        if ("wechat".equals(channel) && !TextUtils.isEmpty(shareBean.getWeChatDes())) {
            des = shareBean.getWeChatDes();
        }
        if (TextUtils.isEmpty(des)) {
            des = " ";
        } else if (des.length() > 1024) {
            des = des.substring(0, 1024);
        }
        return des;
    }

    private void shareWithListener(final Context context, ShareParams params) {
        // The params are stored on ShareHelper before sharing starts, and the dismiss callback
        // later hands the context to ShareHelper.finishIfNeeded.
        ShareHelper.currentParams = params;
        share(context, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ShareHelper.finishIfNeeded(context);
            }
        }, params);
    }

    private void registerApi(Context context) {
        // A new IWXAPI is created and registered with the app id from WeiboConfig on each share,
        // replacing any earlier instance.
        this.api = WXAPIFactory.createWXAPI(context, WeiboConfig.appId, false);
        this.api.registerApp(WeiboConfig.appId);
    }

    public void share(Context context, DialogInterface.OnDismissListener dismissListener, ShareParams shareBean) {

        // Each early exit still fires the dismiss listener and reports "failed", so callers get a
        // dismiss on every path.
        if (context == null) {
            notifyDismiss(dismissListener);
            ShareResultHandler.getInstance().notifyResult("failed");
            return;
        }

        // registerApi must come first because the installed and support checks call methods on
        // api.
        registerApi(context);
        if (!isWeixinInstalled(context)) {
            ToastUtils.showToast(context.getString(ShareResources.StringRes.weixin_dialog_msg_no_weixin_app));
            notifyDismiss(dismissListener);
            ShareResultHandler.getInstance().notifyResult("failed");
            return;
        }

        if (!isApiSupported(context)) {
            ToastUtils.showToast(context.getString(ShareResources.StringRes.weixin_dialog_msg_weixin_not_support));
            notifyDismiss(dismissListener);
            ShareResultHandler.getInstance().notifyResult("failed");
            return;
        }

        // The params are stored on the result handler only after all checks pass.
        ShareResultHandler.getInstance().setShareParams(shareBean);

        // dispatch share
        String shareType = shareBean.getShareType();
        switch (shareType) {
            case "text":
                String title = shareBean.getChannelTitle();
                // For text the scene depends on "wechat_pyq": that channel goes to the timeline
                // and everything else goes to a chat. The other builders test for "wechat"
                // instead, so an unknown channel goes to a chat here but to the timeline there.
                boolean isCircle = "wechat_pyq".equals(shareBean.getChannel());
                shareText(context, title, isCircle);
                break;

            case "image":
                shareImage(context, shareBean);
                break;

            case "webpage":
                shareWebpage(context, shareBean);
                break;

            case "video":
                shareVideo(context, shareBean);
                break;

            case "gif":
                shareGif(context, shareBean);
                break;
        }
        // The listener fires once dispatch returns, whichever share type was handled.
        notifyDismiss(dismissListener);
    }

    private void notifyDismiss(DialogInterface.OnDismissListener dismissListener) {
        // Passes null as the dialog, so listeners must not depend on that argument.
        if (null != dismissListener)
            dismissListener.onDismiss(null);
    }

    private void shareImage(Context context, ShareParams shareBean) {
        String imagePath = shareBean.getImgUrl();
        WXImageObject imgObj = new WXImageObject();
        imgObj.imagePath = imagePath;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // The thumbnail is built on a single-thread executor, but get() blocks the calling thread
        // until it is done. shutdown() right after submit lets that thread end once the one task
        // finishes.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        Callable<byte[]> callable = new UrlThumbTask(imagePath);
        FutureTask<byte[]> futureTask = new FutureTask<byte[]>(callable);
        executorService.submit(futureTask);
        executorService.shutdown();

        byte[] data = null;
        try {
            data = futureTask.get();
        } catch (Exception e) {
            e.printStackTrace();

            Bitmap bitmap = null;
            data = ShareUtils.compressBitmapUnderSize(context,
                ShareDefaults.defaultLogoResId, bitmap, 32.0, true);
        }
        msg.thumbData = data;
        DebugLog.log("ShareWeiXin---> ", "thumbData size is (max is 32768):" + msg.thumbData.length);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        // Only "wechat" goes to a chat (WXSceneSession); any other channel goes to the timeline.
        req.scene = "wechat".equals(shareBean.getChannel()) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        sendRequest(context, req, "image");
    }

    private void shareGif(Context context, ShareParams shareBean) {
        String gifPath = shareBean.getImgUrl();

        WXEmojiObject gifObj = new WXEmojiObject();
        gifObj.emojiPath = gifPath;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = gifObj;
        //获取缩略图

        float destsize = 150.0F;
        // Unlike shareImage, the GIF thumbnail is decoded and compressed on the calling thread,
        // with the default logo resource passed as the fallback.
        Bitmap bitmap = ShareUtils.decodeSampledBitmap(gifPath, destsize, destsize);
        msg.thumbData = ShareUtils.compressBitmapUnderSize(context,
            ShareDefaults.defaultLogoResId, bitmap, 32.0, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("Gif");
        req.message = msg;
        req.scene = "wechat".equals(shareBean.getChannel()) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        sendRequest(context, req, "gif");
    }

    private void shareText(Context context, String text, boolean isFriendsCircle) {
        // 初始化一个WXTextObject对象
        WXTextObject textObj = new WXTextObject();
        // The same string is used as both the text body and the message description.
        textObj.text = text;

        // 用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id here is just the current milliseconds, with no type prefix.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // 表示发送给朋友圈  WXSceneTimeline  表示发送给朋友  WXSceneSession
        req.scene = isFriendsCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        req.toBundle(new Bundle());

        sendRequest(context, req, "text");
    }

    private boolean isWeixinInstalled(Context context) {
        if (context != null) {

            try {
                // Any exception from the SDK counts as not installed.
                return api.isWXAppInstalled();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private boolean isApiSupported(Context context) {
        if (context != null) {
            try {
                int wxSdkVersion = api.getWXAppSupportAPI();
                // Returns true only when the reported support level is at least this constant; a
                // null context or an exception gives false.
                return wxSdkVersion >= 553779201;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @SuppressLint("ResourceType")
    private void onImagePrepared(WXMediaMessage shareMedia, Bitmap bitmap, Context context, ShareParams shareBean, String shareType) {
        // If any input is null, this logs and returns without sending and without reporting a
        // result.
        if (shareMedia == null || bitmap == null || context == null || shareBean == null) {
            DebugLog.log("ShareWeiXin---> ", "Param are not correct in onShareImagePrepared.");
            return;
        }
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        Callable<byte[]> callable = new BitmapThumbTask(bitmap);
        FutureTask<byte[]> futureTask = new FutureTask<byte[]>(callable);
        executorService.submit(futureTask);
        executorService.shutdown();
        byte[] data = null;
        try {
            // Blocks until BitmapThumbTask finishes; on failure it compresses the same bitmap
            // through compressBitmapUnderSize with the default logo resource.
            data = futureTask.get();
        } catch (Exception e) {
            e.printStackTrace();
            data = ShareUtils.compressBitmapUnderSize(context, ShareDefaults.defaultLogoResId,
                bitmap, 32.0, true);
        }
        shareMedia.thumbData = data;

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction(shareType);
        req.message = shareMedia;
        req.scene = "wechat".equals(shareBean.getChannel()) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        req.toBundle(new Bundle());

        sendRequest(context, req, shareType);
    }

    private void sendRequest(Context context, SendMessageToWX.Req req, String type) {
        // A successful send only logs here. A false return reports "failed" and shows the
        // share-failed toast.
        boolean res = api.sendReq(req);
        if (res) {
            DebugLog.log("ShareWeiXin---> ", "send to weixin successful : " + type);
        } else {
            DebugLog.log("ShareWeiXin---> ", "send to weixin failed " + type);
            ShareResultHandler.getInstance().notifyResult("failed");
            ToastUtils.showToast(context.getResources().getString(ShareResources.StringRes.sns_share_fail));
        }
    }

    /**
     * Wraps the scale-to-150x150 compression so onImagePrepared can run it on an executor.
     */
    private static class BitmapThumbTask implements Callable<byte[]> {
        private Bitmap bitmap;

        @Override
        public byte[] call() throws Exception {
            return compressBitmap();
        }

        public BitmapThumbTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public byte[] compressBitmap() throws Exception {
            return ShareUtils.scaleAndCompressBitmap(bitmap, 150.0,
                150.0, 32.0);
        }
    }

    /**
     * Despite the field name, the value passed in is the local image path from shareImage, which
     * is decoded as a file at 150x150.
     */
    private static class UrlThumbTask implements Callable<byte[]> {
        private String url;

        @Override
        public byte[] call() throws Exception {
            return downloadThumb();
        }

        public UrlThumbTask(String url) {
            this.url = url;
        }

        public byte[] downloadThumb() throws Exception {
            return ShareUtils.decodeAndCompressFile(
                url, 150.0F, 150.0F,
                32.0);
        }

    }

    public static String buildTransaction(final String type) {
        // Gives the type followed by the current milliseconds, such as "img" plus the millisecond
        // count. A null type gives only the digits.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public void shareWebpage(Context context, ShareParams shareBean) {
        // A null context returns without sending, reporting a result or showing a toast.
        if (context == null) {
            return;
        }
        // 初始化一个WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();
        // Uses the channel URL, which carries the social_platform parameter added in buildUrl.
        webpage.webpageUrl = shareBean.getChannelUrl();

        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareBean.getChannelTitle();
        msg.description = shareBean.getChannelDes();

        shareMediaMessage(context, msg, shareBean, "webpage");
    }

    public void shareVideo(Context context, ShareParams shareBean) {
        if (context == null) {
            return;
        }
        // The variable named webpage holds a WXVideoObject whose videoUrl is the channel URL.
        WXVideoObject webpage = new WXVideoObject();
        webpage.videoUrl = shareBean.getChannelUrl();
        //用WXVideoObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareBean.getChannelTitle();
        msg.description = shareBean.getChannelDes();

        shareMediaMessage(context, msg, shareBean, "video");
    }

    private void shareMediaMessage(final Context context, final WXMediaMessage msg, final ShareParams shareBean, final String shareType) {
        String imgUrl = shareBean.getImgUrl();
        // With an image URL, the thumbnail comes from the bitmap that ImageLoaderUtils passes to
        // its callback. Without one, the default logo drawable is turned into a bitmap and used
        // directly, so both branches end in onImagePrepared.
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoaderUtils.loadImage(context, imgUrl, new ImageLoadCallback() {
                @Override
                public void onImageLoaded(String imgUrl, Bitmap blockImg) {
                    onImagePrepared(msg, blockImg, context, shareBean, shareType);
                }
            });
        } else {
            Drawable logoDrawable = context.getResources().getDrawable(ShareDefaults.defaultLogoResId);
            Bitmap bitmap = ShareUtils.drawableToBitmap(logoDrawable);
            onImagePrepared(msg, bitmap, context, shareBean, shareType);
        }
    }
}
