package com.norvabex.cupid;

import android.content.Context;
import android.util.Log;

import com.norvabex.cupid.constant.AdCardEvent;
import com.norvabex.cupid.constant.CupidClientType;
import com.norvabex.cupid.constant.ExtraParams;
import com.norvabex.cupid.exception.CupidLoadException;
import com.norvabex.cupid.model.CupidEpisodeParam;
import com.norvabex.cupid.model.CupidInitParam;
import com.norvabex.cupid.model.CupidMemberParam;
import com.norvabex.cupid.model.CupidPageParam;
import com.norvabex.cupid.model.CupidPlayRoutines;
import com.norvabex.cupid.utils.DeviceInfo;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

/**
 * Static facade over CupidJni. Most methods catch UnsatisfiedLinkError so a missing or unloaded
 * native library degrades to a log line and a default return value instead of crashing the caller.
 */
public class Cupid {
  private static final String TAG = "[CUPID]";
  private static final String JAR_VERSION = "008";
  /**
   * Built once at class load from TAG and JAR_VERSION, so every log line carries "[CUPID]008".
   */
  private static String LOG_TAG = TAG + JAR_VERSION;

  private static final String HOSTS_PATH = "/system/etc/hosts";
  /**
   * Written only by the background thread started in checkAdDomainMapped and never reset to false.
   * A read made right after createCupid may still see false while the hosts file is being scanned.
   */
  private static boolean adDomainMapped = false;

  /**
   * Stays null until initialise runs. Every DeviceInfo call and the AAID lookup in setSdkStatus
   * receive this value.
   */
  private static Context context_;

  /**
   * Initialise cupid with context,
   * MUST be called before createCupid.
   */
  public static void initialise(Context context) {
    // Must run before createCupid. Otherwise the DeviceInfo lookups there are handed a null
    // context.
    context_ = context;
  }

  /**
   * Creates cupid instance.
   *
   * @param initParam init param of class CupidInitParam
   */
  public static void createCupid(CupidInitParam initParam) throws UnsatisfiedLinkError{
    boolean deviceInfoAllowed = true;
    String imei = "";
    String androidId = "";
    String macAddr = "";
    // For the GTV and TV stick client types, the IMEI, Android id and MAC address are never read.
    // Empty strings are sent to native code in their place.
    if (initParam.getClientType() == CupidClientType.CLIENT_TYPE_GTV.value() ||
        initParam.getClientType() == CupidClientType.CLIENT_TYPE_TVSTICK.value()) {
      deviceInfoAllowed = false;
    }
    if (deviceInfoAllowed) {
      imei = DeviceInfo.getImei(context_);
      androidId = DeviceInfo.getAndroidId(context_);
      macAddr = DeviceInfo.getMacAddress(context_);
    }
    // These setters run whether or not collection is allowed, so any values already on initParam
    // are always overwritten, with "" when blocked.
    initParam.setImei(imei);
    initParam.setAndroidId(androidId);
    initParam.setMacAddress(macAddr);
    // Unlike most wrappers here, a link failure is logged and rethrown, so the caller learns that
    // creation failed.
    try {
      CupidJni.jniCreateCupid(initParam);
    } catch (UnsatisfiedLinkError e) {
      Log.e(LOG_TAG, "createCupid called failed.");
      throw e;
    }
    // Reached only if native creation succeeded, because it needs jniGetServerDomain to return a
    // domain.
    checkAdDomainMapped();
  }

  /**
   * Destroys cupid instance.
   */
  public static void destroyCupid() {
    Log.d(LOG_TAG, "DestroyCupid");

    try {
      CupidJni.jniDestroyCupid();
    } catch (UnsatisfiedLinkError e) {
      //  do nothing.
    }
  }

  /**
   * Initialises cupid vv.
   *
   * @param episodeParam episode param of class CupidEpisodeParam
   * @return id of vv
   */
  public static int initCupidEpisode(CupidEpisodeParam episodeParam) {
    Log.d(LOG_TAG, "InitCupidEpisode()");
    // Stays 0 when the native call is unavailable, so callers see 0 as the vv id in that case.
    int ret = 0;
    try {
      ret = CupidJni.jniInitCupidEpisode(episodeParam);
    } catch (UnsatisfiedLinkError e) {
      Log.e(LOG_TAG, "initCupidEpisode call failed.");
    }
    return ret;
  }

  /**
   * Registers json delegate.
   * Used to receive advertisements in json.
   *
   * @param id           vv id
   * @param slotType     slot type
   * @param jsonDelegate json delegate of class IAdJsonDelegate
   */
  public static void registerJsonDelegate(int id, int slotType, IAdJsonDelegate jsonDelegate) {
    Log.d(LOG_TAG, "RegisterJsonDelegate(): vv id: " + id + ", slot type: " + slotType);
    try {
      CupidJni.jniRegisterJsonDelegate(id, slotType, jsonDelegate);
    } catch (UnsatisfiedLinkError e) {
      //  do nothing.
    }
  }

  /**
   * Derigisters json delegate.
   *
   * @param id           vv id
   * @param slotType     slot type
   * @param jsonDelegate json delegate of class IAdJsonDelegate
   */
  public static void deregisterJsonDelegate(int id, int slotType, IAdJsonDelegate jsonDelegate) {
    Log.d(LOG_TAG, "deregisterJsonDelegate(): vv id: " + id + ", slot type: " + slotType);
    try {
      CupidJni.jniDeregisterJsonDelegate(id, slotType, jsonDelegate);
    } catch (UnsatisfiedLinkError e) {
      //  do nothing.
    }
  }

  /**
   * Registers object app delegate.
   * Used to receive advertisements in object.
   *
   * @param id               vv id.
   * @param slotType         slot type.
   * @param objectAppDelegate object app delegate of class IAdObjectAppDelegate.
   */
  public static void registerObjectAppDelegate(int id, int slotType,
                                               IAdObjectAppDelegate objectAppDelegate) {
    Log.d(LOG_TAG, "registerObjectAppDelegate(): vv id: " + id + ", slot type: " + slotType);
    try {
      CupidJni.jniRegisterObjectAppDelegate(id, slotType, objectAppDelegate);
    } catch (UnsatisfiedLinkError e) {
      //  do nothing.
    }
  }

  /**
   * Derigisters object app delegate.
   *
   * @param id               vv id.
   * @param slotType         slot type.
   * @param objectAppDelegate object app delegate of class IAdObjectAppDelegate,
   */
  public static void deregisterObjectAppDelegate(int id, int slotType,
                                                 IAdObjectAppDelegate objectAppDelegate) {
    Log.d(LOG_TAG, "deregisterObjectAppDelegate(): vv id: " + id + ", slot type: " + slotType);
    try {
      CupidJni.jniDeregisterObjectAppDelegate(id, slotType, objectAppDelegate);
    } catch (UnsatisfiedLinkError e) {
      //  do nothing.
    }
  }

  /**
   * Shuts down cupid episode.
   *
   * @param id id of vv
   */
  public static void shutDownCupidEpisode(int id) {
    Log.d(LOG_TAG, "ShutDownCupidEpisode(): vv id: " + id);
    try {
      CupidJni.jniShutDownCupidEpisode(id);
    } catch (UnsatisfiedLinkError e) {
      //  do nothing.
    }
  }

  /**
   * Sends ads request.
   *
   * @param vvId          vv id
   * @param alternativeID alternative id
   * @param params        extra params
   * @return the result code, 0 if the native call is unavailable
   */
  public static int handleAdDataReqByProxyServer(int vvId, String alternativeID,
                                                 ExtraParams params) {
    // 0 is also the value returned when the native library is not linked.
    int rc = 0;
    try {
      rc = CupidJni.jniHandleAdDataReqByProxyServer(vvId, alternativeID, params);
    } catch (UnsatisfiedLinkError e) {
      //  do nothing.
    }
    return rc;
  }

  /**
   * Triggers event of ad.
   *
   * @param id    ad id
   * @param event event id
   */
  public static void onAdEvent(int id, int event) {
    Log.d(LOG_TAG, "OnAdEvent(): ad id: " + id + ", event: " + event);
    try {
      CupidJni.jniOnAdEvent(id, event);
    } catch (UnsatisfiedLinkError e) {
      Log.e(LOG_TAG, "jniOnAdEvent call failed.");
    }
  }

  /**
   * Triggers event of ad with property.
   *
   * @param id         ad id
   * @param event      event id
   * @param properties properties
   */
  public static void onAdEvent(int id, int event, String properties) {
    Log.d(LOG_TAG, "jniOnAdEventWithProperties(): ad id: " + id + ","
                 + "event: " + event + ", properties:" + properties);
    try {
      CupidJni.jniOnAdEventWithProperties(id, event, properties);
    } catch (UnsatisfiedLinkError e) {
      Log.e(LOG_TAG, "jniOnAdEventWithProperties call failed.");
    }
  }

  /**
   * Updates progress of ad.
   *
   * @param id       ad id
   * @param progress progress of ad
   */
  public static void updateAdProgress(int id, int progress) {
    try {
      CupidJni.jniUpdateAdProgress(id, progress);
    } catch (UnsatisfiedLinkError e) {
      Log.e(LOG_TAG, "jniUpdateAdProgress call failed.");
    }
  }

  /**
   * Triggers event of EpisodeVV.
   *
   * @param id    EpisodeVV id
   * @param event event id
   */
  public static void onVVEvent(int id, int event) {
    Log.d(LOG_TAG, "OnVVEvent(): vv id: " + id + ", event: " + event);
    try {
      CupidJni.jniOnVVEvent(id, event);
    } catch (UnsatisfiedLinkError e) {
      Log.e(LOG_TAG, "jniOnVVEvent called failed.");
    }
  }

  /**
   * Triggers creative event.
   *
   * @param id        ad id
   * @param event     event id
   * @param index     request index of a creative
   * @param reportUrl report url
   */
  public static void onCreativeEvent(int id, int event, int index, String reportUrl) {
    Log.d(LOG_TAG, "OnCreativeEvent(): ad id: " + id + ", event: " + event + ", request index: "
                + index + ", url: " + reportUrl);
    try {
      CupidJni.jniOnCreativeEvent(id, event, index, reportUrl);
    } catch (UnsatisfiedLinkError e) {
      Log.e(LOG_TAG, "jniOnCreativeEvent called failed.");
    }
  }

  /**
   * Triggers ad card event.
   *
   * @param id             vv id
   * @param adCardEventEnm ad card event of enum AdCardEvent
   */
  public static void onAdCardEvent(int id, AdCardEvent adCardEventEnm) {
    Log.d(LOG_TAG, "onAdCardEvent(): vv id: " + id + ", ad card event: " + adCardEventEnm);
    try {
      CupidJni.jniOnAdCardEvent(id, adCardEventEnm.value());
    } catch (UnsatisfiedLinkError e) {
      Log.e(LOG_TAG, "jniOnAdCardEvent called failed.");
    }
  }

  /**
   * Gets extra info of ad.
   *
   * @param id ad id
   * @return extra info
   */
  public static String getAdExtraInfo(int id) {
    Log.d(LOG_TAG, "GetAdExtraInfo(): ad id: " + id);
    // Stays "" when the native call fails, never null from this path.
    String adExtraInfo = "";
    try {
      adExtraInfo = CupidJni.jniGetAdExtraInfo(id);
    } catch (UnsatisfiedLinkError e) {
      //  do nothing.
    }
    return adExtraInfo;
  }

  /**
   * Sets sdk status.
   *
   * @param status sdk ststus
   */
  public static void setSdkStatus(String status) {
    Log.d(LOG_TAG, "SetSdkStatus(): status: " + status);
    try {
      // Null or empty status is dropped without any native call.
      if (status != null && status.length() != 0) {
        // Matches any status that contains "locale", followed later by "tw_". Because
        // Pattern.matches anchors the whole string, the leading and trailing ".*" are required.
        // For example, "x locale=tw_a y" matches.
        String sdkStr = ".*locale.*tw_.*";
        if (Pattern.matches(sdkStr, status)) {
          // The AAID is fetched on a separate thread. Its native call may therefore land before or
          // after the jniSetSdkStatus(status) call below, so their order is not fixed. An
          // UnsatisfiedLinkError on that thread is caught and logged on that thread itself.
          new Thread(new Runnable() {
            @Override
            public void run() {
              try {
                String aaid = DeviceInfo.getAAID(context_);
                if (aaid != null && aaid.length() != 0) {
                  CupidJni.jniSetSdkStatus(aaid);
                }
              } catch (UnsatisfiedLinkError e) {
                Log.e(LOG_TAG, "setSdkStatus called failed.");
              }
            }
          }).start();
        }
        CupidJni.jniSetSdkStatus(status);
      }
    } catch (UnsatisfiedLinkError e) {
      Log.e(LOG_TAG, "setSdkStatus called failed.");
    }
  }

  /**
   * Sets play routines.
   *
   * @param playRoutines play routines of class CupidPlayRoutines.
   */
  public static void setPlayRoutines(CupidPlayRoutines playRoutines) {
    Log.d(LOG_TAG, "setPlayRoutines()");
    try {
      CupidJni.jniSetPlayRoutines(playRoutines);
    } catch (UnsatisfiedLinkError e) {
      Log.e(LOG_TAG, "setPlayRoutines called failed.");
    }
  }

  /**
   * Sets member status.
   *
   * @param memberParam param of member status
   *
   * @return return true if#ok, false if#failed
   */
  public static boolean setMemberStatus(CupidMemberParam memberParam) {
    // Returns false only on a link failure. Native errors of other kinds are not reported here.
    boolean ret = true;
    // memberParam must not be null, because it is dereferenced here before the try.
    Log.d(LOG_TAG, "setMemberStatus(): vip:" + memberParam.getVip());
    try {
      CupidJni.jniSetMemberStatus(memberParam.getVip(),
          memberParam.getPassportId(),
          memberParam.getPassportCookie());
      // A non-empty user property is forwarded through the same native status channel that
      // setSdkStatus uses.
      if (memberParam.getUserProperty() != null && !memberParam.getUserProperty().equals("")) {
        CupidJni.jniSetSdkStatus(memberParam.getUserProperty());
      }
    } catch (UnsatisfiedLinkError e) {
      Log.e(LOG_TAG, "setMemberStatus called failed.");
      ret = false;
    }
    return ret;
  }

  /**
   * Initialises cupid page param
   *
   * @param pageParam page param of class CupidPageParam
   * @return id of page
   */
  public static int initCupidPage(CupidPageParam pageParam) {
    // Stays 0 when the native call is unavailable.
    int pageId = 0;
    Log.d(LOG_TAG, "initCupidPage():");
    try {
      pageId = CupidJni.jniInitCupidPage(pageParam);
    } catch (UnsatisfiedLinkError e) {
      Log.e(LOG_TAG, "initCupidPage called failed.");
    }
    return pageId;
  }

  public static void uninitCupidPage(int pageId) {
    Log.d(LOG_TAG, "uninitCupidPage():");
    try {
      CupidJni.jniUninitCupidPage(pageId);
    } catch (UnsatisfiedLinkError e) {
      Log.e(LOG_TAG, "uninitCupidPage called failed.");
    }
  }

  /**
   * Deletes offline ads.
   *
   * @param tvId id of video
   */
  public static void deleteOfflineAds(String tvId) {
    Log.d(LOG_TAG, "DeleteOfflineAds(): tv id: " + tvId);
    // There is no UnsatisfiedLinkError guard, so a missing native library propagates to the
    // caller. The same applies to getExportLog and getServerDomain.
    CupidJni.jniDeleteOfflineAds(tvId);
  }

  /**
   * Gets current sdk export log.
   *
   * @return the log string
   */
  public static String getExportLog() {
    return CupidJni.jniGetExportLog();
  }

  /**
   * Gets sdk version string.
   *
   * @return the version string
   */
  public static String getSdkVersion() {
    // Fallback version reported when the native call cannot be linked.
    String sdkVersion = "5.38.004";
    try {
      sdkVersion = CupidJni.jniGetSdkVersion();
    } catch (UnsatisfiedLinkError e) {
      Log.e(LOG_TAG, "getSdkVersion called failed.");
    }
    return sdkVersion;
  }

  /**
   * Gets current server domain.
   *
   * @return the domain string
   */
  public static String getServerDomain() {
    return CupidJni.jniGetServerDomain();
  }

  /**
   * Loads cupid library.
   *
   * @param path of lib cupid
   * @return whether load successful
   */
  public static boolean loadLibCupid(String path) {
    // Null is rejected here. CupidJni.loadLibCupid itself does not check for it.
    if (path == null) {
      Log.d(LOG_TAG, "error, lib cupid path is null");
      return false;
    }
    return CupidJni.loadLibCupid(path);
  }

  /**
   * Loads curl library.
   *
   * @param path of lib curl
   * @return whether load successful or not.
   */
  public static boolean loadLibCurl(String path) {
    if (path == null) {
      Log.d(LOG_TAG, "error, lib curl path is null");
      return false;
    }
    return CupidJni.loadLibCurl(path);
  }

  /**
   * Loads openssl.
   *
   * @param path of lib openssl
   * @return whether load successful or not.
   */
  public static boolean loadOpenssl(String path) {
    if (path == null) {
      Log.d(LOG_TAG, "error, lib openssl path is null");
      return false;
    }
    return CupidJni.loadOpenssl(path);
  }

  /**
   * Loads baselib.
   *
   * @param path of lib baselib
   * @return whether load successful or not.
   */
  public static boolean loadBaselib(String path) {
    if (path == null) {
      Log.d(LOG_TAG, "error, lib baselib path is null");
      return false;
    }
    return CupidJni.loadBaselib(path);
  }

  /**
   * Loads cupid library.
   *
   * @param path of lib cupid
   */
  public static void loadLibCupid2(String path) throws CupidLoadException {
    // Unlike loadLibCupid, there is no null check and no symbol probe. Any load failure surfaces
    // as CupidLoadException.
    CupidJni.loadLibCupid2(path);
  }

  /**
   * Loads curl library.
   *
   * @param path of lib curl
   */
  public static void loadLibCurl2(String path) throws CupidLoadException {
    CupidJni.loadLibCurl2(path);
  }

  /**
   * Loads openssl.
   *
   * @param path of lib openssl
   */
  public static void loadOpenssl2(String path) throws CupidLoadException {
    CupidJni.loadOpenssl2(path);
  }

  /**
   * Checks whether ad domain is mapped in host file.
   *
   * @return whether ad domain is mapped in host file
   */
  public static boolean isAdDomainMapped() {
    return adDomainMapped;
  }

  /**
   * Checks whether ad domain is mapped in host file.
   */
  private static void checkAdDomainMapped() {
    // Runs off the caller's thread because it reads a system file. The result appears later, in
    // adDomainMapped.
    new Thread(new Runnable() {
      @Override
      public void run() {
        String adDomain = "";
        try {
          // Throwable is caught so that a link failure leaves adDomain as "" and the scan is
          // skipped.
          adDomain = CupidJni.jniGetServerDomain();
        } catch (Throwable e) {
          Log.e(LOG_TAG, "error, jniGetServerDomain failed.");
        }
        // An empty domain would match every line through contains, so it ends the check instead.
        if (adDomain.equals("")) {
          return;
        }
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
          fileReader = new FileReader(HOSTS_PATH);
          bufferedReader = new BufferedReader(fileReader);
          String str = null;
          while ((str = bufferedReader.readLine()) != null) {
            // Any line containing "#" is skipped entirely, even when the domain appears before the
            // comment mark.
            if (str.contains(adDomain) && !str.contains("#")) {
              adDomainMapped = true;
              break;
            }
          }
        } catch (FileNotFoundException e) {
          Log.e(LOG_TAG, "error, host file not found.");
        } catch (IOException e) {
          Log.e(LOG_TAG, "error, read host file failed.");
        } catch (Throwable e) {
          Log.e(LOG_TAG, "error, unknown exception.");
        } finally {
          try {
            // The FileReader is closed before the BufferedReader wrapping it. If the first close
            // throws, the second is skipped.
            if (fileReader != null) {
              fileReader.close();
            }
            if (bufferedReader != null) {
              bufferedReader.close();
            }
          } catch (IOException ignored) {}
        }
      }
    }).start();
  }
}
