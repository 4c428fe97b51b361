/*
 * Downloads zip packages into a directory and extracts them, reporting each outcome through a
 * HandleCallBack. One shared instance keeps two maps, one keyed by url and one by zip path, in
 * which a true entry means that key's job is running, so a repeat call only gets onExcute. A
 * download writes the bytes to a .tmp file on a worker thread, optionally checks its MD5, then
 * renames it to the final name. Unzip extracts into a sibling staging directory and then swaps it
 * in. Background outcomes go through doSendHandler to mHander, which calls the callback and clears
 * the key's flag on the Handler's thread.
 */
package com.baidu.duersdk.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.c.a.a.b_2;
import com.c.a.a.h;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.Header;

public class ZipUtil {

    private static ZipUtil mUtil = null;
    private String mRootPath = null;
    private final String TAG = "cys";

    /**
     * Keyed by download url: true while a download for that url is running, false or absent
     * otherwise.
     */
    private Map<String,Boolean> downloadCache = new HashMap<String, Boolean>();
    /**
     * The same running flag for unzip, keyed by the zip file path.
     */
    private Map<String,Boolean> unzipCache = new HashMap<String, Boolean>();



    /**
     * The Handler field is built when the single instance is first created. It is therefore tied
     * to the Looper of the thread making that first call, and that thread must have one.
     */
    public static ZipUtil getInstance() {
        if (mUtil == null) {
            synchronized (ZipUtil.class) {
                if (mUtil == null) {
                    mUtil = new ZipUtil();
                }
            }
        }
        return mUtil;
    }

    /**
     * 下载资源包
     *
     * @param url
     * @param filedir
     * @param fileName
     */
    public void downloadFile(Context context, final String url, final String filedir, final String fileName, final String md5, final boolean isCheckmd5, HandleCallBack callBack) throws Exception {
        // A running download for the same url stops here, before the argument checks, with
        // onExcute and no second request.
        if (downloadCache.containsKey(url) && downloadCache.get(url)){
            callBack.onExcute();
            return;
        }

        // fileName only has to contain ".zip" somewhere, and an MD5 string is required only when
        // checking is on.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName) || !fileName.contains(".zip"))
            throw new IllegalArgumentException("参数传输非法");
        if (isCheckmd5) {
            if (TextUtils.isEmpty(md5)) {
                throw new IllegalArgumentException("参数传输非法");
            }
        }

        // Example: filedir "/d" and fileName "r.zip" give a temp file "/d/r.zip.tmp" and a final
        // file "/d/r.zip". The final file is replaced only after the temp file is complete.
        final String tmpZip = filedir + "/" + fileName + ".tmp";
        final String zipPath = filedir + "/" + fileName;
        b_2 client = new b_2();
        String[] s = { "application/zip"};

        // The url is marked running before the request starts, so overlapping calls for it are
        // turned away until a callback clears the flag.
        downloadCache.put(url, true);

        client.a(url, new h(s) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, final byte[] binaryData) {

                // Writing, hashing and renaming run on a new thread, and their outcome returns
                // through doSendHandler. Null or empty data fails at once below without touching
                // disk.
                if (binaryData != null && binaryData.length > 0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            File file = null;
                            File bf = new File(filedir);
                            if (!bf.exists()) {
                                // mkdir creates only the last directory level, so the parent of
                                // filedir must already exist.
                                bf.mkdir();
                            }
                            file = new File(tmpZip);
                            if (file.exists()) {
                                file.delete();
                            }
                            try {
                                file.createNewFile();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ZipUtil.write(binaryData, file);
                            // write swallows IO errors, so a temp file that is unreadable or empty
                            // here is the only sign that the write failed.
                            if (file.canRead() && file.length() > 0) {
                                File fd = new File(zipPath);
                                // Any older package at the final path is removed before the rename
                                // so the new file takes its place.
                                if (fd.exists()) {
                                    fd.delete();
                                }

                                if (isCheckmd5) {
                                    String info = Md5Util.getFileMD5(file);
                                    // An empty digest means the file could not be hashed, and this
                                    // counts as a failure.
                                    if (TextUtils.isEmpty(info)) {
                                        file.delete();
                                        doSendHandler(DOWN_ON_FAILURE, url, callBack);
                                        return;
                                    }
                                    if (info.equals(md5)) {
                                        AppLogger.d(TAG, "这个是可以使用的压缩包");
                                        boolean isRename = file.renameTo(fd);
                                        if (isRename) {
                                            AppLogger.d(TAG, "下载成功");
                                            file.delete();
                                            doSendHandler(DOWN_ON_SUCCESS, url, callBack);
                                        } else {
                                            AppLogger.d(TAG, "重命名失败");
                                            file.delete();
                                            doSendHandler(DOWN_ON_FAILURE, url, callBack);
                                        }
                                    } else {
                                        AppLogger.d(TAG, "这个压缩包有问题");
                                        file.delete();
                                        doSendHandler(DOWN_ON_FAILURE, url, callBack);
                                    }
                                } else {
                                    boolean isRename = file.renameTo(fd);
                                    if (isRename) {
                                        AppLogger.d(TAG, "下载成功");
                                        file.delete();
                                        doSendHandler(DOWN_ON_SUCCESS, url, callBack);
                                    } else {
                                        AppLogger.d(TAG, "重命名失败");
                                        file.delete();
                                        doSendHandler(DOWN_ON_FAILURE, url, callBack);
                                    }
                                }

                            } else {
                                file.delete();
                                doSendHandler(DOWN_ON_FAILURE, url, callBack);
                            }
                        }
                    }).start();
                } else {
                    // This branch and onFailure below call the callback directly from this method
                    // rather than through mHander, and they clear the flag themselves.
                    downloadCache.put(url, false);
                    callBack.onFailure();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                if (error != null) {
                    AppLogger.d(TAG, "error:" + error);
                } else {
                    AppLogger.d(TAG, "error: null ");
                }

                File file = null;
                file = new File(tmpZip);
                // Only broken leftovers are removed: an unreadable temp file, and a final file
                // that is unreadable or empty. A readable older package stays.
                if (file.exists() && !file.canRead()) {
                    file.delete();
                }

                file = new File(zipPath);
                if (file.exists() && (!file.canRead() || !(file.length() > 0))) {
                    file.delete();
                }
                downloadCache.put(url, false);
                callBack.onFailure();
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                super.onProgress(bytesWritten, totalSize);
            }

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
            }
        });
    }

    /**
     * onExcute is called instead of onSuccess or onFailure when a job for the same key is already
     * running.
     */
    public interface HandleCallBack {
        void onSuccess();
        void onFailure();
        void onExcute();
    }

    /**
     * Message codes for mHander, one for each job type and outcome.
     */
    private final int DOWN_ON_SUCCESS = 3333;
    private final int DOWN_ON_FAILURE = 3334;
    private final int UNZI_ON_SUCCESS = 3335;
    private final int UNZI_ON_FAILURE = 3336;

    /**
     * Each case runs the callback first and then clears the key's running flag, so a later call
     * for the same url or zip path starts a fresh job.
     */
    private Handler mHander = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case DOWN_ON_SUCCESS:
                    ((HandleMSG) msg.obj).handleCallBack.onSuccess();
                    downloadCache.put(((HandleMSG) msg.obj).keyValue, false);
                    break;
                case DOWN_ON_FAILURE:
                    ((HandleMSG) msg.obj).handleCallBack.onFailure();
                    downloadCache.put(((HandleMSG) msg.obj).keyValue, false);
                    break;
                case UNZI_ON_SUCCESS:
                    ((HandleMSG) msg.obj).handleCallBack.onSuccess();
                    unzipCache.put(((HandleMSG) msg.obj).keyValue, false);
                    break;
                case UNZI_ON_FAILURE:
                    ((HandleMSG) msg.obj).handleCallBack.onFailure();
                    unzipCache.put(((HandleMSG) msg.obj).keyValue, false);
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * 解压
     *
     * @param zippath
     *            zip文件路径
     * @param dir
     *            解压到的目录
     */
    public void unzip(final Context context, final String dir, final String zippath,  HandleCallBack callBack) {

        // The key is the zip path, so the same zip unpacked to two directories at once is still
        // turned away.
        if (unzipCache.containsKey(zippath) && unzipCache.get(zippath)){
            callBack.onExcute();
        } else {

            // Example: dir "/a/res" gives a staging directory "/a/restmp/" and a target "/a/res/".
            // dir must not end with a slash, or the staging directory would fall inside the target
            // that is removed before the swap.
            final String tmpUnzipDir = dir + "tmp/";
            final String relUnzipDir = dir + "/";

            unzipCache.put(zippath, true);

            // Extraction runs in doInBackground, and outcomes are reported through doSendHandler
            // rather than through the task's result.
            new AsyncTask<String, Integer, Boolean>() {

                @Override
                protected Boolean doInBackground(String... params) {

                    try {

                        File file = null;
                        File relFIle = new File(relUnzipDir);
                        File tmp = new File(tmpUnzipDir);
                        file = new File(zippath);
                        // A missing zip reports failure at once.
                        if (!file.exists()) {
                            doSendHandler(UNZI_ON_FAILURE, zippath, callBack);
                            return false;
                        }

                        try {
                            // Extracting into a fresh staging directory and swapping it in
                            // afterwards keeps the old contents in place if extraction fails
                            // partway.
                            FileUtil.removeDirectory(tmp);
                            Unzip(zippath, tmpUnzipDir);

                            FileUtil.removeDirectory(relFIle);
                            tmp.renameTo(relFIle);
                            // The zip is deleted after both success and failure, so a retry needs
                            // a new download.
                            file.delete();
                            doSendHandler(UNZI_ON_SUCCESS, zippath, callBack);
                        } catch (IOException e) {
                            e.printStackTrace();
                            FileUtil.removeDirectory(tmp);
                            file.delete();
                            doSendHandler(UNZI_ON_FAILURE, zippath, callBack);
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    return false;
                }

            }.execute("");
        }
    }

    /**
     * 解压方法 用于解析zip文件
     * @param fileName
     * @param outdir
     * @throws IOException
     */
    private void Unzip(String fileName, String outdir) throws IOException {

        // Each entry is written to outdir plus the entry name, so outdir must end with a
        // separator; unzip passes a path ending in "tmp/".
        InputStream is = new FileInputStream(fileName);
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is));
        // 条目路径必须位于解压目录内
        String canonicalOutdir = new File(outdir).getCanonicalPath() + File.separator;
        ZipEntry ze;
        while ((ze = zis.getNextEntry()) != null) {
            AppLogger.i("Unzip: ", "=" + ze);
            byte[] buffer = new byte[4096];
            int count;
            String filename = ze.getName();
            File fmd = new File(outdir + filename);
            // Example: outdir "/a/restmp/" with entry "../x" resolves to "/a/x", which lacks the
            // prefix, so extraction stops with an IOException. The trailing separator keeps a
            // sibling such as "/a/restmp2" from passing the check.
            if (!fmd.getCanonicalPath().startsWith(canonicalOutdir)) {
                zis.close();
                throw new IOException("Illegal zip entry: " + filename);
            }
            // Directory entries are only created, never written. Files in a directory that has no
            // entry of its own get their parent directories created before writing.
            if (ze.isDirectory()) {
                if (!fmd.exists()) {
                    fmd.mkdirs();
                }
                continue;
            }
            if (fmd.exists()) {
                fmd.delete();
            }
            fmd.getParentFile().mkdirs();
            fmd.createNewFile();
            FileOutputStream fout = new FileOutputStream(fmd);
            BufferedOutputStream os = new BufferedOutputStream(fout, 4096);
            // read returns -1 at the end of the current entry, not of the archive, so each loop
            // copies exactly one entry.
            while ((count = zis.read(buffer, 0, 4096)) != -1) {
                os.write(buffer, 0, count);
            }
            os.flush();
            os.close();
        }
        // Closing the ZipInputStream also closes the wrapped FileInputStream.
        zis.close();
    }

    /**
     * Pairs the cache key with its callback, so mHander knows which flag to clear after calling
     * back.
     */
    private class HandleMSG {
        String keyValue;
        HandleCallBack handleCallBack;
    }

    /**
     * url holds the download url for download messages and the zip path for unzip messages.
     */
    private void doSendHandler(int what, String url, HandleCallBack callBack) {
        HandleMSG handleMSG = new HandleMSG();
        handleMSG.keyValue = url;
        handleMSG.handleCallBack = callBack;

        Message msg = new Message();
        msg.what = what;
        msg.obj = handleMSG;
        mHander.sendMessage(msg);
    }

    /**
     * IO errors are printed and swallowed. The caller detects a failed write from the file's
     * readability and length.
     */
    private static void write(byte[] buffer, File file) {
        if (buffer == null)
            throw new NullPointerException("bytes is null");
        if (file == null)
            throw new NullPointerException("file is null");
        BufferedOutputStream output = null;
        try {
            output = new BufferedOutputStream(new FileOutputStream(file));
            output.write(buffer);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(output);
        }
    }

    /**
     * An error on close is ignored, so a close failure never replaces the outcome of the write.
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
            // ignore
        }
    }

}
