/*
 * Crash-report service that does nothing: every hook is empty and isAvailable reports false.
 */
package com.baidu.duersdk.thirdstatic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public class NullThirdStaticImpl implements ThirdStaticInterface {
    /**
     * The context is accepted but not kept.
     */
    public NullThirdStaticImpl(Context mContext) {

    }
    @Override
    public void crabResume(Activity activity) {
        //空实现
    }

    @Override
    public void crabPause(Activity activity) {
        //空实现
    }

    @Override
    public void initCrab(Application application, String identity, String baiduSdkVersion) {
        //空实现
    }

    @Override
    public void destory() {
        //空实现
    }

    @Override
    public boolean isAvailable() {
        return false;
    }
}
