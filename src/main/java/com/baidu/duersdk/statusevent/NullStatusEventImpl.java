/*
 * Builds and serves the registry of device abilities. setDeviceInterface turns a list of ability
 * names and a map of custom handlers into handler objects stored by name in clientAbilityMap, and
 * publishes to DeviceSession a JSON object with an empty entry for each registered name. Each
 * getter looks its name up in that map and returns the handler only if it is of the expected
 * class, else null. destory clears and drops the map, so setDeviceInterface and every getter
 * depend on it not having run.
 */
package com.baidu.duersdk.statusevent;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.statusevent.clientimpl.AlertsImpl;
import com.baidu.duersdk.statusevent.clientimpl.AudioPlayerImpl;
import com.baidu.duersdk.statusevent.clientimpl.CaptureImpl;
import com.baidu.duersdk.statusevent.clientimpl.CustomImpl;
import com.baidu.duersdk.statusevent.clientimpl.SpeakerImpl;
import com.baidu.duersdk.statusevent.clientimpl.SpeechSynthesizerImpl;
import com.baidu.duersdk.statusevent.clientimpl.SystemImpl;
import com.baidu.duersdk.statusevent.clientimpl.UIControlImpl;
import com.baidu.duersdk.statusevent.clientinterface.AlertsInterface;
import com.baidu.duersdk.statusevent.clientinterface.AudioPlayerInterface;
import com.baidu.duersdk.statusevent.clientinterface.CaptureInterface;
import com.baidu.duersdk.statusevent.clientinterface.CommonBotInterface;
import com.baidu.duersdk.statusevent.clientinterface.SpeakerInterface;
import com.baidu.duersdk.statusevent.clientinterface.SystemInterface;
import com.baidu.duersdk.statusevent.clientinterface.UIControlInterface;
import com.baidu.duersdk.utils.AppLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class NullStatusEventImpl implements StatusEventInterface {

    private static final String TAG = "NullStatusEventImpl";

    private Context mContext = null;

    /**
     * Reports true, and both class-name constants in StatusEventInterface point to this class.
     */
    public boolean isAvailable(){
        return true;
    }

    //保存设备能力实现接口的Map
    private HashMap<String, CommonBotInterface> clientAbilityMap = new HashMap<>();

    /**
     * The context is only kept here; SystemImpl below receives its context from DuerSDKImpl
     * instead.
     */
    public NullStatusEventImpl(Context context) {
        this.mContext = context;
    }

    /**
     *
     * @param interfaceName 设备实现的接口名(DeviceInterfaceType)
     * @param customMap     自定义接口名/对应的实现对象 {"key1":CustomImpl1, "key2":CustomImpl2}
     * @return
     */
    @Override
    public boolean setDeviceInterface(String[] interfaceName, HashMap<String, CustomImpl> customMap) {
        // The JSON is rebuilt on each call but clientAbilityMap is never cleared. After calls with
        // ["Speaker"] and then ["Alerts"], both handlers stay registered while DeviceSession lists
        // only Alerts.
        JSONObject json = new JSONObject();
        // A null or empty list returns true at once, which also skips customMap and leaves
        // DeviceSession's earlier JSON as it was.
        if (interfaceName == null || interfaceName.length <= 0) {
            return true;
        } else {
            // Names are compared with equals against the DeviceInterfaceType constants. Unmatched
            // names are skipped, and a repeated name replaces its handler with a fresh instance.
            for (int i = 0; i < interfaceName.length; i++) {
                String type = interfaceName[i];
                if (DeviceInterfaceType.TYPE_AUDIO_PLAYER.equals(type)) {
                    // Every recognised branch does the same two steps: it puts an empty JSON
                    // object under the type name for the published listing, and a new handler
                    // under the same key in the map.
                    AudioPlayerImpl instance = new AudioPlayerImpl();
                    try {
                        json.put(DeviceInterfaceType.TYPE_AUDIO_PLAYER, new JSONObject());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    clientAbilityMap.put(DeviceInterfaceType.TYPE_AUDIO_PLAYER, instance);

                } else if (DeviceInterfaceType.TYPE_ALERTS.equals(type)) {
                    AlertsImpl instance = new AlertsImpl();
                    try {
                        json.put(DeviceInterfaceType.TYPE_ALERTS, new JSONObject());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    clientAbilityMap.put(DeviceInterfaceType.TYPE_ALERTS, instance);
                } else if (DeviceInterfaceType.TYPE_SPEECHSYNTHESIZER.equals(type)) {
                    SpeechSynthesizerImpl instance = new SpeechSynthesizerImpl();
                    try {
                        json.put(DeviceInterfaceType.TYPE_SPEECHSYNTHESIZER, new JSONObject());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    clientAbilityMap.put(DeviceInterfaceType.TYPE_SPEECHSYNTHESIZER, instance);
                } else if (DeviceInterfaceType.TYPE_CUSTOM.equals(type) || DeviceInterfaceType.TYPE_SETTINGS.equals(type)) {

                } else if (DeviceInterfaceType.TYPE_SPEAKER.equals(type)) {
                    SpeakerImpl instance = new SpeakerImpl();
                    try {
                        json.put(DeviceInterfaceType.TYPE_SPEAKER, new JSONObject());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    clientAbilityMap.put(DeviceInterfaceType.TYPE_SPEAKER, instance);
                } else if (DeviceInterfaceType.TYPE_SPEECHSYNTHESIZER.equals(type)) {

                } else if (DeviceInterfaceType.TYPE_UICONTROL.equals(type)) {
                    UIControlImpl instance = new UIControlImpl();
                    try {
                        json.put(DeviceInterfaceType.TYPE_UICONTROL, new JSONObject());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    clientAbilityMap.put(DeviceInterfaceType.TYPE_UICONTROL, instance);
                } else if (DeviceInterfaceType.TYPE_SYSTEM.equals(type)) {
                    // SystemImpl is the only handler built with a context, which it takes from the
                    // SDK singleton rather than from mContext.
                    SystemImpl instance = new SystemImpl(DuerSDKImpl.getInstance().getmContext());
                    try {
                        json.put(DeviceInterfaceType.TYPE_SYSTEM, new JSONObject());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    clientAbilityMap.put(DeviceInterfaceType.TYPE_SYSTEM, instance);
                } else if (DeviceInterfaceType.TYPE_CAPTURE.equals(type)) {
                    CaptureImpl instance = new CaptureImpl();
                    try {
                        json.put(DeviceInterfaceType.TYPE_CAPTURE, new JSONObject());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    clientAbilityMap.put(DeviceInterfaceType.TYPE_CAPTURE, instance);
                }
            }

            // Custom handlers are added after the built-in ones, so a custom key equal to a
            // built-in name, such as "Speaker", replaces that handler in the map and keeps its
            // JSON entry.
            if (customMap != null && customMap.size() > 0) {
                Set<Map.Entry<String, CustomImpl>> entries = customMap.entrySet();
                Iterator<Map.Entry<String, CustomImpl>> iterator = entries.iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, CustomImpl> entry = iterator.next();
                    String s = entry.getKey();
                    Object o = entry.getValue();
                    // Entries with an empty key or a null value are skipped without a log; any
                    // other value that is not a CustomImpl is logged and skipped.
                    if (!TextUtils.isEmpty(s) && o != null) {
                        if (o instanceof CustomImpl) {
                            try {
                                json.put(s, new JSONObject());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            clientAbilityMap.put(s, (CustomImpl) o);
                        } else {
                            AppLogger.e("rty", "illegal custom params");
                        }
                    }
                }
            }

            // Publishing happens only on the non-empty path, and it replaces the whole listing in
            // DeviceSession rather than merging into it.
            DeviceSession.getInstance().setDeviceInterfaceJson(json);
        }
        // The result is true on every path, so callers cannot use it to detect unmatched names.
        return true;
    }

    @Override
    public SystemInterface getSystem() {
        // Returns null both when System was never registered and when its key holds another class,
        // for instance a custom handler stored under "System".
        if (clientAbilityMap.containsKey(DeviceInterfaceType.TYPE_SYSTEM)) {
            CommonBotInterface commonBotInterface = clientAbilityMap.get(DeviceInterfaceType.TYPE_SYSTEM);
            if (commonBotInterface instanceof SystemImpl)
                return (SystemImpl)commonBotInterface;
        }
        return null;
    }

    @Override
    public AudioPlayerInterface getAudioPlayer() {
        if (clientAbilityMap.containsKey(DeviceInterfaceType.TYPE_AUDIO_PLAYER)) {
            CommonBotInterface commonBotInterface = clientAbilityMap.get(DeviceInterfaceType.TYPE_AUDIO_PLAYER);
            // The check is against AudioPlayerImpl, but the cast is to the interface, so callers
            // get the interface view.
            if (commonBotInterface instanceof AudioPlayerImpl)
                return (AudioPlayerInterface)commonBotInterface;
        }
        return null;
    }

    @Override
    public SpeakerInterface getSpeaker() {
        if (clientAbilityMap.containsKey(DeviceInterfaceType.TYPE_SPEAKER)) {
            CommonBotInterface commonBotInterface = clientAbilityMap.get(DeviceInterfaceType.TYPE_SPEAKER);
            if (commonBotInterface instanceof SpeakerImpl)
                return (SpeakerInterface)commonBotInterface;
        }
        return null;
    }

    @Override
    public AlertsInterface getAlerts() {
        if (clientAbilityMap.containsKey(DeviceInterfaceType.TYPE_ALERTS)) {
            CommonBotInterface commonBotInterface = clientAbilityMap.get(DeviceInterfaceType.TYPE_ALERTS);
            if (commonBotInterface instanceof AlertsImpl)
                return (AlertsInterface)commonBotInterface;
        }
        return null;
    }

    @Override
    public SpeechSynthesizerImpl getSpeechSythesizer() {
        // Unlike the other getters, this one returns the concrete SpeechSynthesizerImpl type,
        // matching the interface declaration.
        if (clientAbilityMap.containsKey(DeviceInterfaceType.TYPE_SPEECHSYNTHESIZER)) {
            CommonBotInterface commonBotInterface =
                    clientAbilityMap.get(DeviceInterfaceType.TYPE_SPEECHSYNTHESIZER);
            if (commonBotInterface instanceof SpeechSynthesizerImpl) {
                return (SpeechSynthesizerImpl) commonBotInterface;
            }
        }
        return null;
    }

    @Override
    public CustomImpl getCustomImpl(String s) {
        // The key is any name used in customMap; a built-in name returns null unless the handler
        // stored under it is a CustomImpl.
        if (clientAbilityMap.containsKey(s)) {
            CommonBotInterface commonBotInterface = clientAbilityMap.get(s);
            if (commonBotInterface instanceof CustomImpl)
                return (CustomImpl) commonBotInterface;
        }
        return null;
    }

    @Override
    public UIControlInterface getUIControlImpl() {
        if (clientAbilityMap.containsKey(DeviceInterfaceType.TYPE_UICONTROL)) {
            CommonBotInterface commonBotInterface =
                    clientAbilityMap.get(DeviceInterfaceType.TYPE_UICONTROL);
            if (commonBotInterface instanceof UIControlImpl) {
                return (UIControlImpl) commonBotInterface;
            }
        }
        return null;
    }

    @Override
    public CaptureInterface getCaptureImpl() {
        if (clientAbilityMap.containsKey(DeviceInterfaceType.TYPE_CAPTURE)) {
            CommonBotInterface commonBotInterface =
                    clientAbilityMap.get(DeviceInterfaceType.TYPE_CAPTURE);
            if (commonBotInterface instanceof CaptureImpl) {
                return (CaptureImpl) commonBotInterface;
            }
        }
        return null;
    }


    @Override
    public void destory() {
        mContext = null;
        // After this the map is null, so a later setDeviceInterface or getter call would hit a
        // null map; the instance must not be reused.
        if (clientAbilityMap != null) {
            clientAbilityMap.clear();
            clientAbilityMap = null;
        }
    }
}
