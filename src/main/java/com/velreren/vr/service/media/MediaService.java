/*
 * Exposes media scanning, deletion and thumbnails through one lazily created singleton that
 * forwards to an IMediaFileAction. init or setScanCallback must run first, because every other
 * call uses mMediaFileAction, which starts out null. Callbacks are stored here and handed to the
 * action only when a scan or thumbnail call is made.
 */
package com.velreren.vr.service.media;

import android.app.Activity;

import com.velreren.vr.service.VRService;
import com.velreren.vr.service.VRServiceCallback;
import com.unity3d.player.UnityPlayer;

public class MediaService extends VRService {

    private static MediaService instance;
    private IMediaFileAction mMediaFileAction;
    private ScanCallback mScanCallback;
    private ThumbnailCallback mThumbnailCallback;
    private Activity activity ;


    private MediaService() {
    }

    public static synchronized MediaService getInstance() {
        if (instance == null) {
            instance = new MediaService();
        }
        return instance;
    }

    /**
     * Always returns 0 and never calls the callback.
     */
    @Override
    public int initialize(VRServiceCallback callback) {
        return 0;
    }

    /**
     * Reuses an existing action, so its caches and thread pool survive an Activity change.
     */
    public void init(Activity activity) {
        this.activity = activity;
        if (mMediaFileAction != null) {
            mMediaFileAction.updateActivity(activity);
        } else {
            mMediaFileAction = new MediaFileActionImp(activity);
        }
    }

    /**
     * Builds an action from UnityPlayer.currentActivity only when init has not set an Activity.
     * The callback itself reaches the action at the next startScanMedia.
     */
    public void setScanCallback(ScanCallback scanCallback) {
        mScanCallback = scanCallback;
        if (activity == null) {
            activity = UnityPlayer.currentActivity;
            mMediaFileAction = new MediaFileActionImp(activity);
        }
    }

    public void setThumbnailCallback(ThumbnailCallback thumbnailCallback) {
        mThumbnailCallback = thumbnailCallback;
    }

    /*
    * 开始扫描
    * type 对应 ScanType：0.多媒体库；1.全盘；2.缓存
    * */
    public void startScanMedia(int type, int pageSize, long beginTime, long endTime) {
        // The index goes into ScanType.values(), so a value outside 0 to 2 throws
        // ArrayIndexOutOfBoundsException.
        mMediaFileAction.startScanMedia(ScanType.values()[type], pageSize, beginTime, endTime, mScanCallback);
    }

    public void stopScanMedia() {
        mMediaFileAction.stopScanMedia();
    }

    /*
     * 获取指定路径的缩略图
     * */
    public void getMediaThumbnail(String path, long size) {
        // Uses whatever callback setThumbnailCallback stored at the time of the call.
        mMediaFileAction.getMediaThumbnail(path, size, mThumbnailCallback);
    }

    public void getMediaThumbnail(String path, long size, ThumbnailCallback thumbnailCallback) {
        mMediaFileAction.getMediaThumbnail(path, size, thumbnailCallback);
    }

    /**
     * 删除文件
     */
    public void deleteFiles(String path){
        mMediaFileAction.deleteFiles(path);
    }


    public void getMediaThumbnail(String path, String thumb , ThumbImgCallback thumbImgCallback){
        mMediaFileAction.getMediaThumbnail(path,thumb,thumbImgCallback);
    }
}
