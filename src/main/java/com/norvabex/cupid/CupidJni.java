package com.norvabex.cupid;

import android.util.Log;

import com.norvabex.cupid.constant.ExtraParams;
import com.norvabex.cupid.exception.CupidLoadException;
import com.norvabex.cupid.model.CupidEpisodeParam;
import com.norvabex.cupid.model.CupidInitParam;
import com.norvabex.cupid.model.CupidPageParam;
import com.norvabex.cupid.model.CupidPlayRoutines;

/**
 * Native entry points plus System.load helpers. The native methods throw UnsatisfiedLinkError
 * until a library that provides them has been loaded.
 */
public class CupidJni {
  /**
   * Creates cupid instance.
   *
   * @param initParam init param of class CupidInitParam.
   */
  public static native void jniCreateCupid(CupidInitParam initParam);

  /**
   * Destroys cupid instance.
   */
  public static native void jniDestroyCupid();

  /**
   * Init cupid vv.
   *
   * @param episodeParam episode param of class CupidEpisodeParam.
   * @return id of vv.
   */
  public static native int jniInitCupidEpisode(CupidEpisodeParam episodeParam);

  /**
   * Shut down cupid vv.
   *
   * @param id id of vv.
   */
  public static native void jniShutDownCupidEpisode(int id);

  /**
   * Handle ad data request by proxy server.
   *
   * @param vvId          episodeVV id.
   * @param alternativeId id in native delegate.
   * @param extraParams   extra params.
   * @return result.
   */
  public static native int jniHandleAdDataReqByProxyServer(int vvId, String alternativeId,
                                                            ExtraParams extraParams);

  /**
   * Register json delegate.
   *
   * @param id           episodeVV id.
   * @param slotType     slot type.
   * @param jsonDelegate json delegate of class IAdJsonDelegate.
   */
  public static native void jniRegisterJsonDelegate(int id, int slotType,
                                                     IAdJsonDelegate jsonDelegate);

  /**
   * Deregister json delegate.
   *
   * @param id           episodeVV id.
   * @param slotType     slot type.
   * @param jsonDelegate json delegate of class IAdJsonDelegate.
   */
  public static native void jniDeregisterJsonDelegate(int id, int slotType,
                                                       IAdJsonDelegate jsonDelegate);

  /**
   * Register object app delegate.
   *
   * @param id               episodeVV id.
   * @param slotType         slot type.
   * @param objectAppDelegate object app delegate of class IAdObjectAppDelegate.
   */
  public static native void jniRegisterObjectAppDelegate(int id, int slotType,
                                                          IAdObjectAppDelegate objectAppDelegate);

  /**
   * Deregister object app delegate.
   *
   * @param id               episodeVV id.
   * @param slotType         slot type.
   * @param objectAppDelegate object app delegate of class IAdObjectAppDelegate.
   */
  public static native void jniDeregisterObjectAppDelegate(int id, int slotType,
                                                            IAdObjectAppDelegate objectAppDelegate);

  /**
   * On ad event.
   *
   * @param id    ad id.
   * @param event raw code of ad event.
   */
  public static native void jniOnAdEvent(int id, int event);

  /**
   * On ad event with property.
   *
   * @param id         ad id.
   * @param event      raw code of ad event.
   * @param properties string of the property.
   */
  public static native void jniOnAdEventWithProperties(int id, int event, String properties);

  /**
   * Update ad progress.
   *
   * @param id       ad id.
   * @param progress ad progress.
   */
  public static native void jniUpdateAdProgress(int id, int progress);

  /**
   * On VV event.
   *
   * @param id    episodeVV id.
   * @param event raw code of VV event.
   */
  public static native void jniOnVVEvent(int id, int event);

  /**
   * On creative event.
   *
   * @param id            ad id.
   * @param event         raw code of creative event.
   * @param creativeIndex creative index.
   * @param reportUrl     report url.
   */
  public static native void jniOnCreativeEvent(int id, int event, int creativeIndex,
                                                String reportUrl);

  /**
   * On ad card event.
   *
   * @param id           id of episode VV.
   * @param adCardEvent raw code of ad card event.
   */
  public static native void jniOnAdCardEvent(int id, int adCardEvent);

  /**
   * Get ad extra info.
   *
   * @param id ad id.
   * @return extra info.
   */
  public static native String jniGetAdExtraInfo(int id);

  /**
   * Set sdk status.
   *
   * @param sdkStatus sdk status.
   */
  public static native void jniSetSdkStatus(String sdkStatus);

  /**
   * Set play routines.
   *
   * @param playRoutines play routines of class CupidPlayRoutines.
   */
  public static native void jniSetPlayRoutines(CupidPlayRoutines playRoutines);

  /**
   * Set member status.
   *
   * @param vip     rank of vip.
   * @param passportId       passport id.
   * @param passportCookie   passport cookie.
   */
  public static native void jniSetMemberStatus(short vip, String passportId, String passportCookie);

  /**
   * Init cupid page param.
   *
   * @param pageParam page param of class CupidPageParam.
   * @return id of page.
   */
  public static native int jniInitCupidPage(CupidPageParam pageParam);

  /**
   * Uninit cupid page param.
   *
   * @param pageId id of page.
   */
  public static native void jniUninitCupidPage(int pageId);

  /**
   * Delete offline ads.
   *
   * @param tvId tv id.
   */
  public static native void jniDeleteOfflineAds(String tvId);

  /**
   * Get export log.
   *
   * @return export log.
   */
  public static native String jniGetExportLog();

  /**
   * Get sdk version.
   *
   * @return sdk version.
   */
  public static native String jniGetSdkVersion();

  /**
   * Get server domain name
   */
  public static native String jniGetServerDomain();

  /**
   * Returns true only if the library loads and jniSetMemberStatus can then be called. A library
   * that loads without that symbol reports false.
   */
  public static boolean loadLibCupid(String path) {
    // Starts true so that the probe below runs only after a successful load.
    boolean result = true;
    try {
      // System.load needs an absolute path. Any Throwable, including a null path, becomes a false
      // result.
      System.load(path);
    } catch (Throwable t) {
      Log.e("CupidJni", "loadLibCupid: load cupid failed.");
      result = false;
    }

    if (result) {
      // 检查打包混淆情况
      try {
        // Called with a zero vip and empty strings purely as a probe. Note that it does reach
        // native code, so it also sets the member status to those values.
        jniSetMemberStatus((short) 0, "", "");
      } catch (Throwable t) {
        Log.e("CupidJni", "loadLibCupid: set member status can not be found.");
        result = false;
      }
    }
    return result;
  }

  /**
   * These loaders return false on any failure without logging it. Only success is logged.
   */
  public static boolean loadLibCurl(String path) {
    try {
      System.load(path);
    } catch (Throwable t) {
      return false;
    }
    Log.d("CupidJni", "load lib curl successful.");
    return true;
  }

  public static boolean loadOpenssl(String path) {
    try {
      System.load(path);
    } catch (Throwable t) {
      return false;
    }
    Log.d("CupidJni", "load lib open ssl successful.");
    return true;
  }

  public static boolean loadBaselib(String path) {
    try {
      System.load(path);
    } catch (Throwable t) {
      return false;
    }
    Log.d("CupidJni", "load lib baselib successful.");
    return true;
  }

  /**
   * Wraps the failure cause in CupidLoadException for the caller, without logging and without the
   * symbol probe that loadLibCupid runs.
   */
  public static void loadLibCupid2(String path) throws CupidLoadException {
    try {
      System.load(path);
    } catch (Throwable t) {
      throw new CupidLoadException(t);
    }
  }

  public static void loadLibCurl2(String path) throws CupidLoadException {
    try {
      System.load(path);
    } catch (Throwable t) {
      throw new CupidLoadException(t);
    }
  }

  public static void loadOpenssl2(String path) throws CupidLoadException {
    try {
      System.load(path);
    } catch (Throwable t) {
      throw new CupidLoadException(t);
    }
  }
}
