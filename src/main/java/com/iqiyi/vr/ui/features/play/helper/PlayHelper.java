/*
 * Static accessors that reach the running play screen through VideoPlayActivity.getInstance() and
 * its PlayControl presenter, so other code can query playback state or hit-test VR points. Each
 * method looks the activity up again on every call and keeps no state. When the activity or
 * presenter is absent, each returns a fallback instead of throwing: -1, 0, null or false.
 */
package com.iqiyi.vr.ui.features.play.helper;

import com.iqiyi.vr.common.task.TaskExecutor;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.services.player.QiyiVideoPlayer;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;
import com.iqiyi.vr.ui.features.play.activity.VideoPlayActivity;
import com.iqiyi.vr.ui.features.play.model.CloudControlCache;
import com.iqiyi.vr.ui.features.play.presenter.PlayControl;

public class PlayHelper {
  public static boolean isPlayActivityEnable(){
    // An error is logged only when the activity is missing; a true result is returned without
    // logging.
    boolean enable = VideoPlayActivity.getInstance() != null;
    if (!enable) {
      Logger.error(PlayHelper.class.getSimpleName(), "isPlayActivityEnable:enable = " + enable);
    }
    return enable;
  }

  public static long getCurrentPosition(){
    VideoPlayActivity activity = VideoPlayActivity.getInstance();
    // -1 is returned when no activity or presenter exists, so callers can tell that case apart
    // from a position of 0.
    long currentPosition = -1;
    if (activity != null) {
      PlayControl playControl = activity.getPlayerPresenter();
      if (playControl != null) {
        currentPosition = playControl.getCurrentPosition();
      }
    }
    Logger.verbose(PlayHelper.class.getSimpleName(), "getCurrentPosition:currentPosition = " + currentPosition);
    return currentPosition;
  }
  public static long getDuration(){
    VideoPlayActivity activity = VideoPlayActivity.getInstance();
    // Same fallback as getCurrentPosition: -1 without an activity or presenter.
    long duration = -1;
    if (activity != null) {
      PlayControl playControl = activity.getPlayerPresenter();
      if (playControl != null) {
        duration = playControl.getDuration();
      }
    }
    Logger.verbose(PlayHelper.class.getSimpleName(), "getDuration:duration = " + duration);
    return duration;
  }
  public static int getChnId(){
    VideoPlayActivity activity = VideoPlayActivity.getInstance();
    // Returns 0 when no activity or presenter is available, else the presenter's album chnId.
    int chnId = 0;
    if (activity != null) {
      PlayControl playControl = activity.getPlayerPresenter();
      if (playControl != null) {
        chnId = playControl.getChannelId();
      }
    }
    Logger.verbose(PlayHelper.class.getSimpleName(), "getChnId:chnId = " + chnId);
    return chnId;
  }
  public static TaskExecutor getThreadPool(){
    Logger.verbose(PlayHelper.class.getSimpleName(), "ThreadPoolManager()");
    // The executor is whatever the activity's getShareHelper returns, and null when no activity
    // exists, so callers must check before submitting work.
    TaskExecutor taskExecutor = null;
    VideoPlayActivity activity = VideoPlayActivity.getInstance();
    if (activity != null) {
      taskExecutor = activity.getShareHelper();
    }
    return taskExecutor;
  }

  public static QiyiVideo.qv_bs_colud_ctrl_info getCloudCtrlInfo(long episodeId){
    QiyiVideo.qv_bs_colud_ctrl_info cloudCtrlInfo = null;
    // The cache is consulted only while a play activity exists, so this returns null outside
    // playback even if CloudControlCache holds an entry for episodeId.
    if (VideoPlayActivity.getInstance() != null) {
      cloudCtrlInfo = CloudControlCache.getInstance().getCloudControlInfo(episodeId);
    }
    return cloudCtrlInfo;
  }
  public static boolean checkVRPoint(int event, int msg, QiyiVideoPlayer.VRPoint vrPoint){
    // event, msg and vrPoint go to the presenter's hitTestRegion unchanged; false also results
    // when no activity exists.
    boolean checkVRPoint = false;
    VideoPlayActivity activity = VideoPlayActivity.getInstance();
    if (activity != null) {
      PlayControl playControl = activity.getPlayerPresenter();
      // Like the getters above, the presenter is null-checked here, so this returns false if the
      // activity has no presenter yet.
      if (playControl != null) {
        checkVRPoint = playControl.hitTestRegion(event, msg, vrPoint);
      }
    }
    return checkVRPoint;
  }
  public static boolean checkVRPointPosition(float x, float y, float z, QiyiVideoPlayer.VRPoint vrPoint){
    // The x, y, z coordinate goes to hitTestPoint in the same way; false also results when no
    // activity exists.
    boolean checkVRPoint = false;
    VideoPlayActivity activity = VideoPlayActivity.getInstance();
    if (activity != null) {
      PlayControl playControl = activity.getPlayerPresenter();
      // The presenter is null-checked here as well.
      if (playControl != null) {
        checkVRPoint = playControl.hitTestPoint(x, y, z, vrPoint);
      }
    }
    return checkVRPoint;
  }
}
