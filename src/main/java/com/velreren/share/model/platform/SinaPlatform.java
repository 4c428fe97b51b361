/*
 * Prepares ShareParams for Weibo and starts ShareSinaActivity with it. checkArgs picks by share
 * type. Webpage and video must pass the URL check and get a tagged channel URL and a description
 * with that URL appended. Text gets a title. Image and gif get a description and need the local
 * file to exist. The Weibo messages built later are only text plus image, so any link travels
 * inside the text.
 */
package com.velreren.share.model.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velreren.share.helper.ShareHelper;
import com.velreren.share.model.ShareSinaActivity;
import com.velreren.share.util.ShareUtils;

import org.velreren.share.bean.ShareParams;

public class SinaPlatform extends AbsSharePlatform {


    @Override
    protected void doShare(Context context, ShareParams shareParams) {
        shareToSina(context, shareParams);
    }


    @Override
    protected boolean checkArgs(Context context, ShareParams bean) {
        boolean canShare;

        // Any unlisted share type fails, so share() reports failed.
        switch (bean.getShareType()) {

            case "video":
            case "webpage":
                canShare = checkWebShare(context, bean);
                break;

            case "text":
                canShare = checkTextShare(context, bean);
                break;

            case "image":
            case "gif":
                canShare = checkImageShare(context, bean);
                break;

            default:
                canShare = false;

        }

        return canShare;
    }


    /**
     * No text-share path sets the channel url, so the title goes out without a url.
     */
    private boolean checkTextShare(Context context, ShareParams bean) {
        bean.setChannelTitle(buildSinaTitle(context, bean));
        return true;
    }

    private String buildSinaTitle(Context context, ShareParams bean) {

        // A non-empty Weibo text replaces the title entirely.
        String title = bean.getTitle() == null ? "" : bean.getTitle();
        if (!TextUtils.isEmpty(bean.getSinaDes())) {
            title = bean.getSinaDes();
        }

        // Weibo has no link card, so the url is appended to the text unless the text already
        // contains "http" or there is no url.
        if (!title.contains("http") && !TextUtils.isEmpty(bean.getChannelUrl())) {
            title = String.format("%s%s", title, bean.getChannelUrl());
        }

        // For example, an empty title with no channel URL becomes a single space.
        return TextUtils.isEmpty(title) ? " " : title;
    }

    private boolean checkImageShare(Context context, ShareParams bean) {
        bean.setChannelDes(buildSinaDescription(context, bean));
        return checkImageUrl(bean.getImgUrl());
    }

    private String buildSinaDescription(Context context, ShareParams bean) {
        String description = bean.getDescription();
        if (!TextUtils.isEmpty(bean.getSinaDes())) {
            description = bean.getSinaDes();
        }

        // A lone space counts as empty, so image shares carry no placeholder text.
        if (" ".equals(description)) {
            description = "";
        }

        return TextUtils.isEmpty(description) ? "" : description;
    }

    private boolean checkImageUrl(String filePath) {
        return ShareUtils.isFileExists(filePath);
    }

    private boolean checkWebShare(Context context, ShareParams bean) {

        if (!ShareUtils.isValidShareUrl(bean.getUrl(),bean.getImgUrl())) {
            return false;
        }

        // The channel URL must be set first, because buildDescriptionWithUrl appends it.
        bean.setChannelUrl(buildSinaUrl(bean));
        bean.setChannelDes(buildDescriptionWithUrl(context, bean));

        return true;
    }

    private String buildSinaUrl(ShareParams bean) {
        return ShareUtils.appendUrlParam(bean.getUrl(), "social_platform=weibo");
    }

    private String buildDescriptionWithUrl(Context context, ShareParams bean) {
        String description = bean.getDescription() == null ? "" : bean.getDescription();
        if (!TextUtils.isEmpty(bean.getSinaDes())) {
            description = bean.getSinaDes();
        }

        // For example, "Watch this" with channel URL U becomes "Watch thisU" with no separator;
        // text that already contains "http" is left unchanged.
        if (!description.contains("http")) {
            description = String.format("%s%s", description, bean.getChannelUrl());
        }

        return description;
    }

    private void shareToSina(Context context, ShareParams bean) {
        // The context must be an Activity; otherwise the cast throws ClassCastException.
        launchShareActivity((Activity) context, bean);
    }

    private void launchShareActivity(Activity context, ShareParams bean) {
        Intent intent = new Intent(context, ShareSinaActivity.class);
        intent.putExtra("bean", bean);
        context.startActivity(intent);
        ShareHelper.finishIfNeeded(context);
    }
}
