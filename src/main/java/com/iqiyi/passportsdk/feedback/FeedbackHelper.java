/*
 * Collects log lines from the passport module and sends them as one feedback message through the
 * user data store.
 */
package com.iqiyi.passportsdk.feedback;

import android.content.Context;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.model.PassportExBean;

import java.util.LinkedList;

import org.velreren.video.module.icommunication.CommunicationManager;

public class FeedbackHelper {

    /**
     * The holder class loads on the first getInstance call, so the single instance is made lazily.
     */
    private static class SingletonHolder {
        public static FeedbackHelper INSTANCE = new FeedbackHelper();
    }

    public static FeedbackHelper getInstance() {
        return FeedbackHelper.SingletonHolder.INSTANCE;
    }

    public void sendLogFeedback(Context context, String title) {
        LinkedList<String> linkedList = (LinkedList<String>) CommunicationManager.getInstance().getPassportModule().request(PassportExBean.obtain(130));
        if (linkedList == null || linkedList.isEmpty()) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        for (String s : linkedList) {
            // Each entry is followed by two newlines, so entries "a" and "b" give a, two newlines,
            // b, two newlines.
            builder.append(s).append("\n\n");
        }
        sendFeedback(context, title, builder.toString());
    }

    private void sendFeedback(Context context, String title, String text) {
        PassportSdk.getUserDataStore().sendFeedback(context, title, text);
    }
}
