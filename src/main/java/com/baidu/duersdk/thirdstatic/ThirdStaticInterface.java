/*
 * Contract for the crash-report service: per-activity lifecycle hooks plus a setup call, with
 * class names for the no-op default and the CrabLite-backed implementation.
 */
package com.baidu.duersdk.thirdstatic;

import android.app.Activity;
import android.app.Application;

import com.baidu.duersdk.CommonInterface;

public interface ThirdStaticInterface extends CommonInterface {

    public static final String CLASSDEFAULTNAME = "com.baidu.duersdk.thirdstatic.NullThirdStaticImpl";
    public static final String CLASSIMPLNAME = "com.baidu.duersdk.thirdstatic.ThirdStaticImpl";
    /**
     * speak_begin holds its own name as its value, while gson_parse_error holds gson_error.
     */
    public static final String speak_begin = "speak_begin";
    public static final String gson_parse_error = "gson_error";

    void crabResume(Activity activity);

    void crabPause(Activity activity);

    void initCrab(Application application, String identity, String baiduSdkVersion);

}
