/*
 * Builds report packs from a fixed header, per-device common data and per-event fields, and POSTs
 * each as JSON to the report URL on a five-thread pool. init must run before any report: it
 * derives cuid from hashes of the telephony device id, SIM serial and ANDROID_ID, sets the URL,
 * then fills MAC, header and common data. A pack whose POST throws or returns non-200 is marked
 * repeat and queued in mPendingPackList. The first such failure starts one retry thread that
 * resends the list head every SLEEP_TIME until the server answers 200.
 */
package com.baidu.sw.eagleeyes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import java.io.DataOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 上报类
 */
public class Reporter {

	private static final int HTTP_REPORT_SERVICE_ID = 10400;
	private static final String DEFAULT_REPORT_URL = "https://report.example/report?guid=";
	private static final String TEST_REPORT_URL = "https://qa-report.example/report?guid=";
	private static final String TAG = "Reporter";
	
	/**
	 * Used both as the idle poll interval and as the back-off after a failed resend.
	 */
	private static final int SLEEP_TIME = 5000; //5秒等待时间，每隔5秒检测有没有待重发消息.
	public String cuid;//每次生成都一样
    private String mReportUrl;
    /**
     * Copied into every pack's data first, so event fields with the same key replace these values.
     */
    private Map<String, Object> mCommonData;
    private String mMac;
    private Context mAppContext;
    private static final Reporter INSTANCE = new Reporter();

    private  String deviceid;
    //使用一个list来保存待重新上传的数据包
    private ArrayList<Map<String, Object>> mPendingPackList =
            new ArrayList<Map<String, Object>>();

    private Reporter() {
    }

    /**
     * 获取上报管理器实例
     * @return 上报管理器实例
     */
    public static Reporter getInstance() {
        return INSTANCE;
    }
    
    /**
     * 初始化上报参数
     * @param context
     */
    @SuppressLint("HardwareIds")
	void init(Context context, boolean testFlag) {
    	
        mAppContext = context;
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        deviceid = ""+tm.getDeviceId();
        
        final String tmDevice, tmSerial, androidId;
        // Prefixing "" turns a null identifier into the text "null", so the hashCode calls below
        // never see null.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = "" + android.provider.Settings.Secure.getString(
                context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        // The high 64 bits are the ANDROID_ID hash. The low 64 bits put the device id hash in the
        // upper half and OR in the SIM serial hash, e.g. hashes 1 and 2 give 0x0000000100000002.
        UUID deviceUuid = new UUID(androidId.hashCode(),
                ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
        cuid = deviceUuid.toString();
        mReportUrl = DEFAULT_REPORT_URL + cuid;
        // The test URL is used as is, without cuid appended.
        if(testFlag)mReportUrl = TEST_REPORT_URL;
        
        // Order matters: the header needs cuid, and the common data needs cuid and the mMac set by
        // initXuid.
        initXuid();
        initCommonHeader();
        initCommonData();
    }

    /**
     * 将公共数据添加到Map,getCommonData接口回调时使用
     * @param key
     * @param value
     */
    private void appendCommonHeader(String key , Object value) {
        // Ignores empty keys and any call made before initCommonHeader has created the map.
        if (!TextUtils.isEmpty(key) && mCommonHeader != null) {
            mCommonHeader.put(key, value);
        }
    }
    
    /**
     * 上报sdk使用日志
     * @param type
     */
    public void reportListen(int type){
    	// The number becomes the pack's cmdid; the listen type travels as the data field type.
    	int what = 3450;
    	report(what,"type", type);
    }
    
    public void reportResult(String content){
    	int what = 3451;
    	report(what,"content", content);
    }
    
    private void report(int what, Object... objs) {
    	Map<String,Object> data = new HashMap<String,Object>();
    	// objs must alternate String key and value with an even count, e.g. (3450, "type", 5)
    	// yields {type=5}. An odd count or a non-String key throws.
    	for(int i=0;i<objs.length;i+=2){
    		data.put((String)objs[i], objs[i+1]);
    	}
    	report(what,data);
    }
    
    private void report(int what, Map<String,Object> data) {
    	Map<String, Object> pack = packageData(what,data);
    	reportPackage(pack);
	}

	/**
     * 初始化Xuid
     */
    private void initXuid() {
        // Kept when no interface named wlan0 is found.
        mMac = "02:00:00:00:00:00";

        // 因android6.0以上权限管理机制改变，获取MAC地址的方式作一定调整
        if (Build.VERSION.SDK_INT >= 23) {
            List<NetworkInterface> all = null;
            try {
                all = Collections.list(NetworkInterface.getNetworkInterfaces());
            } catch (SocketException e) {
                e.printStackTrace();
            }
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] macBytes = new byte[0];
                try {
                    macBytes = nif.getHardwareAddress();

                } catch (SocketException e) {
                    e.printStackTrace();
                }
                // Returns with the default MAC when wlan0 reports no hardware address.
                if (macBytes == null) {
                    return;
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits and a colon, e.g. 0A:1B:, and the
                    // trailing colon is cut below.
                    res1.append(String.format("%02X:", b));
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                mMac = res1.toString();
            }
        } else {
            // Below API 23 the address comes from the current Wi-Fi connection; a null result
            // keeps the default.
            WifiManager wifiManager = (WifiManager) mAppContext
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo.getMacAddress() != null) {
                mMac = wifiInfo.getMacAddress();
            }
        }
    }

    /**
     * Top-level keys of every pack; packageData adds cmdid and data next to them.
     */
    private Map<String,Object> mCommonHeader;
    /**
     * 服务端使用的Header
     */
    private void initCommonHeader() {
        mCommonHeader = new HashMap<String,Object>();
        mCommonHeader.put("v", EagleEyesMgr.getInstance().sdkVersion);
        mCommonHeader.put("b", EagleEyesMgr.getInstance().sdkVersion);
        String pkg = EagleEyesMgr.getInstance().appId;
        mCommonHeader.put("supplyid",pkg);
        mCommonHeader.put("softid", 172);
        mCommonHeader.put("serviceid", HTTP_REPORT_SERVICE_ID);
        mCommonHeader.put("guid", cuid);

    }

    /**
     * 服务端使用的Data
     */
    private void initCommonData() {
        mCommonData = new HashMap<String, Object>();
        mCommonData.put("cuid", cuid);
        mCommonData.put("macid", mMac);

        String adid = Settings.System.getString(
            mAppContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        mCommonData.put("adid", adid);

        mCommonData.put("o", "Android");
        mCommonData.put("sv", Build.VERSION.RELEASE);
        mCommonData.put("m", Build.BRAND + " " + Build.MODEL);

        WindowManager wm = (WindowManager) mAppContext.
            getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        // Pixel size of the default display, stored as w and h.
        wm.getDefaultDisplay().getSize(size);
        mCommonData.put("w", size.x);
        mCommonData.put("h", size.y);
    }

    /**
     * package 成可以上报服务端的格式
     * @return pack
     */
    private Map<String,Object> packageData(int cmdId,Map<String,Object> specificData) {
		// Merge order decides conflicts: common data, then event fields, then l (active network
		// type, only when one exists) and 100 (current time in ms) overwrite anything earlier with
		// the same key. Example: report(3451, content=x) yields the header keys plus cmdid=3451,
		// and data holding cuid, macid, content, 100 and the rest.
		HashMap<String, Object> data = new HashMap<String, Object>();
    	data.putAll(mCommonData);//公共部分
        data.putAll(specificData);//具体数据

        ConnectivityManager connectivityManager = (ConnectivityManager) mAppContext
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            data.put("l", networkInfo.getType());
        }
        final long currTime = System.currentTimeMillis();
        data.put("100", currTime);

        HashMap<String, Object> pack = new HashMap<String, Object>();
        pack.putAll(mCommonHeader);
        pack.put("cmdid", cmdId);
        pack.put("data", data);

        return pack;
    }

    /**
     * Shared by all Reporter uploads; up to five POSTs run at once, so packs can arrive in any
     * order.
     */
    private static final ExecutorService mReportThreadPool =
            Executors.newFixedThreadPool(5);
    
    /**
     * Resends only the head of mPendingPackList, one at a time, so a pack that keeps failing holds
     * back every pack behind it.
     */
    private class PendingPackThread implements Runnable {

        /**
         * 等待SLEEP_TIME后再检测或重发
         */
        void sleepForReport() {
            try {
                Thread.sleep(SLEEP_TIME);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void run() {
                while(true) {
                    Map<String, Object> sendingPack = null;
                	{	
                    synchronized(Reporter.this) {
                        // Only the read is under the lock. The POST runs outside it, so failed
                        // uploads can still append while a resend is in flight.
                        if (!mPendingPackList.isEmpty()) {
                            sendingPack = mPendingPackList.get(0);
                        }
                    }
                	}
                    

                    if (sendingPack == null) {
                        sleepForReport();
                        continue;
                    }
                    int error = 0;
                    int res = 0;
                    HttpURLConnection con = null;
                    try {
                        URL url = new URL(mReportUrl);
                        con = (HttpURLConnection)url.openConnection();
                        con.setDoInput(true);
                        con.setDoOutput(true);
                        con.setRequestMethod("POST");
                        con.setUseCaches(false);
                        con.connect();

                        DataOutputStream dos =
                                new DataOutputStream(con.getOutputStream());
                        dos.writeBytes((new JSONObject(sendingPack)).toString());
                        dos.flush();
                        dos.close();

                        res = con.getResponseCode();
                    } catch (Exception e) {
                        e.printStackTrace();
                        error = 1;
                    }

                    // A failed resend leaves the pack at the head and waits SLEEP_TIME before
                    // trying it again.
                    if (error != 0 || res != 200) {
                        sleepForReport();
                        continue;
                    }

                    synchronized(Reporter.this) {
                        // remove(Object) drops the first equal map, which is this head entry.
                        mPendingPackList.remove(sendingPack);
                    }
                }            
        }
    }
    
    //重发线程是否已启动
    private static boolean sFirstError = false;

	/**
	 * Set once by the first failed upload; the loop it runs has no exit.
	 */
	private Thread mReReportThread;
    /**
     * 上报数据
     * @param pack 消息包数据
     */
    private void reportPackage(final Map<String, Object> pack) {
    	// Each call runs on mReportThreadPool rather than AsyncTask's serial default, so uploads
    	// do not queue behind one another.
    	new AsyncTask<Void,Void,Void>(){
			@Override
			protected Void doInBackground(Void... params) {
				boolean error = false;
				int res = 0;
				HttpURLConnection urlConnection = null;
				try {
					String strUrl = mReportUrl;
					URL url = new URL(strUrl);
					urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setDoInput(true);
					urlConnection.setDoOutput(true);
					urlConnection.setRequestMethod("POST");
					urlConnection.setUseCaches(false);
					urlConnection.connect();
					OutputStream out = urlConnection.getOutputStream();
					DataOutputStream dos = new DataOutputStream(out);
					dos.writeBytes((new JSONObject(pack)).toString());
					dos.flush();
					dos.close();
					res = urlConnection.getResponseCode();
				} catch (Exception e) {
					e.printStackTrace();
					error = true;
				}

				/* 包上报不成功，存入缓存中 */
				if (error || res != 200) {					
	                // The data entry is the HashMap built by packageData, so the cast holds;
	                // repeat=1 is written into it before the pack is queued.
	                if (pack.get("data")!=null) {
	                		HashMap<String, Object> pack_data = (HashMap)pack.get("data");
	                        if(pack_data != null) pack_data.put("repeat",1);
	            	}
		            synchronized(Reporter.this) {
		                mPendingPackList.add(pack);
		                // Guarded by the same lock as the list, so only the first failure starts
		                // the retry thread.
		                if(!sFirstError){
		                	mReReportThread = new Thread(Reporter.this.new PendingPackThread());
		                	mReReportThread.start();
		                	sFirstError = true;
		                }                
		            }
				}
				return null;
			}
    	}.executeOnExecutor(mReportThreadPool);
		
    }
}
