/*
 * Manages splash-screen pictures cached as files in a StartPic folder under external storage, or
 * under internal storage when external storage is not available. refresh reads the local JSON
 * config once, then on a background task reads the current picture list from the native API and
 * deletes files whose end time has passed. When that task finishes, buildDownloadTasks maps each
 * valid server entry to one file per URL, downloads those not already cached, writes the server
 * list as the new config and calls release, which clears the singleton. getNextPicturePath uses
 * only the files on disk: it keeps those whose time window in the name contains now, and rotates
 * through them using an index stored in default SharedPreferences. File names carry start time,
 * end time, index, type and qpId separated by underscores, and the rotation and the cleanup both
 * parse that format.
 */
package com.iqiyi.vr.ui.features.startpicture;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iqiyi.vr.common.download.DownloadItem;
import com.iqiyi.vr.common.download.DownloadTask;
import com.iqiyi.vr.common.download.UrlDownloadManager;
import com.iqiyi.vr.common.task.Task2;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.tvapi.wrapper.api.MainApiImpl;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;
import com.iqiyi.vr.tvapi.wrapper.common.VrApiClient;
import com.iqiyi.vr.ui.features.other.ThreadTaskManager;
import com.iqiyi.vr.utils.compressUtils.IoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;

public class StartPictureManager implements DownloadTask.Listener {
    private static final String TAG = "StartPictureManager";
    /**
     * Stores the file index returned by the last getNextPicturePath call; -1 means none has been
     * shown yet.
     */
    private static final String PREFRENCE_KEY_LAST_INDEX = "PREFRENCE_KEY_LAST_INDEX";
    /**
     * getNextPicturePath ignores files of this many bytes or fewer, and buildDownloadTasks
     * downloads them again instead of reusing them.
     */
    private static final int MIN_PIC_SIZE = 1024;
    private Context appContext;
    /**
     * Parsed local config; only its first three entries are copied into localPictures.
     */
    private JSONArray config;
    private String configFilePath;
    private String picDir;
    /**
     * URL count of the server entry currently being turned into tasks; overwritten for each entry.
     */
    private int urlCount = 0;

    /**
     * Entries saved by the previous run; buildDownloadTasks reuses a cached file only if its URL
     * appears in this list's JSON text.
     */
    private ArrayList<PictureInfo> localPictures = new ArrayList<>();
    /**
     * Server pictures whose end date is after today; filled on the worker thread and later written
     * out as the new config.
     */
    private ArrayList<PictureInfo> serverPictures = new ArrayList<>();
    private ArrayList<PictureDownloadTask> downloadTasks = new ArrayList<>();
    private static StartPictureManager instance;

    /**
     * Captured once at construction, so isAfterToday compares against the day this instance was
     * created.
     */
    private Date today = new Date(System.currentTimeMillis());

    private int maxCount = 100;
    /**
     * Set once a config file has been read, even if parsing failed; a missing file returns before
     * this is set, so the next call checks for the file again.
     */
    private boolean configLoaded = false;


    /**
     * 构造
     */
    protected StartPictureManager(Context context) {
        appContext = context.getApplicationContext();

        // getExternalFilesDir returns null when external storage is not available, so the internal
        // files directory is used instead.
        File extentFilesDir = context.getExternalFilesDir("Resources");
        if (extentFilesDir == null) {
            extentFilesDir = context.getFilesDir();
        }
        picDir = extentFilesDir.getPath() + File.separator + "StartPic" + File.separator;
        configFilePath = picDir + "StartPic.json";
    }

    /**
     * Created on first use; after release clears it, the next call builds a fresh manager with
     * empty lists and a new today value.
     */
    public static StartPictureManager getInstance(Context context) {
        if (instance == null) {
            instance = new StartPictureManager(context);
        }

        return instance;
    }

    /**
     * Returns at once; the work finishes on a worker thread and in the task callback.
     */
    public void refresh(){
        requestPictures();
    }

    /**
     * Nulls the lists and the context, so this object can't be used afterwards and callers must
     * call getInstance again.
     */
    public void release() {
        localPictures.clear();
        localPictures = null;
        serverPictures.clear();
        serverPictures = null;
        downloadTasks.clear();
        downloadTasks = null;
        appContext = null;
        config = null;
        instance = null;
    }

    /**
     * 获取下一张启动图的路径，没有可用的启动图时返回空字符串
     */
    public String getNextPicturePath() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        int index = preferences.getInt(PREFRENCE_KEY_LAST_INDEX, -1);


        // Seconds since the epoch, the same unit as the times in file names and the server's start
        // and end times.
        long currentTime = System.currentTimeMillis() / 1000;
        File dir = new File(picDir);
        SparseArray<File> validFiles = new SparseArray<>();
        validFiles.clear();

        if ((null != dir.listFiles()) && (dir.listFiles().length != 0)) {
            for (File f : dir.listFiles()) {
                if (!f.getName().endsWith(".json")) {
                    long size = f.length();
                    if (size > MIN_PIC_SIZE) {
                        String fileName = f.getName();
                        // Example: 100_200_1_a_x.jpg splits into 100, 200, 1_... wait no: into
                        // 100, 200, 1, a and x.jpg, giving start 100, end 200 and index 1.
                        String[] fileNamestrs = fileName.split("_");
                        // Names with fewer than three parts have no index and are skipped.
                        if (fileNamestrs.length <= 2) {
                            continue;
                        }

                        // Every other non-JSON file in the folder must start with two numeric
                        // parts, or parsing throws out of this method.
                        long startTime = Long.parseLong(fileNamestrs[0]);
                        long endTime = Long.parseLong(fileNamestrs[1]);
                        // Only the first character of the third part is read, so indexes are
                        // single digits from 0 to 9.
                        int fileIndex = Integer.parseInt(fileNamestrs[2].substring(0, 1));
                        // Both bounds are exclusive; two valid files with the same index keep
                        // whichever one listFiles returns last.
                        if (currentTime > startTime && currentTime < endTime) {
                            validFiles.put(fileIndex, f);
                        }
                    }
                }
            }

            /*从上次显示的下一张开始轮换*/

            if (validFiles.size() > 0 && validFiles.keyAt(validFiles.size() - 1) > index) {
                // Walks the keys after the last shown index up to the highest key present.
                for (int i = index + 1; i <= validFiles.keyAt(validFiles.size() - 1); i++) {
                    // Example: with valid keys 0 and 2 and a stored index of 0, this returns the
                    // index-2 file and stores 2; the next call takes the else branch below and
                    // returns index 0.
                    File fileItem = validFiles.get(i);
                    if (fileItem != null) {
                        preferences.edit().putInt(PREFRENCE_KEY_LAST_INDEX, i).apply();
                        return fileItem.getAbsolutePath();
                    }
                }

                File firstFile = validFiles.get(0);
                if (firstFile != null) {
                    preferences.edit().putInt(PREFRENCE_KEY_LAST_INDEX, 0).apply();
                    return firstFile.getAbsolutePath();
                }
            } else if (validFiles.size() > 0) {
                // The stored index is at or past the highest valid key, so the walk restarts at 0
                // and returns the lowest valid index.
                for (int i = 0; i <= validFiles.keyAt(validFiles.size() - 1); i++) {
                    File fileItem = validFiles.get(i);
                    if (fileItem != null) {
                        preferences.edit().putInt(PREFRENCE_KEY_LAST_INDEX, i).apply();
                        return fileItem.getAbsolutePath();
                    }
                }
            }
        }

        // An empty string, not null, when the folder is missing or empty, or when no picture is
        // valid right now.
        return "";
    }

    private void requestPictures() {
        // Runs on the caller's thread, so the config is loaded and the folder exists before the
        // background fetch starts.
        prepareDir();
        ThreadTaskManager.getInstance().getTaskExecutor().execute(new Task2("StartPicManager",
                new Callable<Object>() {
                    @Override
                    public Object call() {
                        fetchPicsFromServer();
                        removeExpiredPictures();
                        return "";
                    }
                },
                0,
                new Task2.TaskCallback() {
                    @Override
                    public void onTaskFinish(boolean taskSucceed, Object response) {
                        Logger.verbose(TAG, "getDataInThreadPool:onTaskFinish taskSucceed = " + taskSucceed);
                        // Runs whether or not the task succeeded; it works with whatever
                        // serverPictures holds.
                        buildDownloadTasks();
                    }
                }
        ));
    }

    private void prepareDir() {
        //读取本地缓存
        loadConfig();
        File baseDir = new File(picDir);
        if (!baseDir.exists()) {
            baseDir.mkdir();
        }
    }

    /**
     * 加载本地启动图配置文件
     */
    private void loadConfig() {
        if (!configLoaded) {
            FileInputStream fis = null;
            BufferedReader br = null;
            File configFile = new File(configFilePath);
            if (null != configFile) {
                if (!configFile.exists()) {
                    config = new JSONArray();
                    return;
                }
                try {
                    fis = new FileInputStream(configFile);
                    br = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
                    String configJson = null;
                    // The buffer is sized by byte length, which for UTF-8 is never less than the
                    // number of decoded chars.
                    char[] buffer = new char[(int) configFile.length()];
                    br.read(buffer);
                    configJson = String.valueOf(buffer);
                    if (null != configJson && configJson.length() > 0) {
                        config = JSON.parseArray(configJson);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    config = new JSONArray();
                } finally {
                    IoUtils.close(br);
                    IoUtils.close(fis);
                }
            }

            Logger.info(TAG, "picConfigfileName = " + configFilePath);

            if (null != config) {
                Logger.info(TAG,"count = " + config.size());
                localPictures.clear();
                try {
                    // At most the first three entries are loaded; if reading any of them throws,
                    // the whole config is dropped and the file deleted, so the next load starts
                    // empty.
                    for (int i = 0; i < config.size() && i < 3; ++i) {
                        PictureInfo pictureInfo = new PictureInfo();
                        JSONObject object = config.getJSONObject(i);
                        // The keys match the bean property names of PictureInfo's getters, which
                        // JSON.toJSONString uses when writeConfigFile saves serverPictures;
                        // isDownloaded maps to downloaded.
                        pictureInfo.startTime = object.getIntValue("startTime");
                        pictureInfo.endTime = object.getIntValue("endTime");
                        pictureInfo.downLoadURL = object.getString("downLoadURL");
                        pictureInfo.isDownloaded = object.getBooleanValue("downloaded");
                        pictureInfo.downloadCount = object.getIntValue("downloadCount");
                        localPictures.add(pictureInfo);
                    }
                } catch (Exception e) {
                    config = new JSONArray();
                    File file = new File(configFilePath);
                    file.delete();
                }
            } else {
                config = new JSONArray();
            }
            configLoaded = true;
        }
    }

    private void fetchPicsFromServer() {
        Logger.info(TAG, "getPicsInfoFromServer");

        if (!VrApiClient.getInstance().isInitialized()) {
            VrApiClient.getInstance().initialize(3);
        }

        // Checked again because initialization may fail; then nothing is fetched and
        // serverPictures stays empty.
        if (VrApiClient.getInstance().isInitialized()) {
            QiyiVideo.qv_count count = new QiyiVideo.qv_count();
            int ret = MainApiImpl.getInstance().getSystemInfoApi().getStartPicCount(count);
            Logger.info(TAG, "count: " + count.count);

            // A nonzero return skips the whole list.
            if (ret == 0) {
                // One struct is reused for every index; its fields are copied into a new
                // PictureInfo before the next call overwrites them.
                QiyiVideo.qv_start_pic pic = new QiyiVideo.qv_start_pic();
                for (int i = 0; i < count.count; i++) {
                    MainApiImpl.getInstance().getSystemInfoApi().getStartPicInfo(i, pic);
                    // The check compares calendar days, so a picture that ends later today is not
                    // kept.
                    if (isAfterToday(pic.endTime)) {
                        PictureInfo info = new PictureInfo();
                        info.startTime = (int) pic.startTime;
                        info.endTime = (int) pic.endTime;
                        info.downLoadURL = pic.startPicUrls;
                        info.qpIds = pic.qpIds;
                        info.types = pic.types;
                        serverPictures.add(info);
                    }

                }
            }
        }
    }

    /**
     * 构造下载任务并且下载
     */
    private void buildDownloadTasks() {
        downloadTasks.clear();
        for (int i = 0; i < serverPictures.size(); i++) {
            PictureInfo pic = serverPictures.get(i);

            // Entries missing the URL, type or qpId string are skipped with an error log.
            if ((null == pic) || (null == pic.downLoadURL) || (null == pic.types) || (null == pic.qpIds)) {
                Logger.error(TAG, "pic server info invalid!!!");
                continue;
            }

            String[] urls = pic.downLoadURL.split(",");
            String[] types = pic.types.split(",");
            String[] qpIds = pic.qpIds.split(",");
            urlCount = urls.length;

			/* 类型和链接数不等 */
            if (types.length != urls.length) {
                Logger.error(TAG, "url and type not match!!!");
                continue;
            }
            for (String type : types) {
                /*类型没填写*/
                if (type.length() < 1) {
                    continue;
                }
            }
			/*下载qpId和下载链接数不等*/
            if (qpIds.length != urls.length) {
                Logger.error(TAG, "url and qpid not match!!!");
                qpIds = new String[urlCount];
                for (String qpId : qpIds) {
                    qpId = "";
                }
            } else {
                for (String qpId : qpIds) {
                    /*qpId没填写*/
                    if (qpId.length() < 1) {
                        continue;
                    }
                }
            }
            String mPicSerialNamePre = picDir + pic.startTime + "_" + pic.endTime + "_";
            // urlCount equals types.length here, because mismatched entries were skipped above.
            for (int j = 0; j < urlCount; j++) {
                PictureDownloadTask task = new PictureDownloadTask();
                task.url = urls[j];
                task.localPath = mPicSerialNamePre + j + "_" + types[j] + "_" + qpIds[j] + ".jpg";
                task.retryCount = 3;
                downloadTasks.add(task);
            }
        }

        // With no tasks the method returns before saveConfig and release, so the config file and
        // this instance stay as they are.
        if (downloadTasks.size() == 0) {
            return;
        }

        if (downloadTasks.size() != 0) {

            // A cached file counts only if its URL appears anywhere in this JSON text of the
            // previous run's entries.
            String pictureInfoJson = JSON.toJSONString(localPictures);
            for (int j = 0; j < downloadTasks.size(); j++) {
                PictureDownloadTask task = downloadTasks.get(j);
                File picFile = new File(task.localPath);
                // Cached means the file exists, is larger than MIN_PIC_SIZE and its URL was in the
                // old config; then the matching server entry's downloadCount goes up and nothing
                // is downloaded.
                if (picFile.exists() && picFile.length() > MIN_PIC_SIZE && pictureInfoJson.contains(task.url)) {
                    for (int k = 0; k < serverPictures.size(); k++) {
                        if (serverPictures.get(k).downLoadURL != null && serverPictures.get(k).downLoadURL.contains(task.url)) {
                            PictureInfo item = serverPictures.get(k);
                            item.downloadCount += 1;
                            serverPictures.remove(k);
                            serverPictures.add(k, item);
                        }
                    }
                } else {
                    // Otherwise a file that is too small, or one whose URL the old config lacks,
                    // is deleted before it is downloaded again.
                    if (picFile.exists() && picFile.length() < MIN_PIC_SIZE) {
                        picFile.delete();
                    } else if (picFile.exists() && !pictureInfoJson.contains(task.url)) {
                        picFile.delete();
                    }
                    // The download takes a folder and a file name separately, so the name is
                    // localPath without the picDir prefix.
                    String fileName = task.localPath.replace(picDir, "");
                    DownloadItem item = new DownloadItem();
                    item.setUrl(task.url);
                    item.setPath(picDir);
                    item.setName(fileName);
                    // The listener is this manager, whose onUpdate is empty, so completion is not
                    // tracked here.
                    UrlDownloadManager.getInstance().addTask(item, this).start();
                }
            }
            // The new config is written before the downloads finish and records serverPictures
            // with the updated counts.
            saveConfig();
        }
        release();
    }

    @Override
    public void onUpdate(DownloadTask task) {

    }

    private void saveConfig() {
        writeConfigFile();
    }


    /**
     * The old file is always deleted first; with no server pictures nothing is written, so the
     * next loadConfig starts with an empty config.
     */
    private void writeConfigFile() {
        File file = new File(configFilePath);
        if (file.exists()) {
            file.delete();
        }
        if (null == serverPictures || serverPictures.size() <= 0) {
            return;
        }
        String jsonStr = JSON.toJSONString(serverPictures);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(jsonStr.getBytes("UTF-8"));
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(fos);
        }
    }

    /**
     * Runs on the worker thread after the fetch. It deletes each non-JSON file whose second name
     * part, the end time in seconds, has passed; at now = 250 the file 100_200_0_a_x.jpg is
     * removed. Names with one part are kept.
     */
    private void removeExpiredPictures() {
        long currentTime = System.currentTimeMillis() / 1000;
        File dir = new File(picDir);
        if (null != dir && null != dir.listFiles()) {
            for (File f : dir.listFiles()) {
                boolean needDelete = false;
                if (!f.getName().endsWith(".json")) {
                    String fileName = f.getName();
                    String[] fileNamestrs = fileName.split("_");
                    if (fileNamestrs.length > 1) {
                        long time = currentTime - Long.parseLong(fileNamestrs[1]);
                        if (time > 0) {
                            needDelete = true;
                        }
                    }
                }
                if (needDelete) {
                    f.delete();
                }
            }
        } else {
            Logger.error(this.getClass().getSimpleName(), "removeExpireLocalPic folder is null");
        }
    }

    /**
     * 结束时间是否在今天之后
     * @param endTimeTimeStamp
     * @return
     */
    boolean isAfterToday(long endTimeTimeStamp) {
        // The end time is in seconds, and the product is a long, so it can't overflow int.
        Date endDate = new Date( endTimeTimeStamp * 1000);
        Calendar cal = Calendar.getInstance();
        cal.setTime(endDate);
        int year = cal.get(Calendar.YEAR);
        int day = cal.get(Calendar.DAY_OF_YEAR);

        cal.setTime(today);
        int todayYear = cal.get(Calendar.YEAR);
        int todayDay = cal.get(Calendar.DAY_OF_YEAR);

        return year > todayYear || (year == todayYear && day > todayDay);
    }


    /**
     * One picture entry; fastjson uses its getters and setters to write and read the config, so
     * qpIds and types, which have none, are not saved.
     */
    private static class PictureInfo {
        int startTime;
        int endTime;
        String downLoadURL;
        String qpIds;
        String types;
        int downloadCount;
        boolean isDownloaded;

        public int getStartTime() {
            return startTime;
        }

        public void setStartTime(int startTime) {
            this.startTime = startTime;
        }

        public int getEndTime() {
            return endTime;
        }

        public void setEndTime(int endTime) {
            this.endTime = endTime;
        }

        public String getDownLoadURL() {
            return downLoadURL;
        }

        public void setDownLoadURL(String downLoadURL) {
            this.downLoadURL = downLoadURL;
        }

        public int getDownloadCount() {
            return downloadCount;
        }

        public void setDownloadCount(int downloadCount) {
            this.downloadCount = downloadCount;
        }

        public boolean isDownloaded() {
            return isDownloaded;
        }

        public void setDownloaded(boolean downloaded) {
            isDownloaded = downloaded;
        }

    }


    /**
     * One file to fetch: the source URL and the full target path built by buildDownloadTasks.
     */
    private static class PictureDownloadTask {
        String url;
        String localPath;
        int retryCount;
    }
}
