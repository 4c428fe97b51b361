/*
 * Stores and loads short string values as AES-encrypted files in a hidden .secIds folder inside
 * the external Download directory, each file named by the MD5 of its key plus ".cfg". Both
 * directions need the WRITE_EXTERNAL_STORAGE permission. Each quietly does nothing, or returns an
 * empty string, when that permission is missing, the directory cannot be resolved or the data is
 * empty.
 */
package org.velreren.context.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.crypto.AesUtils;
import org.velreren.basecore.crypto.Md5Utils;
import org.velreren.basecore.file.FileUtils;
import org.velreren.basecore.storage.StorageUtils;

public class SecretIdStorage {
    public static void saveSecretData(Context context, String key, String value) {
        // An empty key or value writes nothing, so callers cannot clear an entry through this
        // method.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }

        boolean hasWritePermission = android.support.v4.content.ContextCompat.checkSelfPermission(context,
                "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;

        if (hasWritePermission) {
            File downloadDir;
            try {
                downloadDir = StorageUtils.getExternalDir(context, Environment.DIRECTORY_DOWNLOADS);
            } catch (Exception e) {
                return;
            }

            if (downloadDir == null) {
                return;
            }
            // The folder is created on the first save.
            File target = new File(downloadDir, ".secIds");
            if (!target.exists()) {
                target.mkdirs();
            }
            DebugLog.log("SecretSaver",
                    "save data key: " + key + ", value: " + value + " to sdcard with AES encrypt");
            String encrypted = AesUtils.encrypt(value);
            if (!TextUtils.isEmpty(encrypted)) {
                // Hashing the key gives a fixed-length hex file name, so a key such as imei_v1.txt
                // never appears in plain text on disk.
                String targetName = Md5Utils.md5(key) + ".cfg";
                FileUtils.writeFile(encrypted, new File(target, targetName).getAbsolutePath());
            }
        }
    }

    public static String loadSecretData(Context context, String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }

        // 检查权限
        boolean hasWritePermission = android.support.v4.content.ContextCompat.checkSelfPermission(context,
                "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;

        // decrypted starts empty, so the exception path and a failed decryption both yield an
        // empty string.
        String decrypted = "";
        if (!hasWritePermission) {
            return "";
        }
        File downloadDir;
        try {
            downloadDir = StorageUtils.getExternalDir(context, Environment.DIRECTORY_DOWNLOADS);
        } catch (Exception e) {
            return decrypted;
        }

        // 如果下载目录不存在，返回空字符串
        if (downloadDir == null) {
            return "";
        }
        DebugLog.log("SecretSaver", "get data key: " + key + " from sdcard with AES decrypt");
        File d = new File(downloadDir, ".secIds");
        if (d.exists()) {
            // The file name must be derived exactly as in saveSecretData, or stored values cannot
            // be found.
            String keyName = Md5Utils.md5(key) + ".cfg";
            String value = FileUtils.readFile(new File(d, keyName).getAbsolutePath());
            if (!TextUtils.isEmpty(value)) {
                decrypted = AesUtils.decrypt(value);
            }
            // An empty decryption result, as well as a missing file, falls through to the final
            // empty return.
            if (!TextUtils.isEmpty(decrypted)) {
                DebugLog.log("SecretSaver",
                        "get data key: " + key + ", value: " + decrypted + " from sdcard with AES decrypt");
                return decrypted;
            }
        }
        return "";
    }
}
