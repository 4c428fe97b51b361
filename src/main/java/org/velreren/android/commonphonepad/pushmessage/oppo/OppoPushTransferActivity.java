/*
 * A trampoline Activity for notification clicks: on creation or a new intent it reads the
 * PUSH_MSG_EXTRA string and forwards it unchanged through the push receiver's click broadcast,
 * then finishes at once. Unlike a JSON-based path, the extra is passed as raw text. The remaining
 * lifecycle callbacks only log.
 */
package org.velreren.android.commonphonepad.pushmessage.oppo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.oppush.receiver.MyOpPushMessageReceiver;
import com.iqiyi.push.log2.Logger;

import java.net.URISyntaxException;

public class OppoPushTransferActivity extends Activity {
    private static final String TAG = "OppoPushTransferActivity";
    private static final String PUSH_MSG_EXTRA = "PUSH_MSG_EXTRA";

    /**
     * Logs the content, then hands it as-is to the receiver's static broadcast helper.
     */
    private static void forwardPushMessage(Context context, String content) {
        Logger.logFormatted(TAG, "收到通知附加消息： ", content);
        MyOpPushMessageReceiver.sendNotificationClickBroadcast(context, content);
    }

    private void handlePushJump() {
        Intent pushIntent = null;
        try {
            // The parsed intent is only logged; if parsing throws, the extra is never read, so
            // nothing is forwarded.
            pushIntent = Intent.parseUri(getIntent().toString(), Intent.URI_INTENT_SCHEME);
            Logger.logFormatted(TAG, "handleOppoPushJump intent = ", pushIntent);

            String extra = getIntent().getStringExtra(PUSH_MSG_EXTRA);
            Logger.logFormatted(TAG, "handleOppoPushJump extra = ", extra);

            // Null or empty extras send nothing.
            if (!TextUtils.isEmpty(extra)) {
                forwardPushMessage(this, extra);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logTagged(TAG, "onCreate");
        handlePushJump();
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // getIntent() still returns the launching intent here, because setIntent is not called.
        super.onNewIntent(intent);
        Logger.logTagged(TAG, "onNewIntent");
        handlePushJump();
        finish();
    }

    @Override
    protected void onResume() {
        Logger.logTagged(TAG, "onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        Logger.logTagged(TAG, "onPause");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Logger.logTagged(TAG, "onDestroy");
        super.onDestroy();
    }
}
