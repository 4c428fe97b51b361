/*
 * Copies the share URL, with social_platform=link appended, to the system clipboard and reports
 * the outcome, then passes the context to ShareHelper.finishIfNeeded. The argument check always
 * passes; it only writes the bean's URL back to the bean.
 */
package com.velreren.share.model.platform;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

import com.velreren.share.ShareResources;
import com.velreren.share.helper.ShareHelper;
import com.velreren.share.model.ShareResultHandler;
import com.velreren.share.toast.ToastUtils;
import com.velreren.share.util.ShareUtils;

import org.velreren.share.bean.ShareParams;

public class CopyLinkPlatform extends AbsSharePlatform {

    @Override
    protected void doShare(Context context, ShareParams shareParams) {
        copyLink(context,shareParams);
    }

    @Override
    protected boolean checkArgs(Context context, ShareParams bean) {
        // Never rejects, so a null or empty URL is not stopped here.
        String shareUrl = getShareUrl(bean);
        bean.setUrl(shareUrl);
        return true;
    }

    private String getShareUrl(ShareParams bean) {
        return bean.getUrl();
    }

    private void copyLink(Context context, ShareParams bean) {
        //添加shareUrl追加参数处理
        copyToClipboard(context, ShareUtils.appendUrlParam(bean.getUrl(),"social_platform=link"));
        ShareHelper.finishIfNeeded(context);
    }

    private void copyToClipboard(Context context, String url) {
        ClipboardManager clipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = null;
        // API level 16 and lower get a plain-text clip; newer levels get an HTML clip whose text
        // and HTML are both the URL.
        if (Build.VERSION.SDK_INT <= 16) {
            clip = ClipData.newPlainText("Html Text", url);
        } else {
            clip = ClipData.newHtmlText("Html Text", url, url);
        }

        // With no clipboard service, nothing is toasted or reported, and no pingback is sent.
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
            // Success is judged by whether a primary clip exists right after it is set.
            if (clipboard.hasPrimaryClip()) {
                ToastUtils.showToast(context.getString(ShareResources.StringRes.sns_copy_success));
                ShareResultHandler.getInstance().notifyResult("success");
                ShareHelper.sendPingback(5, "share_link");
            } else {
                ToastUtils.showToast(context.getString(ShareResources.StringRes.sns_copy_failed));
                ShareResultHandler.getInstance().notifyResult("failed");
            }
        }
    }


}
