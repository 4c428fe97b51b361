/*
 * Builds a fixed list of four permission rows and, on each refresh, asks a StrictChecker whether
 * the given context holds each permission, storing the answer on the row as 1 or 0. Every refresh
 * updates and returns the same list instance, so callers holding it see later refreshes too.
 */
package com.iqiyi.vr.ui.features.privacy.permissions;

import android.Manifest;
import android.content.Context;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.ui.features.privacy.model.PermissionItem;
import com.velreren.vr.service.permission.checker.StrictChecker;

import java.util.ArrayList;
import java.util.List;

public class PermissionLoader {

    public static final String TAG = PermissionLoader.class.getSimpleName();
    /**
     * Filled once by the constructor in display order (microphone, location, camera, album) and
     * never added to afterwards.
     */
    private List<PermissionItem> items = new ArrayList<>(0);
    private StrictChecker checker = new StrictChecker();

    public PermissionLoader() {
        items.add(new PermissionItem(R.drawable.permission_icon_voice, R.string.permission_record_audio, Manifest.permission.RECORD_AUDIO, "microphone"));
        items.add(new PermissionItem(R.drawable.permission_icon_location, R.string.permission_location, Manifest.permission.ACCESS_FINE_LOCATION, "location"));
        items.add(new PermissionItem(R.drawable.permission_icon_camera, R.string.permission_camera, Manifest.permission.CAMERA, "camera"));
        items.add(new PermissionItem(R.drawable.permission_icon_photo, R.string.permission_storage, Manifest.permission.WRITE_EXTERNAL_STORAGE, "album"));
    }

    /**
     * Overwrites the granted flag of every row in place and logs each result at verbose level; the
     * loader's own list is returned, not a copy.
     */
    public List<PermissionItem> refreshPermissionStates(Context ctx) {
        PermissionItem item;
        for (int i = 0; i < items.size(); i++) {
            item = items.get(i);
            item.setGranted(checkGranted(ctx, item.getPermission()));
            Logger.verbose(TAG, item.getPermission() + " " + (item.getGranted() == 1));
        }
        return items;
    }

    private int checkGranted(Context context, String permission) {
        boolean s = checker.hasPermission(context, permission);
        // Maps true to 1 and false to 0, the encoding that getGranted callers compare against.
        return !s ? 0 : 1;
    }
}
