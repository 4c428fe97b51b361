/*
 * Declares the device-ability registry: register ability names plus custom handlers, then fetch
 * each handler by type. Both class-name constants name NullStatusEventImpl.
 */
package com.baidu.duersdk.statusevent;

import com.baidu.duersdk.CommonInterface;
import com.baidu.duersdk.statusevent.clientimpl.CustomImpl;
import com.baidu.duersdk.statusevent.clientimpl.SpeechSynthesizerImpl;
import com.baidu.duersdk.statusevent.clientinterface.AlertsInterface;
import com.baidu.duersdk.statusevent.clientinterface.AudioPlayerInterface;
import com.baidu.duersdk.statusevent.clientinterface.CaptureInterface;
import com.baidu.duersdk.statusevent.clientinterface.SpeakerInterface;
import com.baidu.duersdk.statusevent.clientinterface.SystemInterface;
import com.baidu.duersdk.statusevent.clientinterface.UIControlInterface;

import java.util.HashMap;

/**
 * 上下文能力管理对象
 */
public interface StatusEventInterface extends CommonInterface {

    final static String CLASSIMPLNAME = "com.baidu.duersdk.statusevent.NullStatusEventImpl";
    final static String CLASSDEFAULTNAME = "com.baidu.duersdk.statusevent.NullStatusEventImpl";

    /**
     * These strings are both the map keys and the JSON keys used when abilities are registered.
     * Matching is exact and case-sensitive, so "speaker" is not recognised.
     */
    public class DeviceInterfaceType {

        public static final String TYPE_AUDIO_PLAYER = "AudioPlayer";
        public static final String TYPE_ALERTS = "Alerts";
        public static final String TYPE_SPEECHSYNTHESIZER = "SpeechSynthesizer";
        /**
         * Custom and Settings are accepted as names but register nothing in NullStatusEventImpl;
         * custom handlers come through the customMap argument instead.
         */
        public static final String TYPE_CUSTOM = "Custom";
        public static final String TYPE_SETTINGS = "Settings";
        public static final String TYPE_SPEAKER = "Speaker";
        public static final String TYPE_UICONTROL = "UiControl";
        public static final String TYPE_SYSTEM = "System";
        public static final String TYPE_CAPTURE = "Capture";
    }

    /**
     * 设置设备支持的能力接口
     *
     * @param interfaceName 设备实现的接口名(DeviceInterfaceType)
     * @param customMap 自定义接口名/对应的实现对象 {"key1":CustomImpl1, "key2":CustomImpl2}
     * @return
     */
    public boolean setDeviceInterface(String[] interfaceName, HashMap<String, CustomImpl> customMap);



    /**
     * In NullStatusEventImpl, each getter below returns null when its ability was not registered
     * or its key holds a handler of another class.
     */
    public SystemInterface getSystem();

    public AudioPlayerInterface getAudioPlayer();

    public SpeakerInterface getSpeaker();

    public AlertsInterface getAlerts();

    public SpeechSynthesizerImpl getSpeechSythesizer();

    public CustomImpl getCustomImpl(String name);

    public UIControlInterface getUIControlImpl();

    public CaptureInterface getCaptureImpl();

}
