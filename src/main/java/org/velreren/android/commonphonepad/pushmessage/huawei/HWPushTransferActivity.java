/*
 * A trampoline Activity for notification clicks: whenever it receives an intent, at creation or as
 * a new intent, it reads the PUSH_MSG_EXTRA JSON array, takes the content field and forwards it
 * through the push receiver's click broadcast, then finishes at once. The other lifecycle
 * callbacks only log. Any parsing or forwarding error is caught and printed, so the activity still
 * finishes.
 */
package org.velreren.android.commonphonepad.pushmessage.huawei;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.hwpush.receiver.HwPushMessageReceiver;
import com.iqiyi.push.log2.Logger;

import java.net.URISyntaxException;

import org.json.JSONArray;
import org.json.JSONException;

public class HWPushTransferActivity extends Activity {

    private static final String TAG = "HWPushTransferActivity";
    private static final String PUSH_MSG_EXTRA = "PUSH_MSG_EXTRA";

    /**
     * The intent is round-tripped through a URI string and only logged; forwarding reads the extra
     * from getIntent() directly. Every exception is printed and swallowed.
     */
    private void handlePushJump() {
        Intent pushIntent = null;
        try {
            pushIntent = Intent.parseUri(getIntent().toUri(Intent.URI_INTENT_SCHEME), Intent.URI_INTENT_SCHEME);
            Logger.logFormatted(TAG, "handleHuaweiPushJump intent = ", pushIntent);

            String extra = getIntent().getStringExtra(PUSH_MSG_EXTRA);
            Logger.logFormatted(TAG, "handleHuaweiPushJump extra = ", extra);
            // A missing extra sends nothing, while a present but unparsable one sends an empty
            // string.
            if (extra != null) {
                HwPushMessageReceiver.sendNotificationClickBroadcast(this, extractPushContent(extra));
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
        // Finishing right after handling keeps this screen from staying visible.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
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

    /**
     * Returns the content of the last array element, since each loop pass overwrites the result:
     * [{"content":"a"},{"content":"b"}] gives "b", and [{"content":"a"},{}] gives "" because
     * isNull is true for a missing key. An empty array or text that is not an array gives "".
     */
    private static String extractPushContent(String extra) {
        String content = "";
        //对JSON进行解析
        try {
            JSONArray jsonArray = new JSONArray(extra);
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    //判断Json数组每个对象的content属性
                    if (jsonArray.getJSONObject(i).isNull("content")) {
                        content = "";
                    } else {
                        content = jsonArray.getJSONObject(i).optString("content");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }
}
