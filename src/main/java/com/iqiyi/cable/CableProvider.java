/*
 * Exposes the bridge binder through a content provider. query ignores all its arguments and
 * returns a BridgeCursor around the BridgeStub singleton, so a process that queries the right URI
 * receives a binder it can call. getUri builds that URI for a target process and needs the context
 * that onCreate stores. Insert, update, delete and getType throw UnsupportedOperationException,
 * and the numbered subclasses share every method.
 */
package com.iqiyi.cable;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.iqiyi.cable.util.PackageChecker;

@SuppressLint("Registered")
public class CableProvider extends ContentProvider {

    /**
     * Authority for a non-main process: the package name, then ".cable.", then the process alias.
     */
    private static final String CONTENT_URI_SUB = "content://%s.cable.%s/bridge";
    private static final String CONTENT_URI_MAIN = "content://%s.cable/bridge";

    @Override
    public boolean onCreate() {
        CableHost.init(getContext());
        return false;
    }

    public static Uri getUri(String processName) {
        String simpleAliasProcessName = null;
        if (!PackageChecker.isCurrentPackage(CableHost.getContext(), processName)) {
            simpleAliasProcessName = getSimpleProcessNameAlias(processName);
        }
        String currentPackageName = CableHost.getContext().getPackageName();
        Uri uri;
        if (TextUtils.isEmpty(simpleAliasProcessName)) {
            uri = Uri.parse(String.format(CONTENT_URI_MAIN, currentPackageName));
        } else {
            uri = Uri.parse(String.format(CONTENT_URI_SUB, currentPackageName, simpleAliasProcessName));
        }
        return uri;
    }

    /**
     * Keeps the text after the last ":" and turns dots into underscores. For example,
     * "com.example:sync.job" becomes "sync_job", and "other.proc", which has no colon, becomes
     * "other_proc".
     */
    private static String getSimpleProcessNameAlias(String processName) {
        String simpleProcessNameAlias;
        if (processName.contains(":")) {
            simpleProcessNameAlias = processName.substring(processName.lastIndexOf(":") + 1);
        } else {
            simpleProcessNameAlias = processName;
        }
        if (simpleProcessNameAlias.contains(".")) {
            simpleProcessNameAlias = simpleProcessNameAlias.replaceAll("\\.", "_");
        }
        return simpleProcessNameAlias;
    }

    /**
     * Every query gets a new cursor around the same stub, whatever its URI, projection or
     * selection.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return BridgeCursor.createCursor(BridgeStub.getInstance());
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Keep public static class P0 extends CableProvider {}
    @Keep public static class P1 extends CableProvider {}
    @Keep public static class P2 extends CableProvider {}
    @Keep public static class P3 extends CableProvider {}
    @Keep public static class P4 extends CableProvider {}
    @Keep public static class P5 extends CableProvider {}
    @Keep public static class P6 extends CableProvider {}
    @Keep public static class P7 extends CableProvider {}
    @Keep public static class P8 extends CableProvider {}
    @Keep public static class P9 extends CableProvider {}
    @Keep public static class P10 extends CableProvider {}
    @Keep public static class P11 extends CableProvider {}
    @Keep public static class P12 extends CableProvider {}
    @Keep public static class P13 extends CableProvider {}
    @Keep public static class P14 extends CableProvider {}
    @Keep public static class P15 extends CableProvider {}
    @Keep public static class P16 extends CableProvider {}
    @Keep public static class P17 extends CableProvider {}
    @Keep public static class P18 extends CableProvider {}
    @Keep public static class P19 extends CableProvider {}
    @Keep public static class P20 extends CableProvider {}
    @Keep public static class P21 extends CableProvider {}
    @Keep public static class P22 extends CableProvider {}
    @Keep public static class P23 extends CableProvider {}
    @Keep public static class P24 extends CableProvider {}
    @Keep public static class P25 extends CableProvider {}
    @Keep public static class P26 extends CableProvider {}
    @Keep public static class P27 extends CableProvider {}
    @Keep public static class P28 extends CableProvider {}
    @Keep public static class P29 extends CableProvider {}

}
