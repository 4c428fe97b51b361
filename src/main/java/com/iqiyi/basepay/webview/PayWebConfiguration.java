/*
 * Carries a page title, URL and default-title flag to the web activity inside an Intent.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, and the flag
 * travels as an int of 1 or 0. The Builder collects title and URL and always builds with the
 * default-title flag set, since it has no setter for it.
 */
package com.iqiyi.basepay.webview;

import android.os.Parcel;
import android.os.Parcelable;

public class PayWebConfiguration implements Parcelable {
    public String title = "";
    public String url = "";
    public boolean showDefaultTitle;


    public PayWebConfiguration(Parcel parcel) {
        this.title = parcel.readString();
        this.url = parcel.readString();
        // Any int other than 1 reads back as false.
        this.showDefaultTitle = parcel.readInt() == 1;
    }


    public PayWebConfiguration(String title, String url, boolean showDefaultTitle) {
        this.title = title;
        this.url = url;
        this.showDefaultTitle = showDefaultTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order title, url, flag must match the Parcel constructor; a mismatch would swap
        // title and url on the way back.
        dest.writeString(title);
        dest.writeString(url);
        dest.writeInt(showDefaultTitle ? 1 : 0);
    }

    /**
     * Used when the config is read back out of an Intent extra; it only delegates to the Parcel
     * constructor and to plain array allocation.
     */
    public static final Parcelable.Creator<PayWebConfiguration> CREATOR = new Parcelable.Creator<PayWebConfiguration>() {
        @Override
        public PayWebConfiguration createFromParcel(Parcel source) {
            return parseConfig(source);
        }

        @Override
        public PayWebConfiguration[] newArray(int size) {
            return newConfigArray(size);
        }

        public PayWebConfiguration parseConfig(Parcel source) {
            return new PayWebConfiguration(source);
        }

        public PayWebConfiguration[] newConfigArray(int size) {
            return new PayWebConfiguration[size];
        }
    };

    public static class Builder {
        private String title = "";
        private String url = "";
        /**
         * No setter changes this, so every built config asks for the default title.
         */
        private boolean showDefaultTitle = true;

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public PayWebConfiguration build() {
            return new PayWebConfiguration(title, url, showDefaultTitle);
        }
    }
}
