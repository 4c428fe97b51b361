/*
 * Resolves a persistent device id (qyId) by checking, in order, an in-memory field, two
 * SharedPreferences stores and files on external storage, and derives one from the IMEI, a
 * MAC-address MD5 or an OpenUDID only when all of these are empty. Each source getter follows the
 * same pattern. With useCache it tries its memory field, then IdSpUtils, then readStoredId.
 * Otherwise it queries DeviceInfo and writes any non-empty result back to memory, IdSpUtils and
 * SecretIdStorage. The value "0" is treated like an empty id throughout.
 */
package org.velreren.context.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.crypto.Md5Utils;
import org.velreren.basecore.file.FileUtils;
import org.velreren.basecore.storage.StorageUtils;
import org.velreren.basecore.utils.IdSpUtils;
import org.velreren.basecore.utils.SharedPreferencesUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.context.DeviceInfo;

public class QiyiIdManager {
    /**
     * qyId is the in-memory copy that getQiyiId returns first; saveQiyiId, updateQiyiId and the
     * fallback paths of getQiyiId set it.
     */
    private static String qyId = "";
    /**
     * Per-source caches, each filled by its matching getter; an empty string means the source has
     * not been loaded yet.
     */
    private static String imeiV1Cache = "";
    private static String openUdidCache = "";
    private static String macMd5Cache = "";

    public static void saveQiyiId(Context context, String qyId) {
        // Empty or "0" ids are ignored, so a failed lookup never overwrites a stored id.
        if (StringUtils.isEmpty(qyId) || TextUtils.equals("0", qyId)) {
            return;
        }
        // The id goes to memory, IdSpUtils and the encrypted file store, so any of the three can
        // restore it later.
        QiyiIdManager.qyId = qyId;
        IdSpUtils.saveValue(context, "", qyId);
        saveIdToSdcard(context, qyId, "");
        DebugLog.logValues("", "", qyId);
    }

    /**
     * Unlike saveQiyiId, updateQiyiId changes only the memory copy; persisted storage keeps the
     * previous id until saveQiyiId runs.
     */
    public static void updateQiyiId(String newId) {
        if (TextUtils.isEmpty(newId) || TextUtils.equals("0", newId)) {
            return;
        }
        DebugLog.log("", "update qyid from " + qyId + "" + newId);
        qyId = newId;
    }

    /**
     * getQiyiId returns the first value that is neither empty nor "0", taken from memory, the
     * IdSpUtils store, the older SharedPreferencesUtils store, then readStoredId, and generates a
     * new id only if all of these fail.
     */
    public static String getQiyiId(Context context) {
        String id = qyId;
        if (!TextUtils.isEmpty(id)) {
            DebugLog.logValues("", "getQiyiId:from memory: ", id);
            return id;
        }
        String newId = IdSpUtils.getValue(context, "");
        if (TextUtils.isEmpty(newId) || TextUtils.equals("0", newId)) {
            String oldId = SharedPreferencesUtils.getString(context, "", "");
            if (TextUtils.isEmpty(oldId) || TextUtils.equals("0", oldId)) {
                String idFromSd = readStoredId(context, "");
                if (TextUtils.isEmpty(idFromSd) || TextUtils.equals("0", idFromSd)) {
                    // The generated id is not assigned to qyId here; generateQyIdBySelf stores it
                    // through saveQiyiId, and only when it is usable.
                    idFromSd = generateQyIdBySelf(context);
                    DebugLog.logValues("", "", idFromSd);
                    return idFromSd;
                } else {
                    DebugLog.logValues("", "getQiyiId:from sdcard file: ", idFromSd);
                    // An id recovered from a file is copied into IdSpUtils, so the next cold start
                    // finds it in preferences without reading storage.
                    IdSpUtils.saveValue(context, "", idFromSd);
                    qyId = idFromSd;
                    return idFromSd;
                }
            } else {
                DebugLog.logValues("", "getQiyiId:from old sp file: ", oldId);
                // A value from the old store is cached in memory but not copied into the new
                // store.
                qyId = oldId;
                return oldId;
            }
        } else {
            DebugLog.logValues("", "getQiyiId:from new sp file: ", newId);
            qyId = newId;
            return newId;
        }
    }

    /**
     * With useCache false, memory, preferences and files are skipped and DeviceInfo is queried
     * directly; the result is persisted only when non-empty, and normalizeId turns an empty result
     * into "0".
     */
    private static String getImeiV1(Context context, boolean useCache, boolean withPermission) {
        if (useCache) {
            if (!TextUtils.isEmpty(imeiV1Cache)) {
                DebugLog.logValues("", "getImeiV1 from memory:", imeiV1Cache);
                return normalizeId(imeiV1Cache);
            }
            String imeiFromSp = IdSpUtils.getValue(context, "imei_v1");
            if (!TextUtils.isEmpty(imeiFromSp)) {
                imeiV1Cache = imeiFromSp;
                DebugLog.logValues("", "getImeiV1 from sp:", imeiV1Cache);
                return normalizeId(imeiV1Cache);
            }
            String imeiFromFile = readStoredId(context, "imei_v1.txt");
            if (!TextUtils.isEmpty(imeiFromFile)) {
                IdSpUtils.saveValue(context, "imei_v1", imeiFromFile);
                imeiV1Cache = imeiFromFile;
                DebugLog.logValues("", "getImeiV1 from sdcard: ", imeiV1Cache);
                return normalizeId(imeiV1Cache);
            }
        }

        String imei = DeviceInfo.getImei(context);
        DebugLog.logValues("", "getImeiV1 from system api: ", imei);
        if (TextUtils.isEmpty(imei) && withPermission) {
            imei = "";
        }
        if (!TextUtils.isEmpty(imei)) {
            imeiV1Cache = imei;
            IdSpUtils.saveValue(context, "imei_v1", imei);
            saveIdToSdcard(context, imei, "imei_v1.txt");
        }
        return normalizeId(imei);
    }

    private static String getMacAddrMd5V1(Context context, boolean useCache, boolean withPermission) {
        String md5 = "";
        if (useCache) {
            if (!TextUtils.isEmpty(macMd5Cache)) {
                DebugLog.logValues("", "getMacAddrMd5V1 from memory:", macMd5Cache);
                return normalizeId(macMd5Cache);
            }

            String spValue = IdSpUtils.getValue(context, "");
            if (!TextUtils.isEmpty(spValue)) {
                macMd5Cache = spValue;
                DebugLog.logValues("", "", macMd5Cache);
                return normalizeId(macMd5Cache);
            }

            String fileValue = readStoredId(context, "md5_mac_v1x.txt");
            if (!TextUtils.isEmpty(fileValue)) {
                IdSpUtils.saveValue(context, "", fileValue);
                macMd5Cache = fileValue;
                DebugLog.logValues("", "getMacAddrMd5V1 from sdcard: ", macMd5Cache);
                return normalizeId(macMd5Cache);
            }
        }

        String macAddr = DeviceInfo.getMacAddress(context);
        // Hyphens, colons and spaces are removed and letters upper-cased before hashing, so
        // aa:bb:cc:dd:ee:ff and AA-BB-CC-DD-EE-FF both hash the string AABBCCDDEEFF and give the
        // same MD5.
        String normalized = macAddr.replaceAll("-", "").replaceAll(":", "").replaceAll(" ", "").toUpperCase();
        if (!TextUtils.isEmpty(normalized)) {
            md5 = Md5Utils.md5(normalized);
        }
        DebugLog.logValues("", "getMacAddrMd5V1 from api: macAddr=", macAddr, ", md5 value=", md5);
        if (TextUtils.isEmpty(md5) && withPermission) {
            md5 = "";
        }
        if (!TextUtils.isEmpty(md5)) {
            macMd5Cache = md5;
            IdSpUtils.saveValue(context, "", md5);
            saveIdToSdcard(context, md5, "md5_mac_v1x.txt");
        }
        return normalizeId(md5);
    }

    /**
     * Cached values are returned through normalizeId, but the API path returns an empty string
     * rather than "0" when no OpenUDID is available.
     */
    private static String getOpenUdidV1(Context context, boolean useCache) {
        if (useCache) {
            if (!TextUtils.isEmpty(openUdidCache)) {
                DebugLog.logValues("", "getOpenUDIDV1 from memory:", openUdidCache);
                return normalizeId(openUdidCache);
            }

            String spValue = IdSpUtils.getValue(context, "openudid_v1");
            if (!TextUtils.isEmpty(spValue)) {
                openUdidCache = spValue;
                DebugLog.logValues("", "getOpenUDIDV1 from sp:", openUdidCache);
                return normalizeId(openUdidCache);
            }

            String fileValue = readStoredId(context, "openudid_v1.txt");
            if (!TextUtils.isEmpty(fileValue)) {
                IdSpUtils.saveValue(context, "openudid_v1", fileValue);
                openUdidCache = fileValue;
                DebugLog.logValues("", "getOpenUDIDV1 from sdcard: ", openUdidCache);
                return normalizeId(openUdidCache);
            }
        }

        String openUdid = DeviceInfo.getOpenUdid(context);
        DebugLog.logValues("", "getOpenUDIDV1 from api: ", openUdid);
        if (!TextUtils.isEmpty(openUdid)) {
            openUdidCache = openUdid;
            IdSpUtils.saveValue(context, "openudid_v1", openUdidCache);
            saveIdToSdcard(context, openUdidCache, "openudid_v1.txt");
        } else {
            openUdid = "";
        }
        return openUdid;
    }

    /**
     * generateQyIdBySelf tries the IMEI, then the MAC MD5, then the OpenUDID, first from the
     * caches and then, if nothing usable came back, straight from the system APIs. An IMEI is
     * passed through StringUtils.hash before use, while the MAC MD5 and the OpenUDID are used as
     * they are.
     */
    private static String generateQyIdBySelf(Context context) {
        String imei;
        String idSource = getImeiV1(context, true, false);
        // getImeiV1 returns "0" rather than empty when nothing is found, so both checks are needed
        // to move on to the next source.
        if (!TextUtils.isEmpty(idSource) && !TextUtils.equals("0", idSource)) {
            imei = StringUtils.hash(idSource);
            DebugLog.logValues("", "generateQyIdBySelf: imei=", idSource);
        } else {

            idSource = getMacAddrMd5V1(context, true, false);
            if (!TextUtils.isEmpty(idSource) && !TextUtils.equals("0", idSource)) {
                imei = idSource;
                DebugLog.logValues("", "genearateQyIdBySelf: mac address=", idSource);
            } else {

                idSource = getOpenUdidV1(context, true);
                imei = idSource;
                DebugLog.logValues("", "genearateQyIdBySelf: openudid=", idSource);
            }
        }
        if (TextUtils.isEmpty(imei) || TextUtils.equals("0", imei)) {
            // Nothing usable from the caches, query the system directly
            idSource = getImeiV1(context, false, false);
            if (!TextUtils.isEmpty(idSource) && !TextUtils.equals("0", idSource)) {
                imei = StringUtils.hash(idSource);
                DebugLog.logValues("", "generateQyIdBySelf from api: imei=", idSource);
            } else {

                idSource = getMacAddrMd5V1(context, false, false);
                if (!TextUtils.isEmpty(idSource) && !TextUtils.equals("0", idSource)) {
                    imei = idSource;
                    DebugLog.logValues("", "genearateQyIdBySelf from api: mac address=", idSource);
                } else {

                    idSource = getOpenUdidV1(context, false);
                    imei = idSource;
                    DebugLog.logValues("", "genearateQyIdBySelf from api: openudid=", idSource);
                }
            }
            // An id from the direct queries is saved only if usable; otherwise the empty or "0"
            // value is returned unsaved, so the next getQiyiId call runs generation again.
            if (!TextUtils.isEmpty(imei) && !TextUtils.equals("0", imei)) {
                saveQiyiId(context, imei);
            }
        } else {
            // An id derived from cached sources is already usable here and is saved to every
            // store.
            saveQiyiId(context, imei);
        }
        return imei;
    }

    /**
     * normalizeId maps empty values and "0" to the single value "0", so callers compare against
     * one value.
     */
    private static String normalizeId(String value) {
        if (StringUtils.isEmpty(value) || "0".equals(value)) {
            return "0";
        }
        return value;
    }

    /**
     * The id goes through SecretIdStorage, which writes an encrypted copy under the .secIds
     * folder, not a plain file in .ids.
     */
    private static void saveIdToSdcard(Context context, String value, String fileName) {
        SecretIdStorage.saveSecretData(context, fileName, value);
    }

    /**
     * readStoredId prefers the plain file under Download/.ids and falls back to the encrypted
     * .secIds copy; a missing or empty result becomes an empty string.
     */
    private static String readStoredId(Context context, String fileName) {
        String result = readIdFromSdcard(context, fileName);
        if (TextUtils.isEmpty(result)) {
            result = SecretIdStorage.loadSecretData(context, fileName);
        }
        return TextUtils.isEmpty(result) ? "" : result;
    }

    private static String readIdFromSdcard(Context context, String fileName) {
        // Reading proceeds only when this lookup for WRITE_EXTERNAL_STORAGE equals
        // PERMISSION_GRANTED; otherwise no stored id is reported.
        boolean hasStoragePermission = android.support.v4.content.a_2.b(context,
                "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;

        if (!hasStoragePermission) {
            return "";
        }

        File downloadDir;
        // Any exception while resolving the Download directory is treated as if no stored id
        // existed.
        try {
            downloadDir = StorageUtils.getExternalDir(context, Environment.DIRECTORY_DOWNLOADS);
        } catch (Exception e) {
            return "";
        }

        if (downloadDir == null) {
            return "";
        }
        // Only a file already present in the hidden .ids folder is read; nothing in this class
        // creates or writes that folder.
        File idsDir = new File(downloadDir, ".ids");
        if (idsDir.exists()) {
            File target = new File(idsDir, fileName);
            if (target.exists()) {
                String data = FileUtils.readFile(target.getAbsolutePath());
                if (!TextUtils.isEmpty(data)) {
                    return data;
                }
            }
        }
        return "";
    }
}
