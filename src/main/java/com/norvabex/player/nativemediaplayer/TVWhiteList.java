/*
 * Fetches a per-device capability whitelist from a remote configuration service on a background
 * thread, decides from it whether the player may be created, and reports the outcome through a
 * callback. GetTVWhitelist records the platform and domain, loads a native library and reads a
 * cache directory and test host from its JSON argument. It then starts a thread that runs
 * connServerForResult, ParseJsonString (which uses FilterWhiteList to pick the entry for the
 * player kernel version), GenerateCallbckResult and, on TV platforms, SendToLongyPingBack. Every
 * step shares static fields such as strResult, adapted_status, server_status and response_time, so
 * overlapping calls overwrite each other's state. On TV a successful response is cached to a local
 * file and read back when the network result is unusable, while platform 9 builds its answer
 * locally.
 */
package com.norvabex.player.nativemediaplayer;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TVWhiteList {
    private final static String TAG                    = "TVWhiteList";
    private static final String FILE_NAME              = "whitelistfile.config";
    private static final String FILE_DIR_KEY           = "local_whitelist_file_dir";

    // 3 and 8 are TV platforms, 9 is the mobile VR platform
    private static int platform_;
    /**
     * Reported as isadapted in the pingback: 0 until decided, 1 when the device is allowed, 2 when
     * the whitelist marks it unsupported, 3 when no whitelist entry fits the player version.
     */
    private static int adapted_status                  = 0;
    /**
     * Built once by GetStrUrl and then reused, so a later call with a different domain still gets
     * the first URL.
     */
    private static String strUrl                       = "";
    private static String g_domain                     = "";
    private static String longyUrl                     = "";
    /**
     * Holds the filtered whitelist entry as JSON; set by ParseJsonString, cleared by
     * GenerateCallbckResult on rejection, read through GetResult.
     */
    private static String strResult                    = "";
    /**
     * Set to 1 by the TV fetch when a non-empty body came back, 0 otherwise, and forced to 0 by
     * server codes A00003 or A00004.
     */
    private static int    server_status                = 0;
    private static int    response_time                = 0;

    /**
     * Only GenerateCallbckResult sets this, and only to true; nothing here resets it to false.
     */
    public static boolean canCreatePumaPlayer = false;

    /**
     * Reset to false at the start of every connServerForResult call and set to true only when the
     * external config file supplies a test server URL.
     */
    public static boolean DEBUG_MODE = false;

    /**
     * Directory and FILE_NAME are joined with no separator, so the directory value must end with
     * one.
     */
    private static String whitelist_file_full_path = "";
    private static String whitelist_file_dir = "";

    /**
     * When non-empty this replaces the host of the whitelist request URL on TV platforms.
     */
    private static String test_host = "";

    /**
     * Appends to strUrl only while it is empty, so the domain used is whichever g_domain was set
     * on the first call that reached here; a null or empty domain selects the built-in fallback
     * host.
     */
    private static String GetStrUrl() {
        if (!strUrl.isEmpty()) {
            return strUrl;
        }

        if(g_domain != null && !g_domain.isEmpty()) {
            strUrl += "http://puma.api.";
            strUrl += g_domain;
            strUrl += "/kestrel/fetch?";
        } else {
            strUrl += "http://puma.api.";
            // The fallback domain is assembled from a character array; connServerForResult builds
            // the same value for its IP log.
            char[] defaultDomain = {'v', 'e', 'n', 'd', 'o', 'r', '.', 'e', 'x', 'a', 'm', 'p', 'l', 'e'};
            strUrl += String.valueOf(defaultDomain);
            strUrl += "/kestrel/fetch?";
        }
        return strUrl;
    }

    /**
     * Same build-once cache as GetStrUrl; the base ends with '?' so SendToLongyPingBack can append
     * its query directly.
     */
    private static String GetLongyUrl() {
        if (!longyUrl.isEmpty()) {
            return longyUrl;
        }
        longyUrl        += "http://msg.";
        longyUrl        += "pingback";
        longyUrl        += ".example/v5/core/bmd?";
        return longyUrl;
    }

    /**
     * Empty until the background thread has parsed a response, and empty again after
     * GenerateCallbckResult rejects the device.
     */
    static String GetResult() {
        return strResult;
    }

    /**
     * 获取TV白名单
     */
    public static void GetTVWhitelist(int platform, final String jniPath, String domain, String whitelistInfo, final Callback finishCallback) {
    	// The thread reads the static platform_, so a second call before the first thread finishes
    	// changes the platform the first thread sees.
    	platform_ = platform;
        g_domain = domain;
        // An empty jniPath loads the library by name, otherwise by absolute path; any load failure
        // is caught and printed, so fetching continues without the native library.
        try {
            if (jniPath.isEmpty()) {
                System.loadLibrary("mcto_media_player_whitelist");
            } else {
                System.load(jniPath);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Cleared first so a previous call's test host does not carry over when whitelistInfo
        // lacks the key or fails to parse.
        test_host = "";
        // parse json string
        try {
            // Invalid JSON throws here and is caught; the cache paths then keep whatever an
            // earlier call set.
            JSONObject json = new JSONObject(whitelistInfo);
            String file_dir = json.optString(FILE_DIR_KEY);
            if (!file_dir.isEmpty()) {
                whitelist_file_full_path = file_dir + FILE_NAME;
                whitelist_file_dir = file_dir;
            }

            test_host = json.optString("test_host_config");
            // The value "default", compared case-insensitively, is replaced by a fixed test server
            // address.
            if (!test_host.isEmpty() && test_host.equalsIgnoreCase("default")) {
                test_host = "203.0.113.29";
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Each call starts its own thread, and finishCallback runs on that thread, not on the
        // caller's.
        new Thread(new Runnable() {
            public void run() {
                // For tv, need to write TV white list to file.
                String tempStrResult = connServerForResult(GetStrUrl());
                // Only TV platforms 3 and 8 cache the response to disk and fall back to it.
                boolean need_write_to_file = ((platform_ == 3) || (platform_ == 8)) ? true : false;
                if(!ParseJsonString(tempStrResult, need_write_to_file)) {
                    // if we can not get whitelist from internet, we try to get from local file when platform is TV.
                    if(need_write_to_file) {
                        String filecontent = readFromFile();
                        // The cached text is parsed with writing disabled, so a successful
                        // fallback does not rewrite the file with its own content.
                        ParseJsonString(filecontent, false);
                    }
                }

                // Runs before the pingback so the isadapted value sent reflects this decision.
                String jsonResult = GenerateCallbckResult();
                // For tv, need to send white list result to the server.
                if ((platform_ == 3) || (platform_ == 8)) {
                    SendToLongyPingBack(TVWhiteList.response_time, TVWhiteList.server_status);
                }

                // The callback receives an empty string when the device is not allowed, otherwise
                // a JSON object of feature flags.
                if (null != finishCallback) {
                    finishCallback.finished(jsonResult);
                }
            }
        }).start();
    }

    /**
     * The string passed to finished is the result of GenerateCallbckResult and may be empty.
     */
    public static interface Callback {
        public void finished(String returnNothing);
    }


    /**
     * Picks the whitelist entry whose minimum version the player kernel meets. The kernel version
     * "major.minor.patch" becomes major*1000+minor, e.g. "3.12.5" gives 3012. This parsing sits
     * outside the try, so a version string without the expected dots throws to the caller.
     */
    private static String FilterWhiteList(String whiteList) {
        String rawList = "";
        if(!whiteList.isEmpty()) {
            // Get player kernel version
            String krv = CpuInfos.GetMctoPlayerVersion();
            int major = Integer.valueOf(krv.substring(0, krv.indexOf('.')));
            int minor = Integer.valueOf(krv.substring(krv.indexOf('.') + 1, krv.lastIndexOf('.')));
            int player_version = (major * 1000) + minor;
            try {
                Object item = (new JSONTokener(whiteList)).nextValue();
                if (item instanceof JSONArray) {
                    JSONArray jarray = (JSONArray) item;
                    int hit_index = -1;
                    // The array is walked in order and the last entry whose version is not above
                    // the player's wins, stopping at the first larger one; with versions [1001,
                    // 3000, 3010] and player 3005 the hit is index 1.
                    for (int i = 0; i < jarray.length(); i++) {
                        int version = jarray.getJSONObject(i).optInt("version"); //it should be like 1001
                        // A missing or zero version is treated as 3000, i.e. kernel 3.0.
                        version = (version == 0) ? 3000 : version;
                        if (player_version >= version) {
                            hit_index = i;
                            Log.i("TVWhiteList", "use white list version" + " whitev " +version);
                        } else {
                            break;
                        }
                    }
                    rawList = hit_index != -1 ? jarray.getJSONObject(hit_index).toString() : "";
                } else if(item instanceof JSONObject) {
                    int version = ((JSONObject) item).optInt("version");
                    version = (version == 0) ? 3000 : version;
                    if (player_version >= version) {
                        rawList = item.toString();
                        Log.i("TVWhiteList", "use white version object" + " whitev " +version);
                    }
                }

                // Reached with an empty list when nothing matched or the text was neither an array
                // nor an object; a JSON exception skips this and leaves adapted_status unchanged.
                if(rawList.isEmpty()) {
                    adapted_status = 3;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return rawList;
    }


    /**
     * Tries CpuInfos.GetPlatform, then Build.HARDWARE, then a placeholder, and replaces commas
     * with underscores in the value returned.
     */
    private static String getCpuInfo() {
        String cpuinfo = CpuInfos.GetPlatform();
        if (cpuinfo.isEmpty()) {
            cpuinfo = Build.HARDWARE;
        }

        if (cpuinfo.isEmpty()) {
            cpuinfo = "[unknown-hw]";
        }
        cpuinfo = cpuinfo.replace(',', '_');
        return cpuinfo;
    }

    /**
     * 联网
     * @param mUrl
     * @return
     */
    private static String connServerForResult(String mUrl) {
        // This local shadows the static strResult; the method only returns the body and never sets
        // the field.
        String strResult = "";
        DEBUG_MODE = false;

        String model = Build.MODEL;
        if (model.isEmpty()) {
            model = Build.PRODUCT;
        }

        String carrier = android.os.Build.PRODUCT;
        String productname = "productname-["+carrier+"]";
        if (platform_ == 3 || platform_ == 8) {
            String tvmodel = "";
            String default_value = "";
            try {
                String platform = getCpuInfo();
                tvmodel = "tv-{model-[" + model + "]|cpuinfo-[" + platform + "]}";
                default_value = "tv-{cpuinfo-[" + platform + "]}";
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // A line "whitelist_test_server:<url>" in this external storage file, key compared
            // case-insensitively, overrides the request URL when the value contains "http".
            File f = new File(Environment.getExternalStorageDirectory() + "/puma/puma_config");
            if (f.exists()) {
                BufferedReader br = null;
                FileReader fr = null;
                try {
                    fr = new FileReader(f);
                    br = new BufferedReader(fr);
                    String str;
                    while ((str = br.readLine()) != null){
                        int index = str.indexOf(":");
                        if(index >= 0 && str.substring(0, index).compareToIgnoreCase("whitelist_test_server") == 0 ) {
                            String Url = str.substring(index+1).trim();
                            if (null != Url && !Url.isEmpty() && (Url.indexOf("http") != -1)) {
                                DEBUG_MODE = true;
                                mUrl = Url;
                            }
                            // The first line with a matching key ends the search even when its
                            // value was rejected.
                            break;
                        }
                    }

                }catch(Throwable e) {
                    e.printStackTrace();
                }finally {
                    //关闭资源
                    try {
                        if(br !=null) br.close();
                    } catch (Throwable e1) {
                        e1.printStackTrace();
                    }
                    try {
                        if(fr !=null) fr.close();
                    } catch (Throwable e1) {
                        e1.printStackTrace();
                    }
                }
            }

            // Applied after the config file, so a test host takes precedence over both the file
            // URL and the default URL.
            if(!test_host.isEmpty()) {
                mUrl = "http://" + test_host + "/kestrel/fetch?";
                Log.i(TAG, "Test whitelist server IP: " + getIP(test_host));
            }

            Log.d(TAG, "requested URL key = " + tvmodel + ", default = " + default_value + ", " + productname);
            try {
                // Base URLs end with '?', so the pair is appended directly; if encoding fails the
                // URL is sent without a query.
                String keyandvalue = "key=" + URLEncoder.encode(tvmodel, "utf-8") + "&default_key=" +URLEncoder.encode(default_value, "utf-8");
                mUrl += keyandvalue;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }

            char[] defaultDomain = {'v', 'e', 'n', 'd', 'o', 'r', '.', 'e', 'x', 'a', 'm', 'p', 'l', 'e'};
            // Resolves the default host for logging regardless of which URL is actually requested;
            // this is a blocking DNS lookup on the worker thread.
            Log.d(TAG, "WhiteList server IP: " + getIP("puma.api." + String.valueOf(defaultDomain)));

            long requestStartTime = System.currentTimeMillis();
            // Two retries mean up to three attempts in getContent.
            int retry_count = 2;
            strResult = getContent(mUrl, retry_count);
            server_status = !strResult.isEmpty() ? 1 : 0;
            // Set only on the TV branch; the time in milliseconds spans every retry.
            response_time = ((int) (System.currentTimeMillis() - requestStartTime));
        } else if (platform_ == 9) {
            // This key string is built but not used afterwards.
            String gphonevr = "gphonevr-{model-[" + model + "]}";
            JSONObject obj = new JSONObject();
            try {
                // Mimics a server reply so ParseJsonString and GenerateCallbckResult work
                // unchanged: API 18 or newer gives 4, so the device is allowed; older gives -1, so
                // it is rejected.
                obj.put("vod_h264_jisu_2k", Build.VERSION.SDK_INT >= 18 ? 4 : -1);
                JSONObject other = new JSONObject();
                other.put("codec_flag2", 1);
                // "other" is stored as a JSON string, not a nested object.
                obj.put("other", other.toString());
                JSONObject jsonMod = new JSONObject();
                jsonMod.put("code", "A00000").put("value", new JSONObject().put("result", obj).toString());
                strResult = jsonMod.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                strResult = "";
            }
        } else {
            // An unknown platform yields an empty body, so parsing fails and the callback gets an
            // empty string.
            strResult = "";
            Log.e(TAG, "platform error!! " + platform_);
        }
        return strResult;
    }


    /**
     * 向服务器发送白名单读取结果
     * @param time			读取白名单耗时
     * @param success		0为失败，1为成功
     */
    final static void SendToLongyPingBack(int time, int success) {
        String url = GetLongyUrl();
        try {
            StringBuffer info = new StringBuffer(Build.MODEL.isEmpty() ? Build.PRODUCT : Build.MODEL)
                    .append("-")
                    .append(CpuInfos.GetCpuCount())
                    .append("-")
                    .append(getCpuInfo())
                    .append("-")
                    .append(Build.VERSION.SDK_INT)
                    .append("-")
                    .append(Build.BRAND);
            url += "t=pfmc&success=" + String.valueOf(success) +
                    "&tm1=" + String.valueOf(time) +
                    "&bgv=" + String.valueOf("3.0") +
                    "&tv_device=" + URLEncoder.encode(info.toString(), "utf-8") +
                    "&isadapted=" + String.valueOf(adapted_status) +
                    "&krv=" + CpuInfos.GetMctoPlayerVersion();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        getContent(url, 0);
    }

    /**
     * 获取IP
     * @param host
     * @return
     */
    private static String getIP(String host) {
        String ip = "Unknown Host";
        try
        {
            InetAddress address=InetAddress.getByName(host);
            ip = address.getHostAddress().toString();
        } catch (UnknownHostException e) {
			e.printStackTrace();
            Log.i(TAG, "Unknown Host");
        } catch (Throwable e) {
			e.printStackTrace();
		}
        return ip;
    }


    /**
     * 获取白名单配置文件
     * @param mUrl
     * @param retry_count
     * @return
     */
    private static String getContent(String mUrl, int retry_count) {
        boolean success = false;
        String strRes = "";
        HttpURLConnection conn = null;
        BufferedReader reader = null;

        for (int i = 0; (i <= retry_count && !success); i++) {
            if (i > 0) {
                Log.w(TAG, "retry: " + i + '/' + retry_count);
            }

            try {
                URL url = new URL(mUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(10000);
                int responseCode = conn.getResponseCode();
                if (responseCode == 200) {
                    success = true;
                    // Decodes with the platform default charset.
                    reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuilder strBuffer = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        strBuffer.append(line);
                    }
                    strRes = strBuffer.toString();
                    Log.i(TAG, "strRes = " + strRes);
                    success = true;
                }
            } catch (SocketTimeoutException e) {
                Log.w(TAG, "SocketTimeoutException happens!!");
            } catch (IOException e) {
                Log.w(TAG, "IOException happens!!");
            } catch (Throwable e) {
				e.printStackTrace();
			} finally {
                if (null != conn) {
                    conn.disconnect();
                }

                if (null != reader) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
					}
                    // Returning inside finally hands back the body as soon as the reader has been
                    // closed.
                    if (!strRes.isEmpty()) {
                        return strRes;
                    }
                }
            }

            if (!strRes.isEmpty()) {
                return strRes;
            }
        }
        return strRes;
    }

    /**
     * 解析服务器返回的json并拿到白名单
     *
     * @return 是否操作成功
     */
    private static boolean ParseJsonString(String result, boolean need_write_to_file) {
        boolean ret = false;
        boolean valid = true;
        if (!result.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String code = jsonObject.optString("code");
                if (code.equals("A00000")) {
                    /**
                     * 配置中心有配置
                     */
                    String data = jsonObject.optString("value");
                    if (data.isEmpty()) {
                        Log.i(TAG, "requested URL no model info found, use cpuinfo.");
                        // When the model-specific value is empty, the CPU-based default_value is
                        // used.
                        data = jsonObject.optString("default_value");
                    }

                    if (need_write_to_file) {
                        // The raw response is cached before filtering, so readFromFile feeds it
                        // back through this same parsing.
                        writeToFile(result);
                    }

                    strResult = FilterWhiteList(data);
                } else if (code.equals("A00001")) {
                    /**
                     * 配置中心配置键值为空
                     */
                    Log.i(TAG, "requested URL key is empty!");
                } else if (code.equals("A00002")) {
                    /**
                     * 配置中心没有该分类
                     */
                    Log.i(TAG, "requested URL no config found!");
                } else if (code.equals("A00003") || code.equals("A00004")) {
                    /**
                     * MATRIX异常
                     */
                    server_status = 0;
                    Log.i(TAG, "requested URL matrix has problem!");
                    valid = false;
                }
                ret = valid;
            } catch (Throwable e) {
                Log.i(TAG, "requested URL parse whitelist result exception");
				e.printStackTrace();
			}

		}
        Log.i(TAG, "ParseJsonString result = " + ret + ", need_write_to_file = " + need_write_to_file);

		return ret;
	}

    /**
     * Turns strResult into the callback JSON and the permission flag. The device is allowed when
     * result.vod_h264_jisu_2k is not -1; any parse error is caught and gives an empty result.
     */
    private static String GenerateCallbckResult() {
        String result = "";
        try {
            if (strResult.isEmpty()) {
                Log.e(TAG, "No white list for this device, not allowed to create pumaplayer!");
            } else if (platform_ == 3 || platform_ == 8) {
                JSONObject jsonObject = (new JSONObject(strResult)).getJSONObject("result");
                if (jsonObject.getInt("vod_h264_jisu_2k") != -1) {
                    File f = null;
                    // The relative path is resolved against the process working directory; an
                    // existing file there is renamed.
                    f = new File("sdcard/AdoJudgeService");
                    if (f.exists()) {
                        boolean isSuccess = f.renameTo(new File("sdcard/AdoJudgeService_renamed"));
                        Log.i(TAG, "find socket file and rename it to (sdcard/AdoJudgeService_renamed), " + isSuccess);
                    }

                    // These flags are set before the four keys are read, so they stay set even if
                    // a missing key makes getInt throw and the method return an empty string.
                    canCreatePumaPlayer = true;
                    adapted_status = 1;
                    JSONObject jsonMod = new JSONObject();
                    // Each flag is true whenever its value is not -1, so vod_h265 of 0 gives
                    // SupportH265 true.
                    result = jsonMod.put("SupportDolby", jsonObject.getInt("vod_dolby") != -1).put("SupportH265", jsonObject.getInt("vod_h265") != -1)
                            .put("Support4K", jsonObject.getInt("vod_h264_4k_plus") != -1).put("SupportLive", jsonObject.getInt("livenet_H264_jisu_2k") != -1)
                            .toString();
                } else {
                    // Rejection clears strResult so GetResult returns empty, and records status 2.
                    strResult = "";
                    adapted_status = 2;
                }
            } else if (platform_ == 9) {
                // Platform 9 checks the same key but reports only SupportVR.
                JSONObject obj = new JSONObject(strResult);
                int intVAlue = obj.getJSONObject("result").getInt("vod_h264_jisu_2k");
                if (intVAlue != -1) {
                    canCreatePumaPlayer = true;
                    adapted_status = 1;
                    JSONObject jsonMod = new JSONObject();
                    result = jsonMod.put("SupportVR", true).toString();
                } else {
                    strResult = "";
                    adapted_status = 2;
                }
            } else {
                Log.e(TAG, "platform error!! " + platform_);
            }
        } catch (Throwable e) {
            Log.i(TAG, "jsonResult parse exception, not allowed to create pumaplayer!");
			e.printStackTrace();
		}
        return result;
    }

    /**
     * Returns "" when no path was configured, the file is missing or not a regular file, or
     * reading fails; the buffer is sized from available() and filled with a single read.
     */
    private static String readFromFile() {
        String res = "";
        if(whitelist_file_full_path.isEmpty()) {
            Log.i(TAG, "readFromFile Not file directory set!!");
        } else {
            File file = new File(whitelist_file_full_path);
            if (!file.exists() || !file.isFile()) {
                return res;
            }

            FileInputStream fin = null;
            try {
                fin = new FileInputStream(file);
                int length = fin.available();
                byte [] buffer = new byte[length];
                fin.read(buffer);
                res = new String(buffer,"UTF-8");
                fin.close();
            }catch(Exception e){
                e.printStackTrace();
            } finally {
                if(null != fin) {
                    try {
                        fin.close();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
            Log.i(TAG, "requested URL get whitelist from local file: " + res);

        }
        return res;
    }

    /**
     * Does nothing unless the configured directory exists; FileOutputStream without append
     * truncates, so each call replaces the whole cached response.
     */
    private static void writeToFile(String content) {
        if(whitelist_file_dir.isEmpty()) {
            Log.i(TAG, "writeToFile No file directory set!!");
        } else {
            File file = new File(whitelist_file_dir);
            if(!file.exists() || !file.isDirectory()) {
                Log.i(TAG, "file pathe is not exists, or not a directory!" + whitelist_file_dir);
                return;
            }
            file = new File(whitelist_file_full_path);
            OutputStreamWriter outputStreamWriter = null;
            try {
                if (!file.exists()) {
                    boolean res = file.createNewFile();
                    Log.i(TAG, "writeToFile file is not exist. " + whitelist_file_full_path + "," + res);
                }
                outputStreamWriter = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
                outputStreamWriter.write(content);
                outputStreamWriter.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (outputStreamWriter != null) {
                    try {
                        outputStreamWriter.close();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
