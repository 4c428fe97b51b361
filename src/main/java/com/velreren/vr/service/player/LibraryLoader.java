package com.velreren.vr.service.player;

import android.os.Environment;

import com.velreren.vr.device.Logger;
import com.velreren.vr.service.systeminfo.SystemInfoService;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Map;

/**
 * Finds a player's native libraries where the player SDK download puts them (or, in debug, in the
 * external storage folder) and reports their paths as a JSON object of name to path.
 */
public class LibraryLoader {
    private static final String TAG = "LibraryLoader";

    public enum LoadType {
        Builtin, DynamicDownload
    }

    private final String name;
    private final String[] coreLibraries;
    private final String[] appendLibraries;
    private final Map<String, String> jsonKeys;
    private final LoadType loadType;
    private final boolean debug;
    private final JSONObject found = new JSONObject();

    public LibraryLoader(String name, String[] coreLibraries, String[] appendLibraries, Map<String, String> jsonKeys,
                         LoadType loadType, boolean debug) {
        this.name = name;
        this.coreLibraries = coreLibraries;
        this.appendLibraries = appendLibraries;
        this.jsonKeys = jsonKeys;
        this.loadType = loadType;
        this.debug = debug;
    }

    // looks again for every library; with force, paths found before are dropped first
    public synchronized void startCheckingLocalLibrary(boolean force) {
        if (force) {
            for (String lib : coreLibraries) {
                found.remove(key(lib));
            }
            for (String lib : appendLibraries) {
                found.remove(key(lib));
            }
        }
        File dir = new File(SystemInfoService.getInstance().getPlayerSDKRootPath(), name);
        check(dir, coreLibraries);
        check(dir, appendLibraries);
        Logger.log(TAG, name + " (" + loadType + ") libraries: " + found);
    }

    private void check(File dir, String[] libraries) {
        for (String lib : libraries) {
            String debugPath = debug ? getSdcardDebugSoFullName(lib) : "";
            File file = debugPath.length() > 0 ? new File(debugPath) : new File(dir, lib);
            if (file.isFile()) {
                try {
                    found.put(key(lib), file.getAbsolutePath());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private String key(String lib) {
        return jsonKeys != null && jsonKeys.containsKey(lib) ? jsonKeys.get(lib) : lib;
    }

    public synchronized String getLibraryStr() {
        return found.toString();
    }

    // the library's path in the external storage debug folder, or "" when it is not there
    public static String getSdcardDebugSoFullName(String lib) {
        File file = new File(new File(Environment.getExternalStorageDirectory(), "vrdebug"), lib);
        return file.isFile() ? file.getAbsolutePath() : "";
    }
}
