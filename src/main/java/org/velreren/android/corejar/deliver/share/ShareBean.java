/*
 * Holds the data for one share request as a ModuleBean that Android can pass between components
 * through Parcel: titles, descriptions, links, image bytes, per-target text, permission and
 * display flags, and extra bundles. The int constructor sets the inherited mAction. It keeps the
 * caller's value when it already has high bits set and otherwise ORs in a fixed prefix; the no-arg
 * constructor uses action 100. The Parcel constructor and writeToParcel form a strict pair. Each
 * first hands off to ModuleBean, then reads or writes every field in one shared order, with
 * booleans encoded as 1 or 0. CREATOR is how Android rebuilds single instances and arrays.
 */
package org.velreren.android.corejar.deliver.share;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.utils.ResourcesTool;
import org.velreren.video.module.icommunication.ModuleBean;

public class ShareBean extends ModuleBean  implements Parcelable {


    /**
     * Android finds this static field by name when unparceling. createFromParcel delegates to the
     * Parcel constructor, so any change to the field layout must be made there and in
     * writeToParcel together.
     */
    public static final Parcelable.Creator<ShareBean> CREATOR = new Parcelable.Creator<ShareBean>() {
        public ShareBean createFromParcel(Parcel parcel) {
            return new ShareBean(parcel);
        }

        public ShareBean[] newArray(int size) {
            return new ShareBean[size];
        }
    };

    /**
     * Text fields with an empty-string initializer start non-null, but the Parcel constructor
     * overwrites them with whatever was written, and writeString/readString carry null through
     * unchanged.
     */
    private String title = "";
    private String url = "";
    private String bitmapUrl = "";
    private String des = "";

    /**
     * type and channel have no initializer, so they start at 0 until set or read from a parcel.
     */
    private int type;
    private int channel;
    private String shareText = "";

    private String subTitle = "";

    private int contentType = 0;
    /**
     * channelName and most fields declared below have no initializer, so they start as null, 0 or
     * false, unlike the empty-string text fields above.
     */
    private String channelName;

    private int shareMode = 0;

    /**
     * Resolved by drawable name during construction. Field initializers also run in the Parcel
     * constructor, right after super(parcel), so the lookup happens there too before the parceled
     * value replaces it.
     */
    private int defaultLogo = ResourcesTool.getResourceIdForDrawableByName("share_df_logo");

    private String packageName;
    //微信
    private String weixinTitle = "";
    private String weixinDesc = "";
    //微博
    private String weiboTitle = "";
    private String weiboDesc = "";
    //qq
    private String qqTitle = "";
    private int imageWidth;
    private int imageHeight;

    //复制链接
    private String copyLink = "";
    //短信内容
    private String smsContent = "";
    //邮件
    private String emailSubject = "";
    private String emailBody = "";
    private boolean useAppIcon = false;

    private int shareFlags;

    //微信小程序
    private String miniProgramId;
    private String miniProgramPath;
    private String miniProgramType;

    private String mailTitle;
    private String mailText;

    private String fileTitle;
    private String fileDesc;

    private String tagTitle;
    private String tagDesc;
    private String tagUrl;

    private String reportLabel;
    private String reportTitle;
    private String reportText;
    private String reportUrl;
    private String reportDesc;
    private String reportTag;

    private String qzoneTitle;
    private String qzoneDesc;
    //微信朋友圈
    private String wxTimelineTitle;
    private String wxTimelineDesc;
    //短信
    private String smsTitle;
    private String smsText;

    //链接
    private String linkTitle;
    private String linkDesc;

    private boolean supportPic;

    private String extraInfo;

    private boolean allowRepost=false;
    // 分享目标
    private List<String> shareTargets = new ArrayList<>();

    private boolean needLogin=false;

    private int shareResult = 0;

    /**
     * Raw image bytes. writeByteArray and createByteArray keep a null array null, so code reading
     * these must allow for null.
     */
    private byte[] thumbData;
    private byte[] imageData;
    private String extraUrl;
    private String extraText;
    /**
     * The three permissions default to true, and so does showPanel below, while showShare,
     * showToast and showDialog default to false. All of them are replaced by the parceled values
     * on unparceling.
     */
    private boolean allowCopy = true;
    private boolean allowSave = true;
    private boolean allowReport = true;

    private String shareExtra;
    private String shareTag;
    private Bundle extrasBundle;
    private Bundle paramsBundle;
    private Bundle statsBundle;
    private boolean showShare;
    private boolean showPanel = true;
    private boolean showToast = false;
    private boolean showDialog = false;

    private String firstExtra;
    private String secondExtra;
    private String thirdExtra;
    private String fourthExtra;

    private Bundle shareBundle;

    private String shareSource;

    private boolean autoClose;

    /**
     * Example: action 100 has no bits at position 22 or above, so mAction becomes 0x1800000 | 100,
     * that is 25165924. The prefix itself lies above the low 22 bits, so passing an
     * already-prefixed action back in leaves it unchanged.
     */
    public ShareBean(int action) {
        super();
        if (hasExtraBits(action)) {
            mAction = action;
        } else {
            mAction = 0x1800000 | action;
        }
    }

    /**
     * Action 100 gains the prefix as traced in the int constructor.
     */
    public ShareBean(){
        this(100);
    }

    /**
     * If the action has extra bits outside the action mask
     */
    private boolean hasExtraBits(int action) {
        // ~0x3fffff keeps only bits 22 and up. Because the test is > 0 rather than != 0, an action
        // with the sign bit set counts as having no extra bits, and the constructor still ORs in
        // the prefix.
        return (~0x3fffff & action) > 0;
    }

    /**
     * Must read exactly what writeToParcel wrote, in the same order and with the same read method
     * for each field; one mismatch shifts every later field. super(parcel) comes first because
     * ModuleBean's own state sits at the front of the parcel.
     */
    public ShareBean(Parcel parcel) {
        super(parcel);
        this.type = parcel.readInt();
        this.title = parcel.readString();
        this.url = parcel.readString();
        this.bitmapUrl = parcel.readString();
        this.des = parcel.readString();
        this.channel = parcel.readInt();
        this.shareText = parcel.readString();
        this.subTitle = parcel.readString();
        this.contentType = parcel.readInt();
        this.channelName = parcel.readString();
        this.packageName = parcel.readString();
        this.defaultLogo = parcel.readInt();
        this.weixinTitle = parcel.readString();
        this.weixinDesc = parcel.readString();
        this.weiboTitle = parcel.readString();
        this.weiboDesc = parcel.readString();
        this.qqTitle = parcel.readString();
        this.imageWidth = parcel.readInt();
        this.imageHeight = parcel.readInt();
        this.copyLink = parcel.readString();
        this.smsContent = parcel.readString();
        this.emailSubject = parcel.readString();
        this.emailBody = parcel.readString();
        // Booleans travel as ints, and any value other than 1 reads back as false.
        this.useAppIcon = parcel.readInt() == 1;
        this.qzoneTitle = parcel.readString();
        this.qzoneDesc = parcel.readString();
        this.wxTimelineTitle = parcel.readString();
        this.wxTimelineDesc = parcel.readString();
        this.smsTitle = parcel.readString();
        this.smsText = parcel.readString();
        this.linkTitle = parcel.readString();
        this.linkDesc = parcel.readString();
        this.miniProgramId = parcel.readString();
        this.miniProgramPath = parcel.readString();
        this.miniProgramType = parcel.readString();
        this.mailTitle = parcel.readString();
        this.mailText = parcel.readString();
        this.fileTitle = parcel.readString();
        this.fileDesc = parcel.readString();
        this.tagTitle = parcel.readString();
        this.tagDesc = parcel.readString();
        this.tagUrl = parcel.readString();
        this.reportLabel = parcel.readString();
        this.reportTitle = parcel.readString();
        this.reportText = parcel.readString();
        this.reportUrl = parcel.readString();
        this.reportDesc = parcel.readString();
        this.reportTag = parcel.readString();
        this.supportPic = parcel.readInt() == 1;
        this.extraInfo = parcel.readString();
        this.allowRepost = parcel.readInt() == 1;
        // Reads into the list the field initializer already created, which has been built by the
        // time this body runs.
        parcel.readStringList(shareTargets);
        this.needLogin = parcel.readInt() == 1;
        this.shareFlags = parcel.readInt();
        this.shareMode = parcel.readInt();
        // Arrays are read back with createByteArray, which returns null where a null array was
        // written.
        this.thumbData = parcel.createByteArray();
        this.imageData = parcel.createByteArray();
        this.extraUrl = parcel.readString();
        this.extraText = parcel.readString();
        this.allowCopy = parcel.readInt() == 1;
        this.allowSave = parcel.readInt() == 1;
        this.allowReport = parcel.readInt() == 1;
        this.shareExtra = parcel.readString();
        // Each bundle is read with this class's class loader so that custom Parcelable values
        // stored inside it can be instantiated.
        this.extrasBundle = parcel.readBundle(getClass().getClassLoader());
        this.paramsBundle = parcel.readBundle(getClass().getClassLoader());
        this.statsBundle = parcel.readBundle(getClass().getClassLoader());
        this.shareTag = parcel.readString();
        this.showShare = parcel.readInt() == 1;
        this.showPanel = parcel.readInt() == 1;
        this.showToast = parcel.readInt() == 1;
        this.showDialog = parcel.readInt() == 1;
        this.firstExtra = parcel.readString();
        this.secondExtra = parcel.readString();
        this.thirdExtra = parcel.readString();
        this.fourthExtra = parcel.readString();
        this.shareBundle = parcel.readBundle(getClass().getClassLoader());
        this.shareSource = parcel.readString();
        // shareResult and autoClose are the last two entries; new fields belong after them in both
        // methods.
        this.shareResult = parcel.readInt();
        this.autoClose = parcel.readInt() == 1;
    }


    /**
     * The order of these writes is the wire format. Adding a field means appending a write here
     * and the matching read at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel,flags);
        parcel.writeInt(this.type);
        parcel.writeString(this.title);
        parcel.writeString(this.url);
        parcel.writeString(this.bitmapUrl);
        parcel.writeString(this.des);
        parcel.writeInt(this.channel);
        parcel.writeString(this.shareText);
        parcel.writeString(this.subTitle);
        parcel.writeInt(this.contentType);
        parcel.writeString(this.channelName);
        parcel.writeString(this.packageName);
        parcel.writeInt(this.defaultLogo);
        parcel.writeString(this.weixinTitle);
        parcel.writeString(this.weixinDesc);
        parcel.writeString(this.weiboTitle);
        parcel.writeString(this.weiboDesc);
        parcel.writeString(this.qqTitle);
        parcel.writeInt(this.imageWidth);
        parcel.writeInt(this.imageHeight);
        parcel.writeString(this.copyLink);
        parcel.writeString(this.smsContent);
        parcel.writeString(this.emailSubject);
        parcel.writeString(this.emailBody);
        parcel.writeInt(this.useAppIcon ? 1 : 0);
        parcel.writeString(this.qzoneTitle);
        parcel.writeString(this.qzoneDesc);
        parcel.writeString(this.wxTimelineTitle);
        parcel.writeString(this.wxTimelineDesc);
        parcel.writeString(this.smsTitle);
        parcel.writeString(this.smsText);
        parcel.writeString(this.linkTitle);
        parcel.writeString(this.linkDesc);
        parcel.writeString(this.miniProgramId);
        parcel.writeString(this.miniProgramPath);
        parcel.writeString(this.miniProgramType);
        parcel.writeString(this.mailTitle);
        parcel.writeString(this.mailText);
        parcel.writeString(this.fileTitle);
        parcel.writeString(this.fileDesc);
        parcel.writeString(this.tagTitle);
        parcel.writeString(this.tagDesc);
        parcel.writeString(this.tagUrl);
        parcel.writeString(this.reportLabel);
        parcel.writeString(this.reportTitle);
        parcel.writeString(this.reportText);
        parcel.writeString(this.reportUrl);
        parcel.writeString(this.reportDesc);
        parcel.writeString(this.reportTag);
        parcel.writeInt(this.supportPic ? 1 : 0);
        parcel.writeString(this.extraInfo);
        parcel.writeInt(this.allowRepost ? 1 : 0);
        parcel.writeStringList(this.shareTargets);
        parcel.writeInt(this.needLogin ? 1 : 0);
        parcel.writeInt(this.shareFlags);
        parcel.writeInt(this.shareMode);
        parcel.writeByteArray(this.thumbData);
        parcel.writeByteArray(this.imageData);
        parcel.writeString(this.extraUrl);
        parcel.writeString(this.extraText);
        parcel.writeInt(this.allowCopy ? 1 : 0);
        parcel.writeInt(this.allowSave ? 1 : 0);
        parcel.writeInt(this.allowReport ? 1 : 0);
        parcel.writeString(this.shareExtra);
        parcel.writeBundle(this.extrasBundle);
        parcel.writeBundle(this.paramsBundle);
        parcel.writeBundle(this.statsBundle);
        parcel.writeString(this.shareTag);
        parcel.writeInt(this.showShare ? 1 : 0);
        parcel.writeInt(this.showPanel ? 1 : 0);
        parcel.writeInt(this.showToast ? 1 : 0);
        parcel.writeInt(this.showDialog ? 1 : 0);
        parcel.writeString(this.firstExtra);
        parcel.writeString(this.secondExtra);
        parcel.writeString(this.thirdExtra);
        parcel.writeString(this.fourthExtra);
        parcel.writeBundle(this.shareBundle);
        parcel.writeString(this.shareSource);
        parcel.writeInt(this.shareResult);
        parcel.writeInt(this.autoClose ? 1 : 0);
    }

    /**
     * Returns 0, so this parcel declares no special content flags.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Only url, title, des and bitmapUrl are printed, so none of the per-target, flag or bundle
     * fields appear in log output.
     */
    @Override
    public String toString() {
        return "ShareBean{" +
                "url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", des='" + des + '\'' +
                ", bitmapUrl='" + bitmapUrl + '\'' +
                '}';
    }
}
