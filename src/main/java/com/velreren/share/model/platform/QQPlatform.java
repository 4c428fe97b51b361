/*
 * Checks and prepares ShareParams for QQ friend or Qzone shares, then passes the bean to
 * ShareQQActivity. checkArgs chooses by channel: "qq" is checked by share type, and any other
 * channel uses the Qzone check. The web and Qzone checks fill the channel URL, title, description
 * and image that ShareQQActivity reads. Each text value prefers its QQ-specific field when
 * non-empty, falls back to the generic one, and is then cut to a length limit. Image and gif
 * shares only need the local file to exist.
 */
package com.velreren.share.model.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velreren.share.config.ShareDefaults;
import com.velreren.share.helper.ShareHelper;
import com.velreren.share.model.ShareQQActivity;
import com.velreren.share.util.ShareUtils;

import org.velreren.share.bean.ShareParams;

public class QQPlatform extends AbsSharePlatform{


    @Override
    protected void doShare(Context context, ShareParams shareParams) {
        // The context must be an Activity; otherwise the cast throws ClassCastException.
        launchShareActivity((Activity) context, shareParams);
    }

    @Override
    protected boolean checkArgs(Context context, ShareParams bean) {
        if("qq".equals(bean.getChannel())){
            return checkQqShare(context,bean);
        }else {
            return checkQzoneShare(context,bean);
        }

    }

    private boolean checkQqShare(Context context, ShareParams bean) {

        boolean canShare;
        // Any unlisted share type fails the check, so share() reports failed.
        switch (bean.getShareType()) {
            case "video":
            case "webpage":
            case "text":
                canShare = checkQqWebShare(context, bean);
                break;
            case "image":
                canShare = checkImageUrl(bean.getImgUrl());
                break;
            case "gif":
                canShare = checkImageUrl(bean.getImgUrl());
                break;
            default:
                canShare = false;
                break;
        }

        return canShare;
    }

    private boolean checkQzoneShare(Context context, ShareParams bean) {

        // Every Qzone share is checked this way, whatever its share type, and is then built as an
        // article.
        if (!ShareUtils.isValidShareUrl(bean.getUrl(),bean.getImgUrl())) {
            return false;
        }

        // Qzone allows 200 characters of title and 600 of description, against 30 and 40 for QQ
        // friends.
        bean.setChannelTitle(getQzoneTitle(context, bean, 200));
        bean.setChannelDes(getQzoneDescription(bean, 600));
        bean.setImgUrl(getChannelImage(bean));
        bean.setChannelUrl(buildChannelUrl(bean));
        return true;
    }

    private String getQzoneTitle(Context context, ShareParams bean, int limitLength) {

        String title = bean.getTitle();
        if (!TextUtils.isEmpty(bean.getQqZoneTitle())) {
            title = bean.getQqZoneTitle();
        }

        // An empty title becomes a single space; for example, a 250-character title keeps its
        // first 200 characters.
        if (TextUtils.isEmpty(title)) {
            title = " ";
        } else if (title.length() > limitLength) {
            title = title.substring(0, limitLength);
        }

        return title;
    }

    private boolean checkImageUrl(String filePath) {

        return ShareUtils.isFileExists(filePath);
    }

    private boolean checkQqWebShare(Context context, ShareParams bean) {

        if (!ShareUtils.isValidShareUrl(bean.getUrl(),bean.getImgUrl())) {
            return false;
        }


        bean.setChannelUrl(buildChannelUrl(bean));
        bean.setChannelDes(getQqDescription(bean, 40));
        bean.setChannelTitle(getQqTitle(bean, 30));
        // The image fallback runs after isValidShareUrl, so that check saw the caller's image URL,
        // not the logo or default image.
        bean.setImgUrl(getChannelImage(bean));
        return true;
    }

    private String buildChannelUrl(ShareParams bean) {
        String channelUrl = bean.getUrl();
        switch (bean.getChannel()) {
            case "qq":
                // For example, channel "qq" with URL U gives appendUrlParam(U,
                // "social_platform=qq_friend"); any other channel leaves the URL as it is.
                channelUrl = ShareUtils.appendUrlParam(bean.getUrl(), "social_platform=qq_friend");
                break;
            case "qqzone":
                channelUrl = ShareUtils.appendUrlParam(bean.getUrl(),"social_platform=qq_zone");
                break;
            default:
                break;
        }

        return channelUrl;
    }

    /**
     * 图片来源依次为：传入的图片、logo、默认图片
     */
    private String getChannelImage(ShareParams bean) {
        String shareImage = bean.getImgUrl();
        if (TextUtils.isEmpty(shareImage) && !TextUtils.isEmpty(bean.getLogoUrl())) {
            shareImage = bean.getLogoUrl();
        }
        if (TextUtils.isEmpty(shareImage)) {
            shareImage = ShareDefaults.defaultImageUrl;
        }

        return shareImage;
    }

    private String getQqDescription(ShareParams bean, int limitDes) {
        String description = bean.getDescription();
        if (!TextUtils.isEmpty(bean.getQqDes())) {
            description = bean.getQqDes();
        }

        if (TextUtils.isEmpty(description)) {
            // An empty description becomes two spaces, while an empty title becomes one; a
            // 50-character QQ description is cut to 40.
            description = "  ";
        } else if (description.length() > limitDes) {
            description = description.substring(0, limitDes);
        }

        return description;
    }

    private String getQzoneDescription(ShareParams bean, int limitDes) {
        String description = bean.getDescription();
        if (!TextUtils.isEmpty(bean.getQqZoneDes())) {
            description = bean.getQqZoneDes();
        }

        if (TextUtils.isEmpty(description)) {
            description = "  ";
        } else if (description.length() > limitDes) {
            description = description.substring(0, limitDes);
        }

        return description;
    }

    private String getQqTitle(ShareParams bean, int limitTitle) {
        String title = bean.getTitle();

        if (!TextUtils.isEmpty(bean.getQqTitle())) {
            title = bean.getQqTitle();
        }

        if (TextUtils.isEmpty(title)) {
            title = " ";
        } else if (title.length() > limitTitle) {
            title = title.substring(0, limitTitle);
        }

        return title;
    }


    private void launchShareActivity(Activity context, ShareParams bean) {
        Intent intent = new Intent(context, ShareQQActivity.class);
        intent.putExtra("bean",bean);
        context.startActivity(intent);
        // Called after the share activity is started, with the launching context.
        ShareHelper.finishIfNeeded(context);
    }

}
