/*
 * Forwards activity start and stop to CrabLite and sets it up in initCrab. Setup registers the
 * application context with a fixed package name and version strings, then sets the upload and
 * logging options. When the network config names a proxy, uploads are routed through it over HTTP.
 */
package com.baidu.duersdk.thirdstatic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.baidu.crabsdk.lite.CrabLite;
import com.baidu.duersdk.constant.RobotNetConfig;

import java.net.InetSocketAddress;
import java.net.Proxy;

public class ThirdStaticImpl implements ThirdStaticInterface {

    public ThirdStaticImpl(Context mContext) {

    }

    @Override
    public void destory() {

    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void crabResume(Activity activity) {
        CrabLite.doActivityStart(activity);
    }

    @Override
    public void crabPause(Activity activity) {
        CrabLite.doActivityStop(activity);
    }

    @Override
    public void initCrab(Application application, String identity, String baiduSdkVersion) {
        CrabLite.init(application.getApplicationContext(),
                identity,
                "com.baidu.duersdk",
                "2.0.6",
                "2.0.6");

        CrabLite.setUploadCrashOnlyWifi(false); //设置crash信息是否仅wifi下上传，默认false
        CrabLite.setDebugMode(false); //crab调试日志开关
        CrabLite.setSendPrivacyInformation(false); //设置个人信息发送开关
        // The parameter named baiduSdkVersion is the value that becomes CrabLite's app id.
        CrabLite.setAppId(baiduSdkVersion);
        CrabLite.setUploadLimitOfCrashInOneday(-1);
        // The proxy is set only when the host is non-empty and the port is positive, so an empty
        // host skips it even when the port is 8080.
        if (!RobotNetConfig.PROXY_HOST.equals("") && RobotNetConfig.PROXY_PORT > 0) {
            Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(RobotNetConfig.PROXY_HOST, RobotNetConfig.PROXY_PORT));
            CrabLite.setUploadDataProxy(proxy);
        }
    }

}
