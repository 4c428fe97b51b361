/*
 * Asks at run time for the permissions named in the "permissions" string-array extra. When the
 * result comes back, if any was granted and the push types stored by PushPrefUtils include
 * MI_PUSH, it starts MiPush through MiPushServiceManager, then closes itself.
 */
package com.iqiyi.mipush;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.iqiyi.mipush.manager.MiPushServiceManager;
import com.iqiyi.pref.PushPrefUtils;
import com.iqiyi.pushservice.PushType;

public class PermissionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 23) {
            String[] perms = getIntent().getStringArrayExtra("permissions");
            // One missing permission is enough to request the whole array in a single call with
            // request code 1, the code that onRequestPermissionsResult checks for.
            for (int i = 0 ; i < perms.length; i++) {
                if (checkSelfPermission(perms[i]) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(perms, 1);
                    break;
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            boolean granted = false;
            // Set to true if any single result is granted, not only when all are; an empty result
            // array leaves it false.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted = true;
                }
            }
            if (granted) {
                Log.w("PermissionActivity", "Permissions granted:" + granted);
                for (PushType type : PushPrefUtils.getPushTypes(this)) {
                    if (type.value() == PushType.MI_PUSH.value()) {
                        // 开启小米推送
                        MiPushServiceManager.startWork(this);
                    }
                }
            }
            // Finishes whether or not anything was granted, as long as the request code was 1.
            finish();

        }
    }
}
