/*
 * Decides whether the app calling into the interflow service is allowed, by comparing the caller's
 * package name and signing-certificate digest with an in-memory list of authorized callers. The
 * list is filled from a JSON array or by adding one caller, and each change is written to the
 * account store, AES-encrypted. When the list in memory is empty, checks first reload it from that
 * store. All state is static and shared by the whole process, and a bypass flag makes the main
 * checks return true without reading the list.
 */
package com.iqiyi.passportsdk.interflow.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.text.TextUtils;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.interflow.InterflowConstants;
import com.iqiyi.passportsdk.interflow.core.CallerInfo;

import java.security.MessageDigest;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallerSignChecker {

    /**
     * Maps a package name to its CallerInfo; ArrayMap also gives the index access that
     * checkCallerSign scans with.
     */
    private static final android.support.v4.util.ArrayMap<String, CallerInfo> authorizedCallers = new android.support.v4.util.ArrayMap<>();
    /**
     * When true, isCallerAllowed and checkCallerSign return true at once; verifySign ignores it.
     */
    private static boolean skipCheck = false;

    /**
     * Reads memory only, with no reload, so it returns null until a check, a save or an add has
     * filled the list.
     */
    public static CallerInfo getCallerInfo(String packageName) {
        return authorizedCallers.get(packageName);
    }

    /**
     * Replaces the list in memory, then stores the same array; a null array changes neither.
     */
    public static void saveAuthorizedCallers(JSONArray data) {
        setAuthorizedCallers(data);
        persistAuthorizedCallers(data);
    }

    private static void loadAuthorizedCallers() {
        String callersStorage = PassportSdk.getAccountStore().getStringFromFile("INTERFLOW_KEY_AUTHORIZED_CALLERS", null);
        // If the store gives null, decrypt returns null and the emptiness check below skips
        // loading.
        callersStorage = AesCipher.decrypt(callersStorage);

        if (!TextUtils.isEmpty(callersStorage)) {
            try {
                LogBuffer.log("SignChecker", "loadAuthorizedCallers success");
                // A parse failure is only logged and leaves the list as it was.
                JSONArray data = new JSONArray(callersStorage);
                setAuthorizedCallers(data);
            } catch (JSONException e) {
                LogBuffer.logFormat("SignChecker", "loadAuthorizedCallers:%s", e.getMessage());
            }
        }
    }

    private static void persistAuthorizedCallers(JSONArray data) {
        if (data != null) {
            // Uses the fixed-key encrypt so loadAuthorizedCallers can decrypt it; a null array, as
            // built from an empty map, writes nothing and the stored copy keeps its previous
            // value.
            String encryptedCallers = AesCipher.encrypt(data.toString());
            PassportSdk.getAccountStore().saveStringToFile("INTERFLOW_KEY_AUTHORIZED_CALLERS", encryptedCallers);
        }
    }

    private static void setAuthorizedCallers(JSONArray data) {
        if (data != null) {
            // Clearing first means the array replaces the list rather than merging into it; an
            // empty array leaves the list empty.
            authorizedCallers.clear();
            if (data.length() == 0) {
                return;
            }

            for (int i = 0; i < data.length(); i++) {
                JSONObject callerJson = null;
                try {
                    // An element that is not an object is logged and skipped.
                    callerJson = data.getJSONObject(i);
                } catch (JSONException e) {
                    LogBuffer.logFormat("SignChecker", "setAuthorizedCallersToMemory:%s", e.getMessage());
                }

                if (callerJson != null) {
                    String pkgName = callerJson.optString("pkgName");
                    String icon = callerJson.optString("appIcon");
                    String sign = callerJson.optString("apkSign");
                    CallerInfo callerInfo = new CallerInfo();
                    callerInfo.appIcon = icon;
                    callerInfo.apkSign = sign;
                    // A repeated pkgName keeps only its last entry, since put overwrites.
                    authorizedCallers.put(pkgName, callerInfo);
                }
            }
        }
    }


    public static void addAuthorizedCaller(String packageName, String pkgSign) {
        // The new entry has no icon, and it replaces any existing entry for the package, icon
        // included.
        CallerInfo callerInfo = new CallerInfo();
        callerInfo.apkSign = pkgSign;
        authorizedCallers.put(packageName, callerInfo);
        // Stores the whole list, not only the new entry, so the stored copy matches memory.
        JSONArray callersJson = buildAuthorizedCallersJson();
        persistAuthorizedCallers(callersJson);
    }

    private static JSONArray buildAuthorizedCallersJson() {
        JSONArray callersJsonArray = null;

        // Returns null for an empty map, which persistAuthorizedCallers treats as nothing to
        // write.
        if (authorizedCallers.size() > 0) {
            callersJsonArray = new JSONArray();
            for (Map.Entry<String, CallerInfo> iqiyiCaller : authorizedCallers.entrySet()) {
                if (iqiyiCaller != null) {
                    JSONObject jsonObject = new JSONObject();
                    CallerInfo callerInfo = iqiyiCaller.getValue();
                    try {
                        jsonObject.put("pkgName", iqiyiCaller.getKey());
                        // Only pkgName and apkSign are written, so icons loaded from an earlier
                        // array are not kept in the stored copy.
                        jsonObject.put("apkSign", callerInfo.apkSign);
                        callersJsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        LogBuffer.logFormat("SignChecker", "", e.getMessage());
                    }
                }
            }
        }
        return callersJsonArray;
    }

    public static boolean isCallerAllowed(Context context) {
        if (isBypassEnabled()) {
            return true;
        } else {
            return "".equals(getPackageSign(context, InterflowConstants.PACKAGE_NAME));
        }
    }

    /**
     * The marker makes checkCallerSign take the package from the binder calling uid, so this must
     * run inside a binder transaction for that uid to be the remote caller's.
     */
    public static boolean checkBinderCaller(Context context) {
        return checkCallerSign(context, "FLAG_GET_PACKAGE_NAME_FROM_BINDER");
    }

    /**
     * Returns true only when bypass is on or an entry matches both the package name and its
     * current certificate digest; packageFrom is either a package name or the binder marker.
     */
    public static boolean checkCallerSign(Context context, String packageFrom) {
        if (context == null) {
            return false;
        } else if (isBypassEnabled()) {
            return true;
        }

        boolean callerValid = false;

        // An empty list causes one reload from storage; if it is still empty, every caller fails.
        if (authorizedCallers.isEmpty()) {
            LogBuffer.log("SignChecker", "AUTHORIZED_CALLERS is empty, so load cache");
            loadAuthorizedCallers();
        }

        if (authorizedCallers.isEmpty()) {
            LogBuffer.log("SignChecker", "checkCallerPackageSign:empty");
        } else {

            String packageName = packageFrom;
            // Example: from InterflowService the marker resolves to the first package of the
            // calling uid, so a caller sharing a uid is judged by that first package only.
            if ("FLAG_GET_PACKAGE_NAME_FROM_BINDER".equals(packageFrom)) {
                packageName = getCallerPackageName(context);
            }

            if (!TextUtils.isEmpty(packageName)) {
                LogBuffer.logFormat("SignChecker", "callerPackageName:%s", packageName);

                //校验签名
                String signature = getPackageSign(context, packageName);
                LogBuffer.logFormat("SignChecker", "callerPackageSign:%s", signature);

                // A package that cannot be found or read gives a null signature and fails here.
                if (!TextUtils.isEmpty(signature)) {
                    // Package names are unique keys, so this scan matches at most one entry and
                    // gives the same result as a lookup by name followed by a digest comparison.
                    for (int i = 0; i < authorizedCallers.size(); i++) {
                        String pkg = authorizedCallers.keyAt(i);
                        CallerInfo callerInfo = authorizedCallers.valueAt(i);
                        if (callerInfo != null && packageName.equals(pkg) && signature.equals(callerInfo.apkSign)) {
                            callerValid = true;
                            break;
                        }
                    }
                }
            }
        }
        return callerValid;
    }

    /**
     * Checks a given name and digest against the list, reloading it if empty; unlike
     * checkCallerSign it ignores the bypass flag and reads no package info.
     */
    public static boolean verifySign(String packageName, String packageSign) {
        boolean ok = false;
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(packageSign)) {
            if (authorizedCallers.isEmpty()) {
                loadAuthorizedCallers();
            }
            CallerInfo callerInfo = authorizedCallers.get(packageName);
            ok = callerInfo != null && packageSign.equals(callerInfo.apkSign);
        }
        return ok;
    }

    public static String getCallerPackageName(Context context) {
        String packageName = null;
        try {
            // Binder.getCallingUid is the remote caller's uid only during a transaction; several
            // packages can share a uid and only the first is used, while an unknown uid or an
            // error gives null.
            String[] packages = context.getPackageManager().getPackagesForUid(Binder.getCallingUid());
            if (packages != null && packages.length > 0) {
                packageName = packages[0];
            }

        } catch (Exception e) {
            LogBuffer.logFormat("SignChecker", "getCallerPackageName:%s", e.getMessage());
        }

        return packageName;
    }

    public static String getPackageSign(Context context, String packageName) {
        String signature = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Only the first signing certificate is digested; a missing package throws
            // NameNotFoundException, which is logged and gives null.
            if (packageInfo.signatures.length > 0) {
                signature = digestToHex(packageInfo.signatures[0].toByteArray());
            }

        } catch (Exception e) {
            LogBuffer.logFormat("SignChecker", "getPackageSign:%s", e.getMessage());

        }

        return signature;
    }

    private static String digestToHex(byte[] code) {
        String signResult = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            digest.reset();
            digest.update(code);
            byte[] dig = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < dig.length; i++) {
                // Pads one-digit values with a zero, so every digest byte adds two characters.
                if (Integer.toHexString(dig[i] & 255).length() == 1) {
                    sb.append("0").append(Integer.toHexString(dig[i] & 255));
                } else {
                    sb.append(Integer.toHexString(dig[i] & 255));
                }
            }
            signResult = sb.toString();
        } catch (Exception e) {
            // Any failure gives null, which checkCallerSign treats as no signature.
            LogBuffer.logFormat("SignChecker", "", e.getMessage());
        }
        return signResult;
    }

    public static boolean isBypassEnabled() {
        return skipCheck;
    }

    /**
     * Applies to the whole process and affects every later check until it is set again.
     */
    public static void setBypassEnabled(boolean skipCheck) {
        CallerSignChecker.skipCheck = skipCheck;
    }

}
