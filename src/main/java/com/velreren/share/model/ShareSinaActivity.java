/*
 * Posts the ShareParams from the "bean" extra to Weibo through the SDK's WbShareHandler. onCreate
 * registers the SDK first. prepareAndShare then sends image and gif shares directly; for other
 * types it first obtains a bitmap, loaded from the image URL or taken from the default logo, and
 * compresses it into the bean. dispatchShare then builds a WeiboMultiMessage for each share type.
 * The SDK's answer comes back through onNewIntent, and doResultIntent calls one of the three
 * WbShareCallback methods, each of which toasts, reports to ShareResultHandler and finishes.
 */
package com.velreren.share.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.velreren.share.ShareResources;
import com.velreren.share.config.ShareDefaults;
import com.velreren.share.config.WeiboConfig;
import com.velreren.share.debug.DebugLog;
import com.velreren.share.helper.ShareHelper;
import com.velreren.share.image.ImageLoadCallback;
import com.velreren.share.image.ImageLoaderUtils;
import com.velreren.share.toast.ToastUtils;
import com.velreren.share.util.ShareUtils;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import org.velreren.share.bean.ShareParams;

public class ShareSinaActivity extends Activity implements WbShareCallback {
    private WbShareHandler shareHandler;

    private ShareParams shareParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any exception here only finishes the activity; no toast is shown and notifyResult is not
        // called.
        try{
            shareParams =  getIntent().getParcelableExtra("bean");
            // initSdk must run before prepareAndShare, because every send goes through
            // shareHandler.
            initSdk();
            prepareAndShare(this,shareParams);
            DebugLog.log("ShareSinaferActivity: ",shareParams.toString());
        }catch (Exception e){
            DebugLog.log("ShareSinaferActivity: "," exception and finish");
            finish();
        }

    }


    private void initSdk() {

        // The SDK is installed with AuthInfo built from WeiboConfig's secret, redirect URL and
        // scope before the handler is created and registered.
        WbSdk.install(this, new AuthInfo(this, WeiboConfig.appSecret, WeiboConfig.redirectUrl, WeiboConfig.scope));
        shareHandler = new WbShareHandler(this);
        shareHandler.registerApp();
        DebugLog.log("ShareSinaferActivity: ","register to app");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo returns its result as a new intent to this activity; doResultIntent reads it and
        // calls the matching onWbShare method on this object.
        shareHandler.doResultIntent(intent, this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing is handled here; Weibo results arrive through onNewIntent.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWbShareSuccess() {
        ToastUtils.showToast(getString(ShareResources.StringRes.sns_share_success));
        ShareResultHandler.getInstance().notifyResult("success");
        // The pingback is sent only on success.
        ShareHelper.sendPingback(5,"share_weibo");
        finish();
    }

    @Override
    public void onWbShareCancel() {
        ToastUtils.showToast(getString(ShareResources.StringRes.sns_share_cancel));
        ShareResultHandler.getInstance().notifyResult("cancel");
        finish();
    }

    @Override
    public void onWbShareFail() {
        ToastUtils.showToast(getString(ShareResources.StringRes.sns_share_fail));
        ShareResultHandler.getInstance().notifyResult("failed");
        finish();
    }


    private void prepareAndShare(Context context, ShareParams bean) {

        final String imageSrc = bean.getImgUrl();

        // Image and gif shares skip the bitmap step, because they send the file path rather than
        // image bytes.
        if ("image".equals(bean.getShareType()) || "gif".equals(bean.getShareType())) {
            dispatchShare((Activity) context, bean);
        } else {
            // With no image URL, shareWithBitmap gets null and falls back to the default logo.
            if (TextUtils.isEmpty(imageSrc)) {
                shareWithBitmap(context, bean, null);
            } else {

                // Loading is asynchronous, so the message is sent from the callback and nothing
                // goes out until onImageLoaded runs.
                ImageLoaderUtils.loadImage(context, imageSrc, new ImageLoadCallback() {
                    @Override
                    public void onImageLoaded(String imagePath, Bitmap bitmap) {
                        shareWithBitmap(context, bean, bitmap);
                    }
                });
            }
        }
    }

    @SuppressLint("ResourceType")
    private void shareWithBitmap(Context context, ShareParams bean, Bitmap bitmap) {
        Bitmap shareBitmap = bitmap;
        // 说明图片资源获取出现问题了，不管调用者是什么类型，都应该使用默认图进行分享
        if (shareBitmap == null) {
            shareBitmap = ShareUtils.drawableToBitmap(context.getResources().getDrawable(ShareDefaults.defaultLogoResId));
        }

        // The bytes are stored on the bean because buildImageObject reads them back from there
        // when a webpage or video share is built.
        byte[] data = ShareUtils.compressBitmapUnderSize(context, ShareDefaults.defaultLogoResId, shareBitmap, 300.0d, true);
        bean.setImageDatas(data);
        dispatchShare((Activity) context, bean);
    }

    public void dispatchShare(Activity context, ShareParams bean) {
        // A null context skips the share entirely and reports no result.
        if (context != null) {
            switch (bean.getShareType()) {
                case "video":
                case "webpage":
                    shareWebpage(context, bean);
                    break;
                case "text":
                    shareText(context, bean);
                    break;
                case "image":
                    shareImage(context, bean);
                    break;
                case "gif":
                    shareGif(context, bean);
            }
        }
    }


    private void shareImage(Activity context, ShareParams bean) {
        // Images take the gif path, so both send the file path together with the channel
        // description.
        shareGif(context, bean);
    }


    private void shareGif(Activity context, ShareParams bean) {
        ImageObject imageObject = new ImageObject();
        // imagePath is the local file that SinaPlatform checked exists, and the text is the
        // description it prepared.
        imageObject.imagePath = bean.getImgUrl();
        TextObject textObject = buildTextObject(bean.getChannelDes());
        sendImageAndText(context, imageObject, textObject, "Gif");
    }


    private void sendImageAndText(Activity context, ImageObject imageObject, TextObject textObject, String type) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.imageObject = imageObject;
        weiboMessage.textObject = textObject;
        sendMessage(weiboMessage);
    }


    private void shareText(Context context, ShareParams bean) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // A text share carries only the channel title, which SinaPlatform built from the title or
        // the Weibo text.
        weiboMessage.textObject = buildTitleTextObject(bean);
        sendMessage(weiboMessage);
    }

    private TextObject buildTitleTextObject(ShareParams bean) {
        TextObject textObject = new TextObject();
        textObject.text = bean.getChannelTitle();
        return textObject;
    }

    private void shareWebpage(Activity context, ShareParams bean) {
        TextObject textObject = buildTextObject(bean.getChannelDes());
        ImageObject imageObject = buildImageObject(bean);
        sendImageAndText(context, imageObject, textObject, "webpage");
    }

    private TextObject buildTextObject(String textPart) {
        TextObject textObject = new TextObject();
        textObject.text = textPart;
        return textObject;
    }

    private void sendMessage(WeiboMultiMessage weiboMessage) {
        // Every message goes through the handler registered in initSdk; the result comes back
        // through onNewIntent.
        shareHandler.shareMessage(weiboMessage, true);
    }

    private ImageObject buildImageObject(ShareParams bean) {

        ImageObject imgObj = new ImageObject();
        // The compressed bytes set by shareWithBitmap; webpage and video shares only reach this
        // point after that step.
        imgObj.imageData = bean.getImageDatas();
        return imgObj;
    }

}
