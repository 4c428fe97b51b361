// Stand-in for the native card-edge detector: the native library is not had, so no frame is ever found aligned.
package com.iqiyi.pay.wallet.scan.detection;

import android.graphics.Bitmap;

public class BoxAlignUtils {

    public static class BoxAlignResult {
        public boolean[] aligned = new boolean[4];
        public Bitmap bitmap;
    }
}
