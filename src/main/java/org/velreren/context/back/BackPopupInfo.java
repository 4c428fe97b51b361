/*
 * Holds the data for a return popup card and passes it between components as a Parcelable. String
 * setters skip values that their isEmpty check rejects, so an earlier value is kept. setContent
 * with text also turns shouldShow on, and setPackageName fills an empty title. isShouldShow and
 * isActionAvailable decide whether the card and its jump apply, and openAction turns action into
 * an Intent limited to packageName and starts it. close clears the display fields, so isShouldShow
 * becomes false. Drawables are not parcelled, so a copy read from a Parcel has no icon or
 * background.
 */
package org.velreren.context.back;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.net.URISyntaxException;

import org.velreren.basecore.utils.StringUtils;

/**
 * 定制返回的弹层信息
 * 现在为存储类
 */
public class BackPopupInfo implements Parcelable {

    /**
     * Turned on by setContent with non-empty text and off by close; isShouldShow also needs
     * content.
     */
    public boolean shouldShow = false;

    //弹层的文本
    public String content = "";

    //跳转url/scheme
    public String action = "";

    //第三方app名称
    public String title = "";

    //包名
    public String packageName = "";

    //第三方APP ICON图片
    public Drawable iconDrawable = null;
    // 第三方APP 背景图片
    public Drawable backgroundDrawable = null;
    // 透传参数
    public String extra = "";

    //卡片是否能关闭，默认能关闭
    public boolean showClose = true;

    //是否显示为常驻卡片，默认是临时卡片
    public boolean persistent = false;

    public BackPopupInfo() {
    }

    public boolean isShouldShow() {
        // True only when the flag is on and content passes the non-empty check, so a flag set
        // directly with no text still shows nothing.
        return shouldShow && !StringUtils.isEmpty(content);
    }

    public boolean isActionAvailable() {
        // Needs a jump target plus a label, and either title or packageName will do;
        // setPackageName copies itself into an empty title.
        return ((!StringUtils.isEmpty(title)) || (!StringUtils.isEmpty(packageName))) && (!StringUtils.isEmpty(action));
    }

    public void setContent(String content) {
        if (!StringUtils.isEmpty(content)) {
            this.content = content;

            //只要text不为空，就应该显示卡片
            shouldShow = true;
        }

    }

    public void setAction(String action) {
        if (!StringUtils.isEmpty(action)) {
            this.action = action;
        }

    }

    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
        }
    }

    public void setPackageName(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            this.packageName = packageName;
            // The title falls back to the package name so there is a label when none was given; a
            // later setTitle still replaces it.
            if (TextUtils.isEmpty(title)) {
                title = packageName;
            }

        }

    }

    public void setBackgroundDrawable(Drawable backgroundDrawable) {
        this.backgroundDrawable = backgroundDrawable;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }


    public void setIconDrawable(Drawable iconDrawable) {
        this.iconDrawable = iconDrawable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(packageName);
        dest.writeString(action);
        dest.writeString(content);
        dest.writeString(extra);

        // Booleans are written as single bytes, and the Parcel constructor must read in exactly
        // this order: five strings, then showClose, persistent, shouldShow.
        dest.writeByte((byte) (showClose ? 1 : 0));
        dest.writeByte((byte) (persistent ? 1 : 0));
        dest.writeByte((byte) (shouldShow ? 1 : 0));
    }

    BackPopupInfo(Parcel source) {
        title = source.readString();
        packageName = source.readString();
        action = source.readString();
        content = source.readString();
        extra = source.readString();
        // Any positive byte counts as true, matching the 1/0 written above.
        showClose = source.readByte() > 0;
        persistent = source.readByte() > 0;
        shouldShow = source.readByte() > 0;
    }

    public static final Creator<BackPopupInfo> CREATOR = new Creator<BackPopupInfo>() {
        @Override
        public BackPopupInfo createFromParcel(Parcel source) {
            return new BackPopupInfo(source);
        }

        @Override
        public BackPopupInfo[] newArray(int size) {
            return new BackPopupInfo[size];
        }
    };

    /**
     * 根据action跳转
     *
     * @param context
     */
    public boolean openAction(Context context) {
        //action为null,为空返回
        if (!StringUtils.isEmpty(action)) {
            Intent intent;
            try {
                // API 22 and above also parse android-app: URIs; older versions parse only intent:
                // scheme strings.
                int flags = Build.VERSION.SDK_INT >= 22 ? Intent.URI_INTENT_SCHEME | Intent.URI_ANDROID_APP_SCHEME : Intent.URI_INTENT_SCHEME;
                intent = Intent.parseUri(action, flags);
                // Clearing the component and selector leaves action, data and package to pick the
                // target, so a parsed URI cannot name an exact activity.
                intent.setComponent(null);
                if (Build.VERSION.SDK_INT >= 15) {
                    intent.setSelector(null);
                }
            } catch (URISyntaxException e) {
                // A string that fails intent parsing is opened as a plain URI with ACTION_VIEW,
                // for example an http link.
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(action));
            }
            if (!TextUtils.isEmpty(packageName)) {
                intent.setPackage(packageName);
            }
            // NEW_TASK lets a non-Activity context start the activity; setFlags also replaces any
            // flags parsed from the URI.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Starts only if some activity matches; otherwise it falls through and returns false.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
                return true;
            }

        }

        return false;
    }

    public void close() {
        // title, extra, showClose and persistent keep their values.
        shouldShow = false;
        packageName = "";
        action = "";
        content = "";
        iconDrawable = null;
        backgroundDrawable = null;
    }

    @Override
    public String toString() {
        return "BackPopupInfo = mShouldShow:" + shouldShow + "; mAction:" + action + "; mContent:" + content + "; mPackageName: " + packageName + "; mShowClose: " + showClose;
    }
}
