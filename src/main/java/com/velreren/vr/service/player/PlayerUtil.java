/*
 * Loads the native libraries for two video players, choosing a plugin path or a standalone path by
 * asking the system info service whether the app runs as a plugin. getInstance hands out one
 * shared instance, whose constructor builds one LibraryLoader per player from the library name
 * arrays below. The standalone load methods try a debug copy through loadFromSdcardDebug first,
 * fall back to System.loadLibrary, and end by calling the loader's
 * startCheckingLocalLibrary(false), while the check methods pass true. Load failures are logged
 * and swallowed, so callers get no exception when a library is missing.
 */
package com.velreren.vr.service.player;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.velreren.vr.app.VRApplication;
import com.velreren.vr.device.Logger;
import com.velreren.vr.device.StringEmptyUtil;
import com.velreren.vr.service.VRServiceManager;
import com.velreren.vr.service.systeminfo.SystemInfoService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayerUtil {
    public static final String QiyiPlayerLibraryName = "QiyiPlayerSDK";
    public static final String LitchiPlayerLibraryName = "LitchiPlayerSDK";

    /**
     * Full file names, loaded in this order by both Qiyi load paths; the standalone path strips
     * the lib prefix and .so suffix before loading.
     */
    protected final String[] QiyiPlayerCoreLibrary = new String[]{"libmctocurl.so", "libcupid.so", "libmcto_media_player.so"};
    /**
     * Only joined with the core list for the loader; nothing in this class loads these directly.
     */
    protected final String[] QiyiPlayerCoreExtLibrary = new String[]{"libffmpeg-armv7-neon.so", "libhcdnlivenet.so", "liblivenet6.so", "librtmp.so", "libCube.so", "libqtpclient.so"};
    protected final String[] QiyiPlayerAppendLibrary = new String[]{"libaudio3d_jni.so", "libHCDNClientNet.so", "libhttpdns.so", "libxl_dcdn_sdk.so", "libdolby_n.so", "libWasabiJni.so"};
    protected final LibraryLoader.LoadType QiyiLoadType = LibraryLoader.LoadType.DynamicDownload;
    /**
     * Short names as System.loadLibrary expects them, loaded in this order after the core
     * libraries.
     */
    protected final String[] QiyiPlayerSDKLibrary = new String[]{"gnustl_shared", "Cube", "tvjson", "galauniutil", "galauniplayersdk", "qiyiplayer"};

    /**
     * Filled in the constructor before the Qiyi loader is built, since the loader receives this
     * map.
     */
    protected final HashMap<String, String> QiyiPlayerMapJsonKey = new HashMap<>();
    protected final String[] LitchiPlayerCoreLibrary = new String[]{};
    protected final String[] LitchiPlayerAppendLibrary = new String[]{"liblitchi_core.so"};
    protected final LibraryLoader.LoadType LitchiLoadType = LibraryLoader.LoadType.DynamicDownload;


    /**
     * Created lazily by getInstance.
     */
    private static PlayerUtil instance = null;
    private final static String TAG = "PlayerUtil";

    protected LibraryLoader qiyiLibraryLoader;
    protected LibraryLoader litchiLibraryLoader;

    protected PlayerUtil() {
        QiyiPlayerMapJsonKey.put("libmctocurl.so", "libcurl.so");
        // The joined list holds the 3 core names followed by the 6 extension names, 9 in all.
        qiyiLibraryLoader = new LibraryLoader(QiyiPlayerLibraryName, join(QiyiPlayerCoreLibrary, QiyiPlayerCoreExtLibrary), QiyiPlayerAppendLibrary, QiyiPlayerMapJsonKey, QiyiLoadType, SystemInfoService.isLibraryDebug);
        litchiLibraryLoader = new LibraryLoader(LitchiPlayerLibraryName, LitchiPlayerCoreLibrary, LitchiPlayerAppendLibrary, null, LitchiLoadType, SystemInfoService.isLibraryDebug);
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public synchronized static PlayerUtil getInstance() {
        if (instance == null) {
            instance = new PlayerUtil();
        }
        return instance;
    }

    /**
     * Supplies the context for the debug-failure toast in loadFromSdcardDebug.
     */
    public Context getContext() {
        return VRServiceManager.getSystemInfoService().isPlugin() ? VRServiceManager.getPluginService().getContext() : VRApplication.getInstance();
    }

    public void loadQiyiCppLibrary() {
        if (VRServiceManager.getSystemInfoService().isPlugin()) {
            loadQiyiCppLibraryPlugin();
        } else {
            loadQiyiCppLibraryCommon();
        }
    }

    protected void loadQiyiCppLibraryCommon() {
        Logger.log(TAG, "loadQiyiCppLibraryCommon");
        for (String lib : QiyiPlayerCoreLibrary) {
            if (!loadFromSdcardDebug(lib)) {
                // Turns a file name into a short name, e.g. "libcupid.so" (length 11) gives
                // substring(3, 8) = "cupid"; every entry must start with "lib" and end with ".so".
                String name = lib.substring(3, lib.length() - 3);
                Logger.log("VRServiceManager", "loadQiyiCppLibrary core : " + name);
                loadLibrary(name);
            }
        }
        for (String lib : QiyiPlayerSDKLibrary) {
            Log.i("#loadlibrary#", lib);
            // Rebuilds the file name for the debug lookup, e.g. "Cube" becomes "libCube.so".
            if (!loadFromSdcardDebug("lib" + lib + ".so"))
                loadLibrary(lib);
        }
        qiyiLibraryLoader.startCheckingLocalLibrary(false);
    }

    /**
     * Reads a JSON object from the plugin service whose keys are library file names and whose
     * values are full paths.
     */
    protected void loadQiyiCppLibraryPlugin() {
        Logger.log(TAG, "loadQiyiCppLibraryPlugin");
        Map<String, String> libPath = new HashMap<>();
        try {
            String json = VRServiceManager.getPluginService().getPlayerSOPath();
            JSONObject object = new JSONObject(json);
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = object.getString(key);
                // Entries with an empty key or value are dropped; if parsing fails the map stays
                // empty and no core library is loaded.
                if (!StringEmptyUtil.isEmpty(key) && !StringEmptyUtil.isEmpty(value)) {
                    libPath.put(key, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (String lib : QiyiPlayerCoreLibrary) {
            // Core libraries the plugin does not list are skipped without a log entry.
            if (libPath.containsKey(lib)) {
                String val = libPath.get(lib);
                Logger.log(TAG, "loadQiyiCppLibraryPlugin : " + lib + ", " + val);
                loadLibraryFullPath(val);
            }
        }
        // Unlike the standalone path, no debug copy is tried and the loader's check is not started
        // here.
        for (String lib : QiyiPlayerSDKLibrary) {
            loadLibrary(lib);
        }
    }

    public String getQiyiLibraryStr() {
        return VRServiceManager.getSystemInfoService().isPlugin() ?
                VRServiceManager.getPluginService().getPlayerSOPath() :
                qiyiLibraryLoader.getLibraryStr();
    }

    public void checkLocalQiyiCppLibrary() {
        qiyiLibraryLoader.startCheckingLocalLibrary(true);
    }

    /**
     * In plugin mode nothing is loaded.
     */
    public void loadLitchiCppLibrary() {
        if (!VRServiceManager.getSystemInfoService().isPlugin()) {
            loadLitchiCppLibraryCommon();
        }
    }

    public void loadLitchiCppLibraryCommon() {
        Logger.log(TAG, "loadLitchiCppLibraryCommon");
        if (!loadFromSdcardDebug("liblitchiplayer.so"))
            loadLibrary("litchiplayer");

        try {
            // API 20 and below load anw.18, APIs 21 to 23 load anw.21, and newer levels load
            // neither.
            if (Build.VERSION.SDK_INT <= 23) {
                if (Build.VERSION.SDK_INT <= 20) {
                    if (!loadFromSdcardDebug("libanw.18.so"))
                        loadLibrary("anw.18");
                } else if (!loadFromSdcardDebug("libanw.21.so"))
                    loadLibrary("anw.21");
            }
        }catch (Throwable e) {
            Logger.log(TAG, "Unable to load the anw library: " + e);
        }
        // iomx.14 is only attempted on API 19 and below.
        if (Build.VERSION.SDK_INT <= 19) {
            try {
                if (!loadFromSdcardDebug("libiomx.14.so"))
                    loadLibrary("iomx.14");
            }catch (Throwable e) {
                Logger.log(TAG, "Unable to load the iomx library: " + e);
            }
        }
        litchiLibraryLoader.startCheckingLocalLibrary(false);
    }

    /**
     * Converts the loader's JSON map into a list, e.g. {"liblitchi_core.so":"/p/a.so"} becomes
     * {"litchi_so":[{"name":"liblitchi_core.so","path":"/p/a.so","version":"1.0","isLoadFromJava":1,"isPlugin":1}]}.
     */
    public String getLitchiLibraryStr() {
        String json = litchiLibraryLoader.getLibraryStr();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = new JSONArray();
            for (String lib : LitchiPlayerAppendLibrary) {
                if (jsonObject.has(lib)) {
                    String val = jsonObject.getString(lib);
                    JSONObject node = new JSONObject();
                    node.put("name", lib);
                    node.put("path", val);
                    node.put("version", "1.0");
                    node.put("isLoadFromJava", 1);
                    node.put("isPlugin", 1);
                    jsonArray.put(node);
                }
            }
            // With no matching library, or when parsing fails, the method returns an empty string.
            if (jsonArray.length() > 0) {
                JSONObject res = new JSONObject();
                res.put("litchi_so", jsonArray);
                return res.toString();
            }
        } catch (Exception e) {
        }
        return "";
    }

    public void checkLocalLitchiCppLibrary() {
        litchiLibraryLoader.startCheckingLocalLibrary(true);
    }

    /**
     * Null arrays count as empty; the result keeps the order of arr1 and then arr2.
     */
    protected static String[] join(String[] arr1, String[] arr2) {
        ArrayList<String> tmp = new ArrayList<>();
        if (arr1 != null)
            for (String str : arr1)
                tmp.add(str);
        if (arr2 != null)
            for (String str : arr2)
                tmp.add(str);
        String[] res = new String[tmp.size()];
        tmp.toArray(res);
        return res;
    }

    /**
     * Takes a short name; errors are logged under the "VRServiceManager" tag.
     */
    protected static void loadLibrary(String lib) {
        try {
            System.loadLibrary(lib);
        } catch (Throwable e) {
            Logger.log("VRServiceManager", "loadLibrary : " + lib + ", " + e.toString());
        }
    }

    /**
     * Takes an absolute path, as supplied by the plugin's JSON.
     */
    protected static void loadLibraryFullPath(String lib) {
        try {
            System.load(lib);
        } catch (Throwable e) {
            Logger.log("VRServiceManager", "loadLibraryFullPath : " + lib + ", " + e.toString());
        }
    }

    /**
     * Returns false when the debug flag is off or no debug file name is found, which tells the
     * caller to load the regular library.
     */
    protected boolean loadFromSdcardDebug(String lib) {
        if (SystemInfoService.isSdcardDebug) {
            String fullName = LibraryLoader.getSdcardDebugSoFullName(lib);
            if (!StringEmptyUtil.isEmpty(fullName)) {

                try {
                    System.load(fullName);
                    return true;
                } catch (Throwable t) {
                    t.printStackTrace();
                    // Shows a long toast so that the tester sees the debug copy was rejected.
                    Toast.makeText(getContext(), "手机不支持，请更换手机或者so库文件重新调试", Toast.LENGTH_LONG).show();
                    // a failed debug copy still counts as handled, the regular library is not loaded
                    return true;
                }
            }
        }
        return false;
    }
}
