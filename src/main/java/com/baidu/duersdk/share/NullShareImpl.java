/*
 * Stands in for sharing. It reports itself unavailable, and share returns without showing anything
 * or calling any listener method.
 */
package com.baidu.duersdk.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

public class NullShareImpl implements ShareInterface {

    public NullShareImpl(Context context) {

    }

    @Override
    public boolean isAvailable(){
        return false;
    }

    @Override
    public void share(Activity activity, String title, String linkUrl, String linkText,
                      Bitmap bitmap, String text, String imageUrl, boolean isShowWeixinCircle,
                      ShareListener sharelistener) {

    }

    @Override
    public void destory() {

    }
}
