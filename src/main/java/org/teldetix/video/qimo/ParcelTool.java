package org.teldetix.video.qimo;

import android.os.Parcel;

/**
 * Writes a boolean as a byte (1 or 0) and reads it back.
 */
public class ParcelTool {

    public static void writeBooleanToParcel(Parcel dest, boolean value) {
        dest.writeByte((byte) (value ? 1 : 0));
    }

    public static boolean readBooleanFromParcel(Parcel in) {
        // Any nonzero byte reads as true, matching the 1 written above.
        return in.readByte() != 0;
    }
}
