/*
 * Implements DuerSDK as one eagerly built singleton that obtains each feature component from a
 * PlatformSdkManager by class name. initSDK runs under a class lock: it stores the application
 * context, creates the manager and loads its SDKs, starts verification with the app key and
 * secret, registers four device names with the status-event component and applies an optional
 * debug file. It then starts location and, if the config allows, calls initCrab. Every feature
 * getter except the message engine ends in a helper that calls getSDK and turns any exception into
 * a logged null. The shared state is the context, the manager and a lazily built MessageManager;
 * destory calls destory on both managers and clears the context.
 */
package com.baidu.duersdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.duersdk.constant.DebugConfig;
import com.baidu.duersdk.constant.RobotNetConfig;
import com.baidu.duersdk.exception.DealExceptionInterface;
import com.baidu.duersdk.graph.GraphInterface;
import com.baidu.duersdk.im.IMInterface;
import com.baidu.duersdk.location.LocationInterface;
import com.baidu.duersdk.login.LoginInterface;
import com.baidu.duersdk.longconnect.LongConnectInterface;
import com.baidu.duersdk.message.MessageInterface;
import com.baidu.duersdk.message.MessageManager;
import com.baidu.duersdk.nlp.NlpInterface;
import com.baidu.duersdk.offlinemsg.OfflinemsgInterface;
import com.baidu.duersdk.openscheme.OpenSchemeInterface;
import com.baidu.duersdk.platformsdk.PlatformSdkManager;
import com.baidu.duersdk.resource.UIResourceInterface;
import com.baidu.duersdk.sdkconfig.SdkConfigInterface;
import com.baidu.duersdk.sdkverify.SdkVerifyManager;
import com.baidu.duersdk.share.ShareInterface;
import com.baidu.duersdk.specability.SpecAbilityInterface;
import com.baidu.duersdk.statusevent.StatusEventInterface;
import com.baidu.duersdk.sysinfo.SysInfoInterface;
import com.baidu.duersdk.thirdstatic.ThirdStaticInterface;
import com.baidu.duersdk.tts.TTSInterface;
import com.baidu.duersdk.tv.TVInterface;
import com.baidu.duersdk.ui.UIInterface;
import com.baidu.duersdk.upload.UploadInterface;
import com.baidu.duersdk.utils.AppLogger;
import com.baidu.duersdk.utils.FileUtil;
import com.baidu.duersdk.voice.VoiceInterface;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DuerSDKImpl implements DuerSDK{

    private static final String TAG = "DuerSDKImpl";
    /**
     * Built eagerly when the class initialises, so getInstance never returns null and needs no
     * lock; every static getter below goes through it.
     */
    private static final DuerSDKImpl mInstance = new DuerSDKImpl();
    /**
     * Application context; it is null before initSDK and after destory, and initSDK uses that null
     * to decide whether it still has to run.
     */
    private Context mContext;
    /**
     * Created on first use by getmMessageManager, then released and cleared by destory.
     */
    private MessageManager mMessageManager;
    /**
     * Created once by initSDK and kept even by destory; every feature lookup goes through it, so
     * those lookups can only succeed after initSDK has run.
     */
    PlatformSdkManager platFormManager;
    static {
        AppLogger.i("TAG", "DuerSDKImpl-DuerSDK");
    }
    
    /**
     * Returns the eager singleton; the factory and all static shortcuts use it.
     */
    public static DuerSDKImpl getInstance() {
        return mInstance;
    }

    /**
     * 初始化sdk 只能调用一次
     */
    @Override
    public void initSDK(Application application, final String appKey,
            final String appSecret) {
        // The class-level lock keeps two concurrent initSDK calls from both seeing a null context
        // and building two managers.
        synchronized (DuerSDKImpl.class) {
            // A null application is ignored; after a successful call mContext is set, so repeat
            // calls do nothing until destory clears it.
            if (application != null && mContext == null) {
                mContext = application.getApplicationContext();
                if (mContext == null) {
                    mContext = application.getApplicationContext();
                }
                // destory keeps this reference, so an initSDK after destory reuses the existing
                // manager and does not call initLoadSDKs again.
                if(platFormManager==null){
                    platFormManager = new PlatformSdkManager();
                    platFormManager.initLoadSDKs(mContext);
                }
                
                // 开始二次校验 sdk相关
                SdkVerifyManager.getInstance().startVerifySdk(appKey,appSecret,new SdkVerifyManager.VerifyCallBack() {
                    @Override
                    public void onSucess() {
                    }
                    @Override
                    public void onFailure(int code , String msg) {
                    }
                });

                // 注册Capture，System，AudioPlayer，UiControl设备接口
                String[] deviceNameList = new String[]{"Capture","System","AudioPlayer","UiControl"};
                // This lookup depends on the manager built above: without it the status-event
                // helper returns null, and setDeviceInterface would throw out of initSDK uncaught.
                // The four names are registered with a null second argument.
                DuerSDKFactory.getDuerSDK().getStatusEvent().setDeviceInterface(deviceNameList,null);

                // Runs after the manager and context are in place, because the debug file can
                // write through getSdkConfig and getMessage, which rely on both.
                initDebugInfo();
                getBDLocation().initLocation();
                // initCrab runs only when the SDK config allows the default setup; appKey is
                // passed as its last argument.
                if(getSdkConfig().getIsUseDefaultCrabInit()){
                	getThirdStaticImpl().initCrab(application,"YOUR_CRAB_APP_ID",appKey);
                }
            }
        }
    }

    /**
     * Starts with all logging off, then reads an optional JSON file, sdkconfig.txt under the app's
     * files directory, and turns on only what it asks for. A missing file returns early. Any
     * exception, such as malformed JSON, is printed and ends parsing, while settings applied
     * before it stay in effect.
     */
    private void initDebugInfo(){
        AppLogger.setDEBUG(false);
        AppLogger.setDEBUG_WRITEFILE(false);
        try {
            File path= new File(mContext.getFilesDir(), "baidu/duersdk/sdkconfig.txt");
            // Also returns when the path exists but is a directory, since isFile is false then.
            if(!path.isFile()||!path.exists()){
                return ;
            }
            String logStr=FileUtil.getFileOutputString(path.getAbsolutePath());
            if(!TextUtils.isEmpty(logStr)){
                JSONObject jobj=new JSONObject(logStr);
                // optString gives an empty string for an absent key, so none of these strings is
                // null; optInt gives 0 for a missing or non-numeric port.
                String openLog= jobj.optString("openLog");
                String openWriteLog= jobj.optString("openWriteLog");
                String appOffline= jobj.optString("appOffline");
                String appOfflineUrl= jobj.optString("appOfflineUrl");
                String proxy= jobj.optString("proxy");
                int port = jobj.optInt("port");
                String debug = jobj.optString("debug");

                // Matching is exact and case-sensitive: "true" enables the flag, while "True" or
                // "yes" leave it off.
                if(!TextUtils.isEmpty(openLog)&&"true".equals(openLog)){
                    AppLogger.setDEBUG(true);
                }
                if(!TextUtils.isEmpty(openWriteLog)&&"true".equals(openWriteLog)){
                    AppLogger.setDEBUG_WRITEFILE(true);
                    String openWriteAllLog= jobj.optString("openWriteAllLog");
                    // "openWriteAllLog":"true" writes every tag to file; otherwise only the tags
                    // listed in writeLogTag are enabled.
                    if(!TextUtils.isEmpty(openWriteAllLog)&&"true".equals(openWriteAllLog)){
                        AppLogger.setDEBUG_WRITEFILE_ALL(true);
                    }else{
                        JSONArray tagsArray= jobj.optJSONArray("writeLogTag");
                        // A missing writeLogTag array leaves the tag map as it was; each listed
                        // tag is stored with the value "true", and a repeated tag just overwrites
                        // its entry.
                        if(tagsArray!=null){
                            for (int i = 0; i < tagsArray.length(); i++) {
                                String tag = tagsArray.getString(i);
                                AppLogger.DEBUG_LOGTAGMAP.put(tag,"true");
                            }
                        }
                    }
                }

                // Offline mode changes only when both keys are non-empty. appOffline "true" with
                // appOfflineUrl U turns it on and stores U, any other appOffline value turns it
                // off, and a missing URL leaves the current mode untouched.
                if(!TextUtils.isEmpty(appOffline)&&!TextUtils.isEmpty(appOfflineUrl)){
                    if("true".equals(appOffline)){
                        getSdkConfig().setIsOffline(true);
                        getSdkConfig().setOfflineServerUrl(appOfflineUrl);
                    }else{
                        getSdkConfig().setIsOffline(false);
                    }
                }

                // The proxy is set only with a non-empty host and a positive port, so a missing
                // port (read as 0) leaves RobotNetConfig's static proxy fields unchanged; proxy
                // "h" with port 8080 sets both.
                if(!TextUtils.isEmpty(proxy)&&port>0){
                    RobotNetConfig.PROXY_HOST=proxy;
                    RobotNetConfig.PROXY_PORT=port;
                }

                // debug cannot be null here, as optString returns "" for a missing key; getMessage
                // builds the MessageManager if none exists yet.
                if(debug.equals("true")){
                    getMessage().setDebug(true);
                }

                // The whole duer_voice object, when present, is passed on to DebugConfig.
                JSONObject duerVoice = jobj.optJSONObject("duer_voice");
                if(duerVoice!=null){
                    DebugConfig.getInstance().setDebugConfig(duerVoice);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each interface accessor from here forwards to a private helper that performs a fresh getSDK
     * lookup on every call; getMessageEngine is the exception and returns the held MessageManager.
     */
    @Override
    public TTSInterface getSpeech() {
        return getmTTSImpl();
    }

    @Override
    public VoiceInterface getVoiceRecognize() {
        return getmVoiceImpl();
    }

    @Override
    public TVInterface getTVManager() {
        return getmTVImpl();
    }

    @Override
    public MessageInterface getMessageEngine() {
        return getmMessageManager();
    }

    @Override
    public UploadInterface getUpload() {
        return getmUploadImpl();
    }
    
    @Override
    public GraphInterface getGraph() {
        return getmGraphImpl();
    }

    @Override
    public LocationInterface getBDLocation() {
        return getmLocationImpl();
    }

    @Override
    public LoginInterface getBDLogin() {
        return getmLoginImpl();
    }

    @Override
    public LongConnectInterface getLongConnectService() {
        // Routes through the static getLongConnect, which resolves back to this same singleton.
        return getLongConnect();
    }

    @Override
    public StatusEventInterface getStatusEvent() {
        return getmStatusEventImpl();
    }

    @Override
    public NlpInterface getNlp() {
        return getmNlpImpl();
    }

    @Override
    public SysInfoInterface getSysInfo() {
        return getmSysInfoImpl();
    }

    /**
     * Returns null before initSDK and after destory.
     */
    public Context getmContext() {
        return mContext;
    }

    public MessageManager getmMessageManager() {
        // Built with whatever mContext holds at that moment, so a call before initSDK or after
        // destory creates a manager with a null context.
        if (mMessageManager == null) {
            mMessageManager = new MessageManager(mContext);
        }
        return mMessageManager;
    }

    /**
     * Static shortcut to the singleton's lazily built MessageManager; initDebugInfo uses it to
     * switch on debug mode.
     */
    public static MessageManager getMessage() {
        return getInstance().getmMessageManager();
    }
    
    @Override
    public void destory() {
    	// Must follow initSDK: platFormManager is used here with no null check or try, so calling
    	// destory first throws a NullPointerException.
    	platFormManager.destory();
        // Resetting the context reopens initSDK's guard; the manager reference itself is not
        // cleared.
        mContext = null;
        if (mMessageManager != null) {
            mMessageManager.destory();
            mMessageManager = null;
        }
    }

    /**
     * Every private helper follows this shape: getSDK is given the context plus a primary and an
     * alternative class name, and the result is cast to the feature interface. Any exception is
     * logged with its cause and printed, and the helper returns null, so callers have to handle
     * null. This includes the NullPointerException raised while platFormManager is still null and
     * a ClassCastException from the cast.
     */
    private LoginInterface getmLoginImpl() {
        LoginInterface mLoginImpl;
        try {
            mLoginImpl = (LoginInterface) platFormManager.getSDK(mContext,"com.baidu.duersdk.login.LoginImpl","com.baidu.duersdk.login.NullLoginImpl");
        } catch (Exception e) {
        	AppLogger.e(TAG, "getmLoginImpl", e.getCause());
            e.printStackTrace();
            mLoginImpl=null;
        }
        return mLoginImpl;
    }

    private NlpInterface getmNlpImpl() {
        NlpInterface mNlpImpl;
        try {
            mNlpImpl = (NlpInterface) platFormManager.getSDK(mContext,"com.baidu.duersdk.nlp.NlpImpl","com.baidu.duersdk.nlp.NullNlpImpl");
        } catch (Exception e) {
        	AppLogger.e(TAG, "getmNlpImpl", e.getCause());
            e.printStackTrace();
            mNlpImpl=null;
        }
        return mNlpImpl;
    }

    private SysInfoInterface getmSysInfoImpl() {
        SysInfoInterface mSysInfoImpl;
        try {
            mSysInfoImpl = (SysInfoInterface) platFormManager.getSDK(mContext,"com.baidu.duersdk.sysinfo.NullSysInfoImpl","com.baidu.duersdk.sysinfo.NullSysInfoImpl");
        } catch (Exception e) {
        	AppLogger.e(TAG, "getmSysInfoImpl", e.getCause());
            e.printStackTrace();
            mSysInfoImpl=null;
        }
        return mSysInfoImpl;
    }

    private StatusEventInterface getmStatusEventImpl() {
        StatusEventInterface mStatusEventImpl;
        try {
            mStatusEventImpl = (StatusEventInterface) platFormManager.getSDK(mContext,"com.baidu.duersdk.statusevent.NullStatusEventImpl","com.baidu.duersdk.statusevent.NullStatusEventImpl");
        } catch (Exception e) {
        	AppLogger.e(TAG, "getmStatusEventImpl", e.getCause());
            e.printStackTrace();
            mStatusEventImpl=null;
        }
        return mStatusEventImpl;
    }

    private LocationInterface getmLocationImpl() {
        LocationInterface mLocationImpl;
        try {
            mLocationImpl = (LocationInterface) platFormManager.getSDK(mContext,"com.baidu.duersdk.location.LocationImpl","com.baidu.duersdk.location.NullLocationImpl");
        } catch (Exception e) {
        	AppLogger.e(TAG, "getmLocationImpl", e.getCause());
            e.printStackTrace();
            mLocationImpl=null;
        }
        return mLocationImpl;
    }

    private TTSInterface getmTTSImpl() {
        TTSInterface mTTSImpl;
        try {
            mTTSImpl = (TTSInterface) platFormManager.getSDK(mContext,"com.baidu.duersdk.tts.TTSImpl","com.baidu.duersdk.tts.NullTTSImpl");
        } catch (Exception e) {
        	AppLogger.e(TAG, "getmTTSImpl", e.getCause());
            e.printStackTrace();
            mTTSImpl=null;
        }
        return mTTSImpl;
    }

    private TVInterface getmTVImpl() {
        TVInterface mTVImpl;
        try {
            mTVImpl = (TVInterface) platFormManager.getSDK(mContext,"com.baidu.duersdk.tv.TVImpl","com.baidu.duersdk.tv.NullTVImpl");

        } catch (Exception e) {
        	AppLogger.e(TAG, "getmTVImpl", e.getCause());
            e.printStackTrace();
            mTVImpl=null;
        }
        return mTVImpl;
    }


    private VoiceInterface getmVoiceImpl() {
        VoiceInterface mVoiceImpl;
        try {
            mVoiceImpl = (VoiceInterface) platFormManager.getSDK(mContext,"com.baidu.duersdk.voice.VoiceImpl","com.baidu.duersdk.voice.NullVoiceImpl");

        } catch (Exception e) {
        	AppLogger.e(TAG, "getmVoiceImpl", e.getCause());
            e.printStackTrace();
            mVoiceImpl=null;
        }
        return mVoiceImpl;
    }

    /**
     * Asks for exactly the same two class names as getmSdkConfigImpl, so getConst and getSdkConfig
     * resolve the same configuration class.
     */
    private SdkConfigInterface getmSdkConstImpl() {
    	SdkConfigInterface mSdkConstImpl;
        try {
        	mSdkConstImpl = (SdkConfigInterface) platFormManager.getSDK(mContext,"com.baidu.duersdk.sdkconfig.SdkConfigImpl","com.baidu.duersdk.sdkconfig.NullSdkConfigImpl");

        } catch (Exception e) {
        	AppLogger.e(TAG, "getmSdkConstImpl", e.getCause());
            e.printStackTrace();
            mSdkConstImpl=null;
        }
        return mSdkConstImpl;
    }

    private GraphInterface getmGraphImpl() {
        GraphInterface mGraphImpl;
        try {
            mGraphImpl = (GraphInterface) platFormManager.getSDK(mContext,"com.baidu.duersdk.graph.GraphImpl","com.baidu.duersdk.graph.NullGraphImpl");

        } catch (Exception e) {
        	AppLogger.e(TAG, "getmGraphImpl", e.getCause());
            e.printStackTrace();
            mGraphImpl=null;
        }
        return mGraphImpl;
    }

    private SpecAbilityInterface getmSpecAbilityImpl() {
        SpecAbilityInterface mSpecAbilityImpl;
        try {
            mSpecAbilityImpl = (SpecAbilityInterface) platFormManager.getSDK(mContext,"com.baidu.duersdk.specability.SpecAbilityImpl","com.baidu.duersdk.specability.NullSpecAbilityImpl");
        } catch (Exception e) {
        	AppLogger.e(TAG, "getmSpecAbilityImpl", e.getCause());
            e.printStackTrace();
            mSpecAbilityImpl=null;
        }
        return mSpecAbilityImpl;
    }

    private SdkConfigInterface getmSdkConfigImpl() {
    	SdkConfigInterface mSdkConfigImpl;
        try {
        	mSdkConfigImpl = (SdkConfigInterface) platFormManager.getSDK(mContext,"com.baidu.duersdk.sdkconfig.SdkConfigImpl","com.baidu.duersdk.sdkconfig.NullSdkConfigImpl");
        } catch (Exception e) {
        	AppLogger.e(TAG, "getmSdkConfigImpl", e.getCause());
            e.printStackTrace();
            mSdkConfigImpl=null;
        }
        return mSdkConfigImpl;
    }

    private IMInterface getmImImpl() {
    	IMInterface mImImpl;
        try {
        	mImImpl = (IMInterface) platFormManager.getSDK(mContext,"com.baidu.duersdk.im.IMImpl","com.baidu.duersdk.im.NullIMImpl");
        } catch (Exception e) {
        	AppLogger.e(TAG, "getmImImpl", e.getCause());
            e.printStackTrace();
            mImImpl=null;
        }
        return mImImpl;
    }

    private ShareInterface getmShareImpl() {
    	ShareInterface mShareImpl;
        try {
        	mShareImpl = (ShareInterface) platFormManager.getSDK(mContext,"com.baidu.duersdk.share.ShareImpl","com.baidu.duersdk.share.NullShareImpl");
        } catch (Exception e) {
        	AppLogger.e(TAG, "getmShareImpl", e.getCause());
            e.printStackTrace();
            mShareImpl=null;
        }
        return mShareImpl;
    }

    private OpenSchemeInterface getmOpenSchemeImpl() {
    	OpenSchemeInterface mOpenSchemeImpl;
        try {
        	mOpenSchemeImpl = (OpenSchemeInterface) platFormManager.getSDK(mContext,"com.baidu.duersdk.openscheme.OpenSchemeImpl","com.baidu.duersdk.openscheme.NullOpenSchemeImpl");
        } catch (Exception e) {
        	AppLogger.e(TAG, "getmOpenSchemeImpl", e.getCause());
            e.printStackTrace();
            mOpenSchemeImpl=null;
        }
        return mOpenSchemeImpl;
    }

    private DealExceptionInterface getDealExceptionImpl() {
    	DealExceptionInterface dealExceptionInterface;
        try {
        	dealExceptionInterface = (DealExceptionInterface) platFormManager.getSDK(mContext,"com.baidu.duersdk.exception.DealExceptionImpl","com.baidu.duersdk.exception.NullDealExceptionImpl");
        } catch (Exception e) {
        	AppLogger.e(TAG, "getDealExceptionImpl", e.getCause());
            e.printStackTrace();
            dealExceptionInterface=null;
        }
        return dealExceptionInterface;
    }

    private UIInterface getUIImpl() {
    	UIInterface uIInterface;
        try {
        	uIInterface = (UIInterface) platFormManager.getSDK(mContext,"com.baidu.duersdk.ui.UIImpl","com.baidu.duersdk.ui.NullUIImpl");
        } catch (Exception e) {
        	AppLogger.e(TAG, "getUIImpl", e.getCause());
            e.printStackTrace();
            uIInterface=null;
        }
        return uIInterface;
    }

    private UIResourceInterface getResImpl() {
    	UIResourceInterface uiResourceInterface;
        try {
        	uiResourceInterface = (UIResourceInterface) platFormManager.getSDK(mContext,"com.baidu.duersdk.resource.GetResImpl","com.baidu.duersdk.resource.NullGetResImpl");
        } catch (Exception e) {
        	AppLogger.e(TAG, "getResImpl", e.getCause());
            e.printStackTrace();
            uiResourceInterface=null;
        }
        return uiResourceInterface;
    }

    private UploadInterface getmUploadImpl() {
    	UploadInterface uploadInterface;
        try {
        	uploadInterface = (UploadInterface) platFormManager.getSDK(mContext,"com.baidu.duersdk.upload.UploadImpl","com.baidu.duersdk.upload.NullUploadImpl");
        } catch (Exception e) {
        	AppLogger.e(TAG, "getUploadImpl", e.getCause());
            e.printStackTrace();
            uploadInterface=null;
        }
        return uploadInterface;
    }

    private ThirdStaticInterface getThirdStaticImpl() {
    	ThirdStaticInterface thirdStaticInterface;
        try {
        	thirdStaticInterface = (ThirdStaticInterface) platFormManager.getSDK(mContext,"com.baidu.duersdk.thirdstatic.ThirdStaticImpl","com.baidu.duersdk.thirdstatic.NullThirdStaticImpl");
        } catch (Exception e) {
        	AppLogger.e(TAG, "getThirdPlatImpl", e.getCause());
            e.printStackTrace();
            thirdStaticInterface=null;
        }
        return thirdStaticInterface;
    }

    private OfflinemsgInterface getOfflinemsgImpl() {
    	OfflinemsgInterface offlinemsgInterface;
        try {
        	// The catch sits on the same line as the lookup, but the helper behaves like the
        	// others: any exception gives null.
        	offlinemsgInterface = (OfflinemsgInterface) platFormManager.getSDK(mContext,"com.baidu.duersdk.offlinemsg.OfflinemsgImpl","com.baidu.duersdk.offlinemsg.NullOfflinemsgImpl");        } catch (Exception e) {
        	AppLogger.e(TAG, "getOfflinemsgImpl", e.getCause());
            e.printStackTrace();
            offlinemsgInterface=null;
        }
        return offlinemsgInterface;
    }

    /**
     * The static shortcuts below each call getInstance() and then the matching private helper, so
     * they share the null-on-failure result and need initSDK to have run first.
     */
    public static SdkConfigInterface getConst() {
        return getInstance().getmSdkConstImpl();
    }

    public static SpecAbilityInterface getSpecAbility() {
        return getInstance().getmSpecAbilityImpl();
    }

    public static SdkConfigInterface getSdkConfig() {
        return getInstance().getmSdkConfigImpl();
    }

    public static LoginInterface getLogin() {
        return getInstance().getmLoginImpl();
    }

    public static LocationInterface getLocation() {
        return getInstance().getmLocationImpl();
    }

    /**
     * Also used by the instance method getLongConnectService.
     */
    public static LongConnectInterface getLongConnect() {
        return getInstance().getmLongConnectImpl();
    }

    public static TVInterface getTV() {
        return getInstance().getmTVImpl();
    }

    public static TTSInterface getTTS() {
        return getInstance().getmTTSImpl();
    }

    /**
     * Defined after its static shortcut, but follows the same lookup and null-on-failure rule.
     */
    private LongConnectInterface getmLongConnectImpl() {
        LongConnectInterface mLongConnectImpl;
        try {
            mLongConnectImpl = (LongConnectInterface) platFormManager.getSDK(mContext,"com.baidu.duersdk.longconnect.LongConnectImpl","com.baidu.duersdk.longconnect.NullLongConnectImpl");
        } catch (Exception e) {
        	AppLogger.e(TAG, "getmLongConnectImpl", e.getCause());
            e.printStackTrace();
            mLongConnectImpl=null;
        }
        return mLongConnectImpl;
    }


    public static VoiceInterface getVoice() {
        return getInstance().getmVoiceImpl();
    }

    /**
     * getIM, getShare, getOpenScheme, getDealExp, getThirdStatic, getOfflinemsg and getRes reach
     * components that the DuerSDK interface does not expose, so these shortcuts are the only route
     * to them.
     */
    public static IMInterface getIM() {
        return getInstance().getmImImpl();
    }

    public static ShareInterface getShare() {
        return getInstance().getmShareImpl();
    }

    public static OpenSchemeInterface getOpenScheme() {
        return getInstance().getmOpenSchemeImpl();
    }

    public static DealExceptionInterface getDealExp() {
        return getInstance().getDealExceptionImpl();
    }

    public static ThirdStaticInterface getThirdStatic() {
        return getInstance().getThirdStaticImpl();
    }

    public static OfflinemsgInterface getOfflinemsg() {
        return getInstance().getOfflinemsgImpl();
    }

    /**
     * Resolves the GetResImpl class pair; like every shortcut here it returns null when the lookup
     * fails or initSDK has not yet run.
     */
    public static UIResourceInterface getRes() {
        return getInstance().getResImpl();
    }
}
