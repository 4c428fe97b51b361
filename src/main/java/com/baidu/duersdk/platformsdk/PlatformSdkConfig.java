package com.baidu.duersdk.platformsdk;

/**
 * 记录所有需要加载的SDK类路径
 */
public class PlatformSdkConfig {
    /**
     * init 的时候必须加载
     */
    public static final String SDK_LOAD_INIT = "loadinit";
    /**
     * 按需加载，第一次调用的时候加载
     */
    public static final String SDK_LOAD_WHENUSE = "loadwhenuse";


    /**
     * 平台的SDK列表
     */
    public static final String[][] SDK_ARRAY = {
            //第一列：实现类         第二列：默认类，类必须可以loadclass 第三列：加载方式( 取值：SDK_LOAD_INIT 或者 SDK_LOAD_WHENUSE)
            {"com.baidu.duersdk.statusevent.NullStatusEventImpl", "com.baidu.duersdk.statusevent.NullStatusEventImpl", SDK_LOAD_INIT},
            {"com.baidu.duersdk.sdkconfig.SdkConfigImpl", "com.baidu.duersdk.sdkconfig.NullSdkConfigImpl", SDK_LOAD_INIT},
            {"com.baidu.duersdk.location.LocationImpl", "com.baidu.duersdk.location.NullLocationImpl", SDK_LOAD_INIT},
            {"com.baidu.duersdk.login.LoginImpl", "com.baidu.duersdk.login.NullLoginImpl", SDK_LOAD_WHENUSE},
            {"com.baidu.duersdk.specability.SpecAbilityImpl", "com.baidu.duersdk.specability.NullSpecAbilityImpl", SDK_LOAD_WHENUSE},
            {"com.baidu.duersdk.tts.TTSImpl", "com.baidu.duersdk.tts.NullTTSImpl", SDK_LOAD_WHENUSE},
            {"com.baidu.duersdk.voice.VoiceImpl", "com.baidu.duersdk.voice.NullVoiceImpl", SDK_LOAD_WHENUSE},
            {"com.baidu.duersdk.im.IMImpl", "com.baidu.duersdk.im.NullIMImpl", SDK_LOAD_WHENUSE},
            {"com.baidu.duersdk.tv.TVImpl", "com.baidu.duersdk.tv.NullTVImpl", SDK_LOAD_WHENUSE},
            {"com.baidu.duersdk.share.ShareImpl", "com.baidu.duersdk.share.NullShareImpl", SDK_LOAD_WHENUSE},
            {"com.baidu.duersdk.openscheme.OpenSchemeImpl", "com.baidu.duersdk.openscheme.NullOpenSchemeImpl", SDK_LOAD_WHENUSE},
            {"com.baidu.duersdk.ui.UIImpl", "com.baidu.duersdk.ui.NullUIImpl", SDK_LOAD_WHENUSE},
            {"com.baidu.duersdk.resource.GetResImpl", "com.baidu.duersdk.resource.NullGetResImpl", SDK_LOAD_WHENUSE},
            {"com.baidu.duersdk.exception.DealExceptionImpl", "com.baidu.duersdk.exception.NullDealExceptionImpl", SDK_LOAD_WHENUSE},
            {"com.baidu.duersdk.upload.UploadImpl", "com.baidu.duersdk.upload.NullUploadImpl", SDK_LOAD_INIT},
            {"com.baidu.duersdk.thirdstatic.ThirdStaticImpl", "com.baidu.duersdk.thirdstatic.NullThirdStaticImpl", SDK_LOAD_INIT},
            {"com.baidu.duersdk.offlinemsg.OfflinemsgImpl", "com.baidu.duersdk.offlinemsg.NullOfflinemsgImpl", SDK_LOAD_WHENUSE},
            {"com.baidu.duersdk.graph.GraphImpl", "com.baidu.duersdk.graph.NullGraphImpl", SDK_LOAD_WHENUSE},
            {"com.baidu.duersdk.longconnect.LongConnectImpl", "com.baidu.duersdk.longconnect.NullLongConnectImpl", SDK_LOAD_INIT},
    };


}
