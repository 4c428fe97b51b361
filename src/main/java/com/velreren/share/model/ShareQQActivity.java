/*
 * Receives a ShareParams in the "bean" intent extra, creates a Tencent SDK instance and sends the
 * share to QQ friends or to Qzone, depending on the bean's channel. onCreate picks the path:
 * channel "qq" goes through dispatchShare by share type, and any other channel goes to the Qzone
 * article share. Every outcome shows a toast, reports "success", "cancel" or "failed" to the
 * ShareResultHandler singleton and finishes the activity. Outcomes arrive from the SDK listener,
 * from a matching request code in onActivityResult, or from a missing or failing bean.
 */
package com.velreren.share.model;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velreren.share.ShareResources;
import com.velreren.share.config.WeiboConfig;
import com.velreren.share.debug.DebugLog;
import com.velreren.share.helper.ShareHelper;
import com.velreren.share.toast.ToastUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.velreren.share.bean.ShareParams;

public class ShareQQActivity extends Activity {
    private Tencent tencent;
    /**
     * One listener instance is passed to every SDK share call, so friend and Qzone shares report
     * through the same callbacks.
     */
    private QQShareListener uiListener = new QQShareListener();

    public static String logTag = "ShareQQActivity---> ";

    /**
     * Set in onCreate and read again in onComplete to choose the pingback label, so it must be
     * assigned before any share starts.
     */
    private ShareParams shareParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        try {
            // Checking the extra for null first sends a missing bean to the failure branch instead
            // of failing later on getChannel.
            if (intent != null && intent.getParcelableExtra("bean") != null) {
                shareParams = intent.getParcelableExtra("bean");

                // The SDK instance must exist before dispatch, because every share method below
                // calls tencent.
                tencent = Tencent.createInstance(WeiboConfig.appKey, getApplicationContext());
                DebugLog.log(logTag, "share to QQ");
                // Comparing from the literal means a null channel, or anything other than exactly
                // "qq", takes the Qzone path.
                if("qq".equals(shareParams.getChannel())){
                    dispatchShare(this, shareParams);
                }else {
                    shareQzone(this, shareParams);
                }
            }else {
                ToastUtils.showToast(getString(ShareResources.StringRes.sns_share_fail));
                ShareResultHandler.getInstance().notifyResult("failed");
                finish();
            }
        } catch (Exception e) {
            // Any exception while reading the bean, creating the SDK instance or starting the
            // share ends in the same failed report as a missing bean.
            DebugLog.log(logTag, e.getMessage());
            ToastUtils.showToast(getString(ShareResources.StringRes.sns_share_fail));
            ShareResultHandler.getInstance().notifyResult("failed");
            finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ / Qzone share request codes
        if (requestCode == 10103 || requestCode == 10104) {
            ToastUtils.showToast(getString(ShareResources.StringRes.sns_share_cancel));
            ShareResultHandler.getInstance().notifyResult("cancel");
            finish();
        }
    }


    public void dispatchShare(Activity context, ShareParams bean) {
        // Unlisted share types start no share and report nothing. A null type throws
        // NullPointerException from the string switch, which onCreate's catch turns into a
        // failure.
        switch (bean.getShareType()) {
            case "video":
            case "webpage":
            case "text":
                shareWebLink(context, bean);
                break;

            case "image":
                shareImage(context, bean.getImgUrl());
                break;

            case "gif":
                shareGif(context, bean.getImgUrl());
                break;
        }
    }


    private void shareGif(Activity context, String gifSrc) {
        // A GIF goes through the plain image path, so its local file path is sent the same way as
        // an image.
        shareImage(context, gifSrc);
    }


    private void shareImage(Activity context, String filePath) {
        Bundle params = new Bundle();
        // The image bundle carries req_type 5 and the local file path; QQPlatform has already
        // checked that this file exists for image and gif types.
        params.putInt("req_type", 5);
        params.putString("imageLocalUrl", filePath);
        tencent.shareToQQ(context, params, uiListener);
    }


    private void shareWebLink(Activity context, ShareParams bean) {
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        // Title, target URL and summary are the channel fields QQPlatform prepared, so they
        // already carry its length limits and the social_platform parameter.
        bundle.putString("title", bean.getChannelTitle());
        bundle.putString("targetUrl", bean.getChannelUrl());
        bundle.putString("summary", bean.getChannelDes());

        // A single string here; the Qzone path sends the image as a list instead.
        bundle.putString("imageUrl", bean.getImgUrl());

        tencent.shareToQQ(context, bundle, uiListener);
    }


    public void shareQzone(Activity context, ShareParams bean) {
        shareQzoneArticle(context, bean);
    }


    private void shareQzoneArticle(Activity context, ShareParams bean) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", bean.getChannelTitle());
        params.putString("targetUrl", bean.getChannelUrl());
        // Qzone takes image URLs as a string list. The list holds exactly one entry: whatever
        // getImgUrl returns after QQPlatform's fallback to logo or default image.
        ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls.add(bean.getImgUrl());
        params.putString("summary", bean.getChannelDes());

        params.putStringArrayList("imageUrl", imageUrls);

        tencent.shareToQzone(context, params, uiListener);
    }

    /**
     * An inner class, so its callbacks can call the activity's getString and finish.
     */
    private class QQShareListener implements IUiListener {

        @Override
        public void onError(UiError e) {
            ToastUtils.showToast(getString(ShareResources.StringRes.sns_share_fail));
            ShareResultHandler.getInstance().notifyResult("failed");
            finish();
        }

        @Override
        public void onCancel() {
            ToastUtils.showToast(getString(ShareResources.StringRes.sns_share_cancel));
            ShareResultHandler.getInstance().notifyResult("cancel");
            finish();
        }

        @Override
        public void onComplete(Object response) {

            ToastUtils.showToast(getString(ShareResources.StringRes.sns_share_success));
            ShareResultHandler.getInstance().notifyResult("success");
            // The label uses the same channel test as onCreate: "qq" counts as a friend share, and
            // anything else as a zone share.
            ShareHelper.sendPingback(5,
                    "qq".equals(shareParams.getChannel()) ? "share_qq_friend" : "share_qq_zone");
            finish();
        }
    }


}
