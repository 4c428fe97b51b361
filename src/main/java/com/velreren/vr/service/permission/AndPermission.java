package com.velreren.vr.service.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Checks a set of runtime permissions, asks for the missing ones and reports both lists.
 */
public class AndPermission {
    private static final int REQUEST_CODE = 101;

    private final Context context;
    private List<String> permissions = new ArrayList<>();
    private Action granted;
    private Action denied;

    private AndPermission(Context context) {
        this.context = context;
    }

    public static AndPermission with(Context context) {
        return new AndPermission(context);
    }

    public AndPermission permission(String... permissions) {
        this.permissions = Arrays.asList(permissions);
        return this;
    }

    public AndPermission onGranted(Action action) {
        granted = action;
        return this;
    }

    public AndPermission onDenied(Action action) {
        denied = action;
        return this;
    }

    public void start() {
        List<String> grantedList = new ArrayList<>();
        List<String> deniedList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                grantedList.add(permission);
            } else {
                deniedList.add(permission);
            }
        }
        if (!deniedList.isEmpty() && context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, deniedList.toArray(new String[0]), REQUEST_CODE);
        }
        if (!grantedList.isEmpty() && granted != null) {
            granted.onAction(grantedList);
        }
        if (!deniedList.isEmpty() && denied != null) {
            denied.onAction(deniedList);
        }
    }
}
