/*
 * Collects the texts, links, image and options of one share, including per-platform titles and
 * descriptions, and moves them between screens as a Parcelable. writeToParcel and the Parcel
 * constructor handle the same 24 values in the same order. Builder fills some fields on a single
 * instance and the setters fill others. Fields that have neither keep their defaults unless they
 * are read from a Parcel.
 */
package org.velreren.share.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * What to share and where; passed to the share screens as the "bean" extra. The listeners stay in
 * the process (ShareResultHandler holds them) and are not parcelled.
 */
public class ShareParams implements Parcelable {

    /**
     * Set through Builder.shareResultListener and read back with getShareResultListener.
     */
    public interface IOnShareResultListener {
        void onShareResult(String bizMsgAction, String bizMsgKey);
    }

    public interface IOnDismissListener {
        void onDismiss();
    }

    public interface IOnShareItemClickListener {
        void onShareItemClick(String platform);
    }

    private String title;
    private String description;
    private String sinaDes;
    private String url;
    private String imgUrl;
    private String shareType;
    private String platfrom;
    /**
     * Each boolean is parcelled as one byte: 1 for true, 0 for false.
     */
    private boolean checkWechat;
    private boolean showPaopao;
    private String channel;
    private String channelTitle;
    private String channelDes;
    private String channelUrl;
    private String weChatTitle;
    private String weChatDes;
    private String weChatPYQTitle;
    private String qqTitle;
    private String qqDes;
    private String qqZoneTitle;
    private String qqZoneDes;
    private String logoUrl;
    private String dialogTitle;
    /**
     * Starts empty rather than null; getOrderPlatfroms hands out this live list, so callers can
     * add entries before parcelling.
     */
    private ArrayList<String> orderPlatfroms = new ArrayList<>();
    /**
     * May be null; writeByteArray and createByteArray carry null through as null.
     */
    private byte[] imageDatas;
    /**
     * transient matters only to Java serialization. These listeners stay out of the parcel because
     * writeToParcel never writes them, so a copy read from a Parcel has all three null.
     */
    private transient IOnShareResultListener shareResultListener;
    private transient IOnDismissListener dismissListener;
    private transient IOnShareItemClickListener shareItemClickListener;

    /**
     * Leaves every string null, both flags false, the platform list empty and no image; Builder
     * starts from this state.
     */
    public ShareParams() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. A new field must go at the same position in
     * both, or every later value shifts.
     */
    protected ShareParams(Parcel in) {
        title = in.readString();
        description = in.readString();
        sinaDes = in.readString();
        url = in.readString();
        imgUrl = in.readString();
        shareType = in.readString();
        platfrom = in.readString();
        // Any nonzero byte reads as true.
        checkWechat = in.readByte() != 0;
        showPaopao = in.readByte() != 0;
        channel = in.readString();
        channelTitle = in.readString();
        channelDes = in.readString();
        channelUrl = in.readString();
        weChatTitle = in.readString();
        weChatDes = in.readString();
        weChatPYQTitle = in.readString();
        qqTitle = in.readString();
        qqDes = in.readString();
        qqZoneTitle = in.readString();
        qqZoneDes = in.readString();
        logoUrl = in.readString();
        dialogTitle = in.readString();
        // Rebuilds the list that writeStringList wrote; an empty list comes back empty.
        orderPlatfroms = in.createStringArrayList();
        imageDatas = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(sinaDes);
        dest.writeString(url);
        dest.writeString(imgUrl);
        dest.writeString(shareType);
        dest.writeString(platfrom);
        dest.writeByte((byte) (checkWechat ? 1 : 0));
        dest.writeByte((byte) (showPaopao ? 1 : 0));
        dest.writeString(channel);
        dest.writeString(channelTitle);
        dest.writeString(channelDes);
        dest.writeString(channelUrl);
        dest.writeString(weChatTitle);
        dest.writeString(weChatDes);
        dest.writeString(weChatPYQTitle);
        dest.writeString(qqTitle);
        dest.writeString(qqDes);
        dest.writeString(qqZoneTitle);
        dest.writeString(qqZoneDes);
        dest.writeString(logoUrl);
        dest.writeString(dialogTitle);
        dest.writeStringList(orderPlatfroms);
        // The image bytes are copied into the parcel in full, so a large image makes the parcel
        // large.
        dest.writeByteArray(imageDatas);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<ShareParams> CREATOR = new Creator<ShareParams>() {
        @Override
        public ShareParams createFromParcel(Parcel in) {
            return new ShareParams(in);
        }

        @Override
        public ShareParams[] newArray(int size) {
            return new ShareParams[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSinaDes() {
        return sinaDes;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getPlatfrom() {
        return platfrom;
    }

    public boolean isCheckWechat() {
        return checkWechat;
    }

    public boolean isShowPaopao() {
        return showPaopao;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public String getChannelDes() {
        return channelDes;
    }

    public void setChannelDes(String channelDes) {
        this.channelDes = channelDes;
    }

    public String getChannelUrl() {
        return channelUrl;
    }

    public void setChannelUrl(String channelUrl) {
        this.channelUrl = channelUrl;
    }

    public String getWeChatTitle() {
        return weChatTitle;
    }

    public String getWeChatDes() {
        return weChatDes;
    }

    public String getWeChatPYQTitle() {
        return weChatPYQTitle;
    }

    public String getQqTitle() {
        return qqTitle;
    }

    public String getQqDes() {
        return qqDes;
    }

    public String getQqZoneTitle() {
        return qqZoneTitle;
    }

    public String getQqZoneDes() {
        return qqZoneDes;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    /**
     * Returns the list itself, not a copy.
     */
    public List<String> getOrderPlatfroms() {
        return orderPlatfroms;
    }

    /**
     * Returns the array itself, so changes to it show up in the next parcel.
     */
    public byte[] getImageDatas() {
        return imageDatas;
    }

    public void setImageDatas(byte[] imageDatas) {
        this.imageDatas = imageDatas;
    }

    public IOnShareResultListener getShareResultListener() {
        return shareResultListener;
    }

    public IOnDismissListener getDismissListener() {
        return dismissListener;
    }

    public IOnShareItemClickListener getShareItemClickListener() {
        return shareItemClickListener;
    }

    @Override
    public String toString() {
        // Lists only six fields; description, the per-platform texts and the image bytes are left
        // out.
        return "ShareParams{title=" + title + ", url=" + url + ", imgUrl=" + imgUrl + ", shareType=" + shareType
                + ", platfrom=" + platfrom + ", channel=" + channel + "}";
    }

    /**
     * Every method writes straight into one ShareParams, and build returns that same instance.
     * Building twice, or calling the builder again after build, changes objects already handed
     * out.
     */
    public static class Builder {
        private final ShareParams params = new ShareParams();

        public Builder title(String title) {
            params.title = title;
            return this;
        }

        public Builder description(String description) {
            params.description = description;
            return this;
        }

        public Builder sinaDes(String sinaDes) {
            params.sinaDes = sinaDes;
            return this;
        }

        public Builder url(String url) {
            params.url = url;
            return this;
        }

        public Builder imgUrl(String imgUrl) {
            params.imgUrl = imgUrl;
            return this;
        }

        public Builder shareType(String shareType) {
            params.shareType = shareType;
            return this;
        }

        public Builder platfrom(String platfrom) {
            params.platfrom = platfrom;
            return this;
        }

        public Builder checkWechat(boolean checkWechat) {
            params.checkWechat = checkWechat;
            return this;
        }

        /**
         * Attaches the result listener. getShareResultListener returns it on this instance but not
         * on a copy read from a Parcel.
         */
        public Builder shareResultListener(IOnShareResultListener listener) {
            params.shareResultListener = listener;
            return this;
        }

        public ShareParams build() {
            return params;
        }
    }
}
