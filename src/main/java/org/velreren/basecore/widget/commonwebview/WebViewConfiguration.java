/*
 * Holds the display and loading options for a web view screen as public mutable fields, with
 * defaults set by field initializers. An instance is made either through the full constructor,
 * usually reached via Builder.build(), or by rebuilding it from a Parcel through CREATOR.
 * writeToParcel and the Parcel constructor must walk the same fields in the same order: 13
 * booleans stored as ints, 11 strings, 9 ints, then one Bundle. Adding, removing or reordering a
 * field in one of them without the other shifts every later read onto the wrong value. toString
 * dumps every field in that same order, for logging.
 */
package org.velreren.basecore.widget.commonwebview;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Because it is Parcelable, it can be carried through an Intent or Bundle and rebuilt on the other
 * side with CREATOR.
 */
public class WebViewConfiguration implements Parcelable {
    /**
     * These initializers are the defaults for an object made without setting every field. The
     * Builder repeats the same values, so a default changed here must also be changed there.
     */
    public boolean haveMoreOperationView = true;
    public boolean shouldLoadPageInBg = false;
    public boolean finishToMainActivity = false;
    public boolean supportZoom = false;
    public boolean disableHardwareAcceleration = false;
    public boolean useOldJavaScriptOrScheme = true;
    public boolean disableAutoAddParams = false;
    public boolean allowFileAccess = false;
    public boolean filterToNativePlayer = true;
    public boolean showOrigin = true;
    public boolean textSelectable = true;
    public boolean isImmersion = false;
    public boolean isShouldAddJs = false;

    public String title = null;
    public String tipsTitle = null;
    public String screenOrientation = null;
    /**
     * Unlike title and its neighbours, these four fields have no initializer, so they default to
     * null.
     */
    public String loadUrl;
    public String postData;
    /**
     * The default is the literal text "undefined", not null; a caller that tests for null will see
     * a non-null string.
     */
    public String backTVText = "undefined";
    public String titleBarRightText = null;
    public String titleBarRightAction = null;
    public String playSource = null;
    public String adMonitorExtra;
    public String serverId;
    /**
     * The four colour defaults are negative int literals. They are copied verbatim into the
     * Builder and written to the Parcel as plain ints.
     */
    public int titleBarColor = -0xe6e6e7;
    public int backTVTextColor = -0x4f4f50;
    public int titleTextColor = -0x1;
    public int closeTVTextColor = -0x4f4f50;
    /**
     * The four drawable fields default to -1, and this class never changes that value unless a
     * caller supplies one.
     */
    public int backTVDrawableLeft = -1;
    public int titleBarBackgroundDrawable = -1;
    public int closeTVDrawableLeft = -1;
    public int shareButtonDrawable = -1;
    /**
     * Written and read as a plain int with no range check, so any value passes through a Parcel
     * unchanged.
     */
    public int titleBarVisibility = 0;
    /**
     * May stay null; Parcel.writeBundle and readBundle carry a null Bundle through as null.
     */
    public Bundle actionParameters = null;

    /**
     * Used only by CREATOR. The field initializers run first, and every value is then overwritten
     * from the Parcel, so the defaults never survive on this path.
     */
    protected WebViewConfiguration(Parcel in) {
        // Only the int 1 reads as true; 0 or any other value reads as false, which matches the 1/0
        // encoding in writeToParcel.
        this.haveMoreOperationView = in.readInt() == 1;
        this.shouldLoadPageInBg = in.readInt() == 1;
        this.finishToMainActivity = in.readInt() == 1;
        this.supportZoom = in.readInt() == 1;
        this.disableHardwareAcceleration = in.readInt() == 1;
        this.useOldJavaScriptOrScheme = in.readInt() == 1;
        this.disableAutoAddParams = in.readInt() == 1;
        this.allowFileAccess = in.readInt() == 1;
        this.filterToNativePlayer = in.readInt() == 1;
        this.showOrigin = in.readInt() == 1;
        this.textSelectable = in.readInt() == 1;
        this.isImmersion = in.readInt() == 1;
        this.isShouldAddJs = in.readInt() == 1;

        // readString returns null where writeString wrote null, so unset strings such as title
        // stay null after the round trip.
        this.title = in.readString();
        this.tipsTitle = in.readString();
        this.screenOrientation = in.readString();
        this.loadUrl = in.readString();
        this.postData = in.readString();
        this.backTVText = in.readString();
        this.titleBarRightText = in.readString();
        this.titleBarRightAction = in.readString();
        this.playSource = in.readString();
        this.adMonitorExtra = in.readString();
        this.serverId = in.readString();
        // The ints follow the last string, exactly as writeToParcel writes them after serverId.
        this.titleBarColor = in.readInt();
        this.backTVTextColor = in.readInt();
        this.titleTextColor = in.readInt();
        this.closeTVTextColor = in.readInt();
        this.backTVDrawableLeft = in.readInt();
        this.titleBarBackgroundDrawable = in.readInt();
        this.closeTVDrawableLeft = in.readInt();
        this.shareButtonDrawable = in.readInt();
        this.titleBarVisibility = in.readInt();
        // The Bundle is read last because writeToParcel writes it last; reading it earlier would
        // misalign every value after it.
        this.actionParameters = in.readBundle();
    }

    /**
     * Takes every field, 34 values in all, in the same grouped order as the Parcel layout.
     * Builder.build() passes them by position, so arguments of the same type can be swapped
     * silently if this order changes.
     */
    public WebViewConfiguration(boolean haveMoreOperationView,
                                boolean shouldLoadPageInBg,
                                boolean finishToMainActivity,
                                boolean supportZoom,
                                boolean disableHardwareAcceleration,
                                boolean useOldJavaScriptOrScheme,
                                boolean disableAutoAddParams,
                                boolean allowFileAccess,
                                boolean filterToNativePlayer,
                                boolean showOrigin,
                                boolean textSelectable,
                                boolean isImmersion,
                                boolean isShouldAddJs,
                                String title,
                                String tipsTitle,
                                String screenOrientation,
                                String loadUrl,
                                String postData,
                                String backTVText,
                                String titleBarRightText,
                                String titleBarRightAction,
                                String playSource,
                                String adMonitorExtra,
                                String serverId,
                                int titleBarColor,
                                int backTVTextColor,
                                int titleTextColor,
                                int closeTVTextColor,
                                int backTVDrawableLeft,
                                int titleBarBackgroundDrawable,
                                int closeTVDrawableLeft,
                                int shareButtonDrawable,
                                int titleBarVisibility,
                                Bundle actionParameters) {

        this.haveMoreOperationView = haveMoreOperationView;
        this.shouldLoadPageInBg = shouldLoadPageInBg;
        this.finishToMainActivity = finishToMainActivity;
        this.supportZoom = supportZoom;
        this.disableHardwareAcceleration = disableHardwareAcceleration;
        this.useOldJavaScriptOrScheme = useOldJavaScriptOrScheme;
        this.disableAutoAddParams = disableAutoAddParams;
        this.allowFileAccess = allowFileAccess;
        // Assigned out of parameter order. That is harmless, because each assignment is
        // independent and none reads another field.
        this.titleBarVisibility = titleBarVisibility;
        this.filterToNativePlayer = filterToNativePlayer;
        this.showOrigin = showOrigin;
        this.textSelectable = textSelectable;
        this.isImmersion = isImmersion;
        this.isShouldAddJs = isShouldAddJs;

        this.title = title;
        this.tipsTitle = tipsTitle;
        this.screenOrientation = screenOrientation;
        this.loadUrl = loadUrl;
        this.postData = postData;
        this.backTVText = backTVText;
        this.titleBarRightText = titleBarRightText;
        this.titleBarRightAction = titleBarRightAction;
        this.playSource = playSource;
        this.adMonitorExtra = adMonitorExtra;
        this.serverId = serverId;
        this.titleBarColor = titleBarColor;
        this.backTVTextColor = backTVTextColor;
        this.titleTextColor = titleTextColor;
        this.closeTVTextColor = closeTVTextColor;
        this.backTVDrawableLeft = backTVDrawableLeft;
        this.titleBarBackgroundDrawable = titleBarBackgroundDrawable;
        this.closeTVDrawableLeft = closeTVDrawableLeft;
        this.shareButtonDrawable = shareButtonDrawable;
        this.actionParameters = actionParameters;
    }

    /**
     * Returns 0 because the Parcel carries no file descriptors, only ints, strings and a Bundle.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is ignored, so every write produces the same layout whatever the context.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean becomes 1 or 0. With the defaults, the first four ints written are 1, 0, 0,
        // 0 for haveMoreOperationView, shouldLoadPageInBg, finishToMainActivity and supportZoom.
        dest.writeInt(this.haveMoreOperationView ? 1 : 0);
        dest.writeInt(this.shouldLoadPageInBg ? 1 : 0);
        dest.writeInt(this.finishToMainActivity ? 1 : 0);
        dest.writeInt(this.supportZoom ? 1 : 0);
        dest.writeInt(this.disableHardwareAcceleration ? 1 : 0);
        dest.writeInt(this.useOldJavaScriptOrScheme ? 1 : 0);
        dest.writeInt(this.disableAutoAddParams ? 1 : 0);
        dest.writeInt(this.allowFileAccess ? 1 : 0);
        dest.writeInt(this.filterToNativePlayer ? 1 : 0);
        dest.writeInt(this.showOrigin ? 1 : 0);
        dest.writeInt(this.textSelectable ? 1 : 0);
        dest.writeInt(this.isImmersion ? 1 : 0);
        dest.writeInt(this.isShouldAddJs ? 1 : 0);

        // Strings may be null; writeString records a null marker that readString turns back into
        // null.
        dest.writeString(this.title);
        dest.writeString(this.tipsTitle);
        dest.writeString(this.screenOrientation);
        dest.writeString(this.loadUrl);
        dest.writeString(this.postData);
        dest.writeString(this.backTVText);
        dest.writeString(this.titleBarRightText);
        dest.writeString(this.titleBarRightAction);
        dest.writeString(this.playSource);
        dest.writeString(this.adMonitorExtra);
        dest.writeString(this.serverId);
        // The nine ints are written in the same order the Parcel constructor reads them, from
        // titleBarColor to titleBarVisibility.
        dest.writeInt(this.titleBarColor);
        dest.writeInt(this.backTVTextColor);
        dest.writeInt(this.titleTextColor);
        dest.writeInt(this.closeTVTextColor);
        dest.writeInt(this.backTVDrawableLeft);
        dest.writeInt(this.titleBarBackgroundDrawable);
        dest.writeInt(this.closeTVDrawableLeft);
        dest.writeInt(this.shareButtonDrawable);
        dest.writeInt(this.titleBarVisibility);
        // Must stay the final write, to match readBundle at the end of the Parcel constructor.
        dest.writeBundle(this.actionParameters);
    }

    /**
     * Each field appears as a label, a colon, the value and a semicolon, in the same order as the
     * Parcel layout. Null strings and a null Bundle print as "null".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        // Booleans print as true or false; for the defaults, the text starts
        // "mHaveMoreOperationView:true;mShouldLoadPageInBg:false;".
        sb.append("mHaveMoreOperationView:").append(this.haveMoreOperationView).append(";");
        sb.append("mShouldLoadPageInBg:").append(this.shouldLoadPageInBg).append(";");
        sb.append("mFinishToMainActivity:").append(this.finishToMainActivity).append(";");
        sb.append("mSupportZoom:").append(this.supportZoom).append(";");
        sb.append("mDisableHardwareAcceleration:").append(this.disableHardwareAcceleration).append(";");
        sb.append("mUseOldJavaScriptOrScheme:").append(this.useOldJavaScriptOrScheme).append(";");
        sb.append("mDisableAutoAddParams:").append(this.disableAutoAddParams).append(";");
        sb.append("mAllowFileAccess:").append(this.allowFileAccess).append(";");
        sb.append("mFilterToNativePlayer:").append(this.filterToNativePlayer).append(";");
        sb.append("mShowOrigin:").append(this.showOrigin).append(";");
        sb.append("mTextSelectable:").append(this.textSelectable).append(";");
        sb.append("mIsImmersion:").append(this.isImmersion).append(";");
        sb.append("mIsShouldAddJs:").append(this.isShouldAddJs).append(";");

        // Strings are appended unescaped, so a value containing ';' or ':' makes the output hard
        // to split back into fields.
        sb.append("mTitle:").append(this.title).append(";");
        sb.append("mTipsTitle:").append(this.tipsTitle).append(";");
        sb.append("mScreenOrientation:").append(this.screenOrientation).append(";");
        sb.append("mLoadUrl:").append(this.loadUrl).append(";");
        sb.append("mPostData:").append(this.postData).append(";");
        sb.append("mBackTVText:").append(this.backTVText).append(";");
        sb.append("mTitleBarRightText:").append(this.titleBarRightText).append(";");
        sb.append("mTitleBarRightAction:").append(this.titleBarRightAction).append(";");
        sb.append("mPlaySource:").append(this.playSource).append(";");
        sb.append("mADMonitorExtra:").append(this.adMonitorExtra).append(";");
        sb.append("mServerId:").append(this.serverId).append(";");
        sb.append("mTitleBarColor:").append(this.titleBarColor).append(";");
        sb.append("mBackTVTextColor:").append(this.backTVTextColor).append(";");
        sb.append("mTitleTextColor:").append(this.titleTextColor).append(";");
        sb.append("mCloseTVTextColor:").append(this.closeTVTextColor).append(";");
        sb.append("mBackTVDrawableLeft:").append(this.backTVDrawableLeft).append(";");
        sb.append("mTitleBarBackgroundDrawable:").append(this.titleBarBackgroundDrawable).append(";");
        sb.append("mCloseTVDrawableLeft:").append(this.closeTVDrawableLeft).append(";");
        sb.append("mShareButtonDrawable:").append(this.shareButtonDrawable).append(";");
        sb.append("mTitleBarVisibility:").append(this.titleBarVisibility).append(";");
        sb.append("mActionParaMeters").append(this.actionParameters).append(";");

        return sb.toString();
    }

    /**
     * Android requires a public static field with this name for the class to be unparcelled;
     * createFromParcel passes the Parcel to the protected constructor above.
     */
    public static final Creator<WebViewConfiguration> CREATOR = new Creator<WebViewConfiguration>() {
        @Override
        public WebViewConfiguration createFromParcel(Parcel source) {
            return new WebViewConfiguration(source);
        }

        @Override
        public WebViewConfiguration[] newArray(int size) {
            // Returns an array of nulls of the requested size; the platform fills it when it reads
            // a typed array.
            return new WebViewConfiguration[size];
        }
    };

    /**
     * Collects options with chainable setters and hands them to the full constructor. Only nine
     * fields have setters; every other field keeps the default declared below. For example, new
     * Builder().setLoadUrl(u).setTitle(t).build() gives a configuration with that URL and title,
     * haveMoreOperationView true and backTVText "undefined".
     */
    public static class Builder {
        /**
         * These defaults mirror the outer class's initializers. build() copies them as they are,
         * so a mismatch here would make a built object differ from one made with field defaults.
         */
        private boolean haveMoreOperationView = true;
        private boolean shouldLoadPageInBg = false;
        private boolean finishToMainActivity = false;
        private boolean supportZoom = false;
        private boolean disableHardwareAcceleration = false;
        private boolean useOldJavaScriptOrScheme = true;
        private boolean disableAutoAddParams = false;
        private boolean allowFileAccess = false;
        private boolean filterToNativePlayer = true;
        private boolean showOrigin = true;
        private boolean textSelectable = true;
        private boolean isImmersion = false;
        private boolean isShouldAddJs = false;

        private String title = null;
        private String tipsTitle = null;
        private String screenOrientation = null;
        /**
         * With no setLoadUrl call, build() passes null for the URL; this class does no check.
         */
        private String loadUrl;
        private String postData;
        private String backTVText = "undefined";
        private String titleBarRightText = null;
        private String titleBarRightAction = null;
        private String playSource = null;
        private String adMonitorExtra;
        private String serverId;
        private int titleBarColor = -0xe6e6e7;
        private int backTVTextColor = -0x4f4f50;
        private int titleTextColor = -0x1;
        private int closeTVTextColor = -0x4f4f50;
        private int backTVDrawableLeft = -1;
        private int titleBarBackgroundDrawable = -1;
        private int closeTVDrawableLeft = -1;
        private int shareButtonDrawable = -1;
        private int titleBarVisibility = 0;
        private Bundle actionParameters = null;

        /**
         * Each setter stores its value, no check made, and returns this so calls can be chained in
         * any order. A later call to the same setter overwrites the earlier value.
         */
        public Builder setHaveMoreOperationView(boolean haveMoreOperationView) {
            this.haveMoreOperationView = haveMoreOperationView;
            return this;
        }

        public Builder setFinishToMainActivity(boolean finishToMainActivity) {
            this.finishToMainActivity = finishToMainActivity;
            return this;
        }

        public Builder setUseOldJavaScriptOrScheme(boolean useOldJavaScriptOrScheme) {
            this.useOldJavaScriptOrScheme = useOldJavaScriptOrScheme;
            return this;
        }

        public Builder setDisableAutoAddParams(boolean disableAutoAddParams) {
            this.disableAutoAddParams = disableAutoAddParams;
            return this;
        }

        /**
         * A null title is accepted and stays null, the same as the default.
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setLoadUrl(String loadUrl) {
            this.loadUrl = loadUrl;
            return this;
        }

        /**
         * The colour is stored as given; nothing here checks its range or format.
         */
        public Builder setTitleBarColor(int titleBarColor) {
            this.titleBarColor = titleBarColor;
            return this;
        }

        public Builder setBackTVTextColor(int backTVTextColor) {
            this.backTVTextColor = backTVTextColor;
            return this;
        }

        /**
         * Passing -1 leaves the field at its default value.
         */
        public Builder setBackTVDrawableLeft(int backTVDrawableLeft) {
            this.backTVDrawableLeft = backTVDrawableLeft;
            return this;
        }

        /**
         * Each build() call creates a new WebViewConfiguration from the Builder's current values.
         * The Bundle reference is handed over as it is, so a built object and the Builder share
         * the same Bundle.
         */
        public WebViewConfiguration build() {
            // Arguments are matched by position against the 34-parameter constructor. Same-typed
            // neighbours, such as the nine ints, would swap without a compile error if the order
            // drifted.
            return new WebViewConfiguration(haveMoreOperationView, shouldLoadPageInBg,
                    finishToMainActivity, supportZoom, disableHardwareAcceleration,
                    useOldJavaScriptOrScheme, disableAutoAddParams, allowFileAccess,
                    filterToNativePlayer, showOrigin, textSelectable, isImmersion,
                    isShouldAddJs, title, tipsTitle, screenOrientation, loadUrl,
                    postData, backTVText, titleBarRightText, titleBarRightAction,
                    playSource, adMonitorExtra, serverId, titleBarColor, backTVTextColor,
                    titleTextColor, closeTVTextColor, backTVDrawableLeft,
                    titleBarBackgroundDrawable, closeTVDrawableLeft, shareButtonDrawable,
                    titleBarVisibility, actionParameters);
        }
    }
}
