/*
 * Places two native library files in the app's private "libs" directory by extracting each from a
 * zip archive. When isAssetsSO is set, the archives are first copied out of the APK assets, into
 * libsTemp if isEnableUpzipSO is also set and otherwise straight into the libs directory; when it
 * is not set, they are read from the app's native library directory. With isEnableUpzipSO set, the
 * value from MD5Util.getFileMD5String for each archive is compared with the one saved in the "asr"
 * SharedPreferences, and that library is extracted only when the two differ or its target file is
 * missing. The helpers return 0 for success and 1 for failure instead of throwing.
 */
package com.baidu.speech.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压so库.
 */
public class UnzipSoLibrary {

    private static final String TAG = "UnzipSoLibrary";
    /**
     * When true, copyLibrarys runs first so the library files come from the APK assets.
     */
    public static boolean isAssetsSO = false;
    /**
     * When false, unzipLibrary does no extraction or hashing at all.
     */
    public static boolean isEnableUpzipSO = true;

    /**
     * Streams the asset into desFilePath/desFileName in 1 KB chunks, creating the directory if it
     * is absent and replacing any existing file. Returns 0 on success, or 1 after logging any
     * exception.
     */
    private static int copyAssetsLibFile(Context context, String assetsLibFileName, String desFilePath,
                                         String desFileName) {
        int desFileExistence = 0;
        AssetManager assetManager = context.getAssets();
        try {
            File filePath = new File(desFilePath);
            if (!filePath.exists()) {
                filePath.mkdirs();
                L.d(TAG, "make desFilePath");
            }
            // exec starts the chmod process and returns without waiting for it to finish.
            Runtime.getRuntime().exec("chmod 755 " + desFilePath);
            InputStream is = assetManager.open(assetsLibFileName);
            String fileName = desFilePath + "/" + desFileName;
            OutputStream os = new FileOutputStream(fileName);
            byte[] buffer = new byte[1024];
            while (true) {
                int count = is.read(buffer);
                if (count == -1) {
                    break;
                }
                // Writes only the count actually read, so a short final chunk is copied exactly.
                os.write(buffer, 0, count);
            }
            is.close();
            os.flush();
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, new StringBuilder().append("copyAssetsLibFile Error").append(e.getMessage()).toString());
            desFileExistence = 1;
        }
        return desFileExistence;
    }

    /**
     * Both status codes are only logged, so a failed first copy neither stops the second nor
     * reaches the caller.
     */
    public static void copyLibrarys(Context context, String destDir) {
        int statusBaiduSpeechSDK = copyAssetsLibFile(context, "libBaiduSpeechSDK.so", destDir, "libBaiduSpeechSDK.so");
        int statusbdEASRAndroid = copyAssetsLibFile(context, "libbdEASRAndroid.so", destDir, "libbdEASRAndroid.so");
        L.d(TAG, "statusBaiduSpeechSDK=" + statusBaiduSpeechSDK);
        L.d(TAG, "statusbdEASRAndroid=" + statusbdEASRAndroid);
    }

    /**
     * Writes the content of the archive's entries to destPath/destFileName through a 2 KB buffer,
     * creating destPath if needed. Returns 0 on success or 1 on any exception.
     */
    private static int unZip(String srcFileFullPath, String destPath, String destFileName) {
        int unZipExistence = 0;
        try {
            File fileDir = new File(destPath);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            L.d(TAG, "unZip fileName=" + srcFileFullPath);
            ZipFile zipfile = new ZipFile(srcFileFullPath);
            Enumeration<?> zipEnum = zipfile.entries();
            while (zipEnum.hasMoreElements()) {
                ZipEntry e = (ZipEntry) zipEnum.nextElement();
                BufferedInputStream bi = new BufferedInputStream(zipfile.getInputStream(e));
                byte[] readContent = new byte[2048];
                FileOutputStream fos = new FileOutputStream(destPath + "/" + destFileName);
                BufferedOutputStream bos = new BufferedOutputStream(fos, 2048);
                while (true) {
                    int readCount = bi.read(readContent, 0, 2048);
                    if (readCount == -1) {
                        break;
                    }
                    bos.write(readContent, 0, readCount);
                }
                bos.flush();
                bos.close();
                bi.close();
                fos.close();
            }
            zipfile.close();
        } catch (Exception e2) {
            L.e(TAG, new StringBuilder().append("unzip Error").append(e2.getMessage()).toString());
            unZipExistence = 1;
        }
        // Logged on both success and failure.
        L.d(TAG, new StringBuilder().append("unZipFileName=").append(destFileName).toString());
        return unZipExistence;
    }

    public static void unzipLibrary(Context context) {
        // Directory of libraries installed with the APK; the archives are read from here when
        // isAssetsSO is false.
        String libPath = context.getApplicationInfo().nativeLibraryDir;
        String packName = context.getPackageName();
        // getDir creates the directory if it is absent; its path is where the extracted files go.
        File dir = context.getDir("libs", Context.MODE_PRIVATE);
        String privateLibPath = dir.getAbsolutePath();
        String assetsLibPath = privateLibPath;
        if (isAssetsSO) {
            if (isEnableUpzipSO) {
                // Keeps copied archives under a path built from the package name, apart from the
                // extracted files in privateLibPath.
                assetsLibPath = "/data/data/" + packName + "/libsTemp";
            }
            copyLibrarys(context, assetsLibPath);
        }
        if (isEnableUpzipSO) {
            // Source archive paths for the first and second library, in libsTemp when assets were
            // copied and otherwise in the native library directory.
            String assetsLibFullPath = (isAssetsSO ? assetsLibPath : libPath) + "/libBaiduSpeechSDK.so";
            String desLibFullPath = (isAssetsSO ? assetsLibPath : libPath) + "/libbdEASRAndroid.so";
            File assetsLibFullPathFile = new File(assetsLibFullPath);
            File desLibFullPathFile = new File(desLibFullPath);
            File unZipLibFile = new File(privateLibPath + "/libBaiduSpeechSDK.so");
            File libbdEasrAndroidFile = new File(privateLibPath + "/libbdEASRAndroid.so");
            // Stays empty when the source file is missing or hashing throws.
            String libBaiduSpeechSDK_MD5 = "";
            String libbdEASRAndroid_MD5 = "";
            try {
                if (assetsLibFullPathFile.exists()) {
                    libBaiduSpeechSDK_MD5 = MD5Util.getFileMD5String(assetsLibFullPathFile);
                    L.d(TAG, "libBaiduSpeechSDK_MD5: " + libBaiduSpeechSDK_MD5);
                } else {
                    L.e(TAG, "no found so: " + assetsLibFullPath);
                }
                if (desLibFullPathFile.exists()) {
                    libbdEASRAndroid_MD5 = MD5Util.getFileMD5String(desLibFullPathFile);
                    L.d(TAG, "libbdEASRAndroid_MD5: " + libbdEASRAndroid_MD5);
                } else {
                    L.e(TAG, "no found so: " + desLibFullPath);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            SharedPreferences preferences = context.getSharedPreferences("asr", Context.MODE_PRIVATE);
            // Nothing is stored on the first run, so these defaults stand in for the old values in
            // the comparison below.
            String oldMD5_libBaiduSpeechSDK = preferences.getString("libBaiduSpeechSDK_MD5", "a");
            String oldMD5_libbdEASRAndroid = preferences.getString("libbdEASRAndroid_MD5", "b");
            // Extraction runs when the source hash changed or the target file is gone. The new
            // hash is stored only after a successful unzip, so a failed unzip is retried on the
            // next run.
            if (!oldMD5_libBaiduSpeechSDK.equals(libBaiduSpeechSDK_MD5) || !unZipLibFile.exists()) {
                int unzip_libBaiduSpeechSDK = unZip(assetsLibFullPath, privateLibPath, "libBaiduSpeechSDK.so");
                L.d(TAG, "unzip libBaiduSpeechSDK =" + unzip_libBaiduSpeechSDK);
                if (unzip_libBaiduSpeechSDK == 0) {
                    preferences.edit().putString("libBaiduSpeechSDK_MD5", libBaiduSpeechSDK_MD5).commit();
                }
            }
            // Same check for the second library, independent of how the first one went.
            if (!oldMD5_libbdEASRAndroid.equals(libbdEASRAndroid_MD5) || !libbdEasrAndroidFile.exists()) {
                int unzip_libbdEASRAndroid = unZip(desLibFullPath, privateLibPath, "libbdEASRAndroid.so");
                L.d(TAG, "unzip libbdEASRAndroid =" + unzip_libbdEASRAndroid);
                if (unzip_libbdEASRAndroid == 0) {
                    // commit writes synchronously; its boolean result is ignored.
                    preferences.edit().putString("libbdEASRAndroid_MD5", libbdEASRAndroid_MD5).commit();
                }
            }
        }
    }
}
