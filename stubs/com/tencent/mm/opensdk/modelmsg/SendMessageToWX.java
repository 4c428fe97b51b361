// Stand-in for the messaging app's open SDK send-message request (not served).
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public final class SendMessageToWX {

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return 2;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            // Only the transaction and scene are written; the real request also writes the
            // message.
            bundle.putInt("_wxapi_sendmessagetowx_req_scene", scene);
        }
    }
}
