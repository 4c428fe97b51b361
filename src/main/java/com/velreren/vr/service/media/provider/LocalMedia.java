/*
 * Holds the column names, path patterns, MIME types and preference keys that the local media
 * provider, its helper and the scanning tasks share, and builds the provider's authority and
 * content URI. Both getters append the last dot-separated segment of the running package name, dot
 * included, to a fixed prefix. They cache the result in static fields, so every instance returns
 * the same value for the life of the process.
 */
package com.velreren.vr.service.media.provider;

import android.net.Uri;
import android.util.Log;

import com.velreren.vr.app.VRApplication;

public class LocalMedia {
    private static final String AUTHORITY = "com.velreren.vr.localmedia";
    /**
     * Single-row form: the UriMatcher wildcard # accepts one numeric segment, so localmedia/5
     * selects the row with _id 5.
     */
    public static final String PATH_SINGLE = "localmedia" + "/#";
    public static final String PATH_MULTIPLE = "localmedia";
    public static final String MIME_DIR_PREFIX = "vnd.android.cursor.dir";
    public static final String MIME_ITEM_PREFIX = "vnd.android.cursor.item";
    public static final String MINE_TYPE_SINGLE = MIME_ITEM_PREFIX + "/"
            + "qiyi.vr.localmedia";
    public static final String MINE_TYPE_MULTIPLE = MIME_DIR_PREFIX + "/"
            + "qiyi.vr.localmedia";
    public static final String MINE_ITEM = "qiyi.vr.localmedia";
    public static final String KEY_ID = "_id";
    public static final String KEY_NAME = "name";
    public static final String KEY_PATH = "path";
    public static final String KEY_DURATION = "duration";
    public static final String KEY_SIZE = "size";
    public static final String KEY_THUMBNAIL = "thumbnail";
    public static final String KEY_TIMESTAMP = "timestamp";
    public static final String KEY_WIDTH = "width";
    public static final String KEY_HEIGHT = "height";
    public static final String KEY_TIME = "key_savetime";
    public static final String SHARE_NAME = "share_local_mdeia";


    private static Uri CONTENT_URI = null;
    private static String FULL_AUTHORITY = null;

    public String getAuthority() {
        if (FULL_AUTHORITY == null) {
            // Example: for package a.b.vr, lastIndexOf finds the final dot, so the suffix is ".vr"
            // and the authority is the prefix followed by ".vr". The package name must contain a
            // dot, since substring(-1) throws.
            FULL_AUTHORITY = AUTHORITY + VRApplication.getInstance().getPackageName()
                    .substring(VRApplication.getInstance().getPackageName()
                            .lastIndexOf("."));
        }
        return FULL_AUTHORITY;
    }

    public Uri getContentURI() {
        if (CONTENT_URI == null) {
            String sub = VRApplication.getInstance().getPackageName()
                    .substring(VRApplication.getInstance().getPackageName()
                            .lastIndexOf("."));
            Log.i("getContentURI", "getContentURI ----- sub = " + sub);
            // Repeats the authority prefix inline instead of calling getAuthority, so the two
            // strings must stay in step or the provider's UriMatcher will not recognise this URI.
            CONTENT_URI = Uri.parse("content://com.velreren.vr.localmedia" + sub + "/"
                    + PATH_MULTIPLE);
        }
        return CONTENT_URI;
    }

}
