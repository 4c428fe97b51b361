/*
 * Stores ad SDK state in one private SharedPreferences file, accessed through a single instance
 * created when the class loads. Nothing is read or written until initialization supplies a
 * Context. Until then the getters return their defaults and the writers do nothing. Writes use
 * apply on API 9 and later and commit on older versions. The records kept are a server state with
 * its timestamp in seconds, a mixer error message, a last-seen request id, a debug time tied to a
 * request id, and daily boot screen impression counters in milliseconds.
 */
package com.norvabex.ads.internal.persist;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.norvabex.ads.internal.common.CupidUtils;
import com.norvabex.ads.internal.common.Logger;

import java.net.URLEncoder;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A tool wrapper for store private data.
 */
public class SharedPreferenceManager {

    // Share preference file name.
    private static String CUPID_SP_FILE_NAME = "cupid_private";
    /**
     * Null until initialization runs; each method checks it before touching preferences.
     */
    private Context mContext;

    // Cache latest data for Mixer.
    public static final String MIXER_RESPONSE = "mixer_response";
    public static final String MIXER_HOST = "mixer_host";
    public static final String MIXER_REQ_TIMEOUTS = "req_timeouts";
	
	private static final String SERVER_STATE = "server_state";  // Ad server state.
    public static final String REQ_SERVER_TIME = "req_server_time"; // last request server time from user.

    private static final String MIXER_ERROR_INFO = "mixer_error_info"; // error information from mixer when state is 34.

	/**
	 * 7 * 24 * 60 * 60 = 604800 seconds, compared against REQ_SERVER_TIME, which is also stored in
	 * seconds.
	 */
	private static final long VALID_PERIOD_SECONDS = 7 * 24 * 60 * 60; // one week.
	
	private static final String BSF_REQUEST_ID = "bsf_req_id";
	
	private static final String DEBUG_TIME = "debug_time";
	
	private static final String REQUEST_ID = "request_id";
	
	/** Cache data for bootscreen impression times. */
	public static final String BOOTSCREN_IMPRESSION_COUNT = "bootscreen_impression_count";
	public static final String First_BOOTSCREEN_IMPRESSION_TIME="firstBootscreenImpression";
	public static final String LAST_BOOTSCREEN_IMPRESSION_TIME="lastBootscreenImpression";
	
	/**
	 * Assigned in the static block below, so getInstance returns the same non-null object on every
	 * call.
	 */
	private static SharedPreferenceManager sharedPreferenceManager;

    private SharedPreferenceManager() {
    }

    static {
    	sharedPreferenceManager = new SharedPreferenceManager();
    }

    /**
     * Must be called before the other methods are useful; a later call replaces the context used
     * by every method.
     */
    public void initialization(Context context) {
        this.mContext = context;
    }

    public static SharedPreferenceManager getInstance() {
        return sharedPreferenceManager;
    }

    /**
     * Get cached value by key.
     *
     * @param key Cached key string.
     * @return Cached value.
     */
    public String getDataByKey(String key) {
    	// Stays empty when there is no context, the key fails isValidStr, the key is absent, or
    	// reading throws.
    	String result = "";

        if(null != mContext && CupidUtils.isValidStr(key)){
            SharedPreferences sp;

       	 try {
                sp = mContext.getSharedPreferences(CUPID_SP_FILE_NAME, Activity.MODE_PRIVATE);
                result = sp.getString(key, "");
       	 } catch (Exception e) {
       	     Logger.e("getSharedPrefsDataByKey(): ", e);
            }
        }

    	return result;
    }

    /**
     * Cache key/value pair.
     *
     * @param key Key word string.
     * @param value Value string.
     */
    public void saveDataByKey(String key, String value) {
        // A null key or missing context makes this a no-op; exceptions are logged, not rethrown.
        if (null != mContext && null != key) {
       	 try {
                SharedPreferences sp = mContext.getSharedPreferences(
                        CUPID_SP_FILE_NAME, Activity.MODE_PRIVATE);
                SharedPreferences.Editor edit;
       		 edit = sp.edit();
                edit.putString(key, value);

                // apply writes to disk asynchronously, while commit blocks until the write
                // finishes.
                if (Build.VERSION.SDK_INT >= 9) {
               	 edit.apply();
           } else {
           		 edit.commit();
           	 }
       	 } catch (Exception e) {
       	     Logger.e("getSharedPrefsDataByKey(): ", e);
                }
        }

    }

    /**
     * Save multiple key/value pairs.
     *
     * @param kvPairs Map of keys/values.
     */
    public void saveMapData(Map<String, String> kvPairs) {
        // All valid keys go into one editor and are written together; keys failing isValidStr are
        // skipped; unlike saveDataByKey, exceptions here are not caught.
        if (null != mContext && null != kvPairs) {
            SharedPreferences sp = mContext.getSharedPreferences(
                    CUPID_SP_FILE_NAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();

            Set<String> set = kvPairs.keySet();
            Iterator<String> iterator = set.iterator();

            while (iterator.hasNext()) {
                String key = iterator.next();

                if (CupidUtils.isValidStr(key)) {
                    edit.putString(key, kvPairs.get(key));
                }
            }

            if (Build.VERSION.SDK_INT >= 9) {
                edit.apply();
            } else {
                edit.commit();
            }

        }
    }

    /**
     * API for recording request server state.
     *
     * @param serverState Ad server state.
     * @param extras Extra data.
     */
    public void recordRequestServerState(int serverState, Map<String, String> extras) {
        if (null != mContext) {
            Logger.d("recordRequestserverState(): server state: " + serverState);

            SharedPreferences sp = mContext.getSharedPreferences(CUPID_SP_FILE_NAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putInt(SERVER_STATE, serverState);
            // The time is stored in seconds so getServerState can age the state out after
            // VALID_PERIOD_SECONDS.
            edit.putLong(REQ_SERVER_TIME, System.currentTimeMillis() / 1000);

            // Error info is written only for state 34; for other states the previously stored
            // MIXER_ERROR_INFO is left as it was.
            if (34 == serverState && null != extras) {
                edit.putString(MIXER_ERROR_INFO, extras.get("mixerErrorInfo"));
            }

            if (Build.VERSION.SDK_INT >= 9) {
                edit.apply();
            } else {
                edit.commit();
            }
        }
    }

	/**
	 * Returns true only when a valid stored id equals the given one, with no write. Otherwise it
	 * stores the given id and returns false. Example: stored "a", given "a" gives true; given "b"
	 * saves "b" and gives false; with nothing stored, the first call saves and gives false.
	 */
	public boolean compareAndRecordRequestId(String currbsfRequestId) {
		boolean ret = false;
		
		String oldBsfRequestId = getDataByKey(BSF_REQUEST_ID);
		
		if (CupidUtils.isValidStr(oldBsfRequestId) && null != currbsfRequestId) {
			int r = oldBsfRequestId.compareTo(currbsfRequestId);
			if (0 != r) {
				getInstance().saveDataByKey(BSF_REQUEST_ID, currbsfRequestId);
			} else {
				ret = true;
			}
		} else {
			getInstance().saveDataByKey(BSF_REQUEST_ID, currbsfRequestId);
		}
		
		return ret;
	}

    /**
     * Get request server state.
     *
     * @return server state.
     */
    public int getServerState() {
        // Defaults to 0 when there is no context or no state has been recorded.
        int serverState = 0;

        if (null != mContext) {
            SharedPreferences sp = mContext.getSharedPreferences(CUPID_SP_FILE_NAME, Activity.MODE_PRIVATE);
            serverState = sp.getInt(SERVER_STATE, 0);
            long lastRequestServerTime = sp.getLong(REQ_SERVER_TIME, 0);
            long currentTime = System.currentTimeMillis() / 1000;
           
            // Compute the time difference. If bigger than one week, revert back to request mode.
            long delta = currentTime - lastRequestServerTime;
            // A stored time of 0 means never recorded and is not aged out. Example: recorded at
            // 1000, now 605801 gives delta 604801, which exceeds 604800, so 39 is returned. A
            // delta of exactly one week keeps the stored state, and the stored value itself is
            // never rewritten here.
            if (0 != lastRequestServerTime && delta > VALID_PERIOD_SECONDS) {
                serverState = 39;
            }
        }

        return serverState;
    }
    
    /**
     * Returns seconds since the epoch as stored by recordRequestServerState, or 0 if unset or
     * there is no context.
     */
    public long getReqServerTime() {
        long lastRequestServerTime = 0;

        if(null != mContext){
        	SharedPreferences sp = mContext.getSharedPreferences(CUPID_SP_FILE_NAME, Activity.MODE_PRIVATE);
        	lastRequestServerTime =  sp.getLong(REQ_SERVER_TIME,0);
        }

        return lastRequestServerTime;
    }
    
    /**
     * Get 34 error info from mixer.
     *
     * @param kvPairs extra data stored in HashMap.
     */
    public void appendMixerErrExtras(Map<String, String> kvPairs) {
        if (null != kvPairs) {
            try {
                // The stored message is URL-encoded as UTF-8 and added under "errorMessage"; an
                // encoding failure is logged and leaves the map without that entry.
                String mixerErrorInfo = getDataByKey(MIXER_ERROR_INFO);
                if (CupidUtils.isValidStr(mixerErrorInfo)) {
                    kvPairs.put("errorMessage", URLEncoder.encode(mixerErrorInfo, "UTF-8"));
                }
            } catch (Exception e) {
                Logger.e("appendMixerErrExtras():", e);
            }
        }
    }

    /**
     * Record debug time. 
     */
    public void setDebugTime(String requestId, int debugTime) {
	    if (null != mContext) {
	        SharedPreferences sp = mContext.getSharedPreferences(CUPID_SP_FILE_NAME, Activity.MODE_PRIVATE);
	        String savedReqId = sp.getString(REQUEST_ID, "");
	        // Writes only when the request id differs from the saved one, so repeated calls with
	        // the same id keep the first debug time.
	        if(!CupidUtils.isValidStr(savedReqId) || !savedReqId.equals(requestId)){
	        	SharedPreferences.Editor edit = sp.edit();
	            edit.putInt(DEBUG_TIME, debugTime);
	            edit.putString(REQUEST_ID, requestId);
	            if (Build.VERSION.SDK_INT >= 9) {
	                edit.apply();
	            } else {
	                edit.commit();
	            }
	        }	
      }
    }

    /**
     * Get debug time.
     */
    public int getDebugTime(String requestId) {
    	// Integer.MAX_VALUE is the result when there is no context or the request id does not
    	// match.
    	int debugTime = Integer.MAX_VALUE;
        
        if (null != mContext) {
            SharedPreferences sp = mContext.getSharedPreferences(CUPID_SP_FILE_NAME, Activity.MODE_PRIVATE);
            String savedReqId = sp.getString(REQUEST_ID, "");
            // The saved debug time is returned only for the request id it was recorded with.
            if(CupidUtils.isValidStr(savedReqId) && savedReqId.equals(requestId)){
            	debugTime = sp.getInt(DEBUG_TIME, Integer.MAX_VALUE);
            }
        }

        return debugTime;
    }
    
    // Bootscreen impression Manage.
    public int getTodayMaxBootScreenImpressions(){
    	int maximpressions = 0;
    	if (null != mContext) {
            try {
                SharedPreferences sp = mContext.getSharedPreferences(CUPID_SP_FILE_NAME, Activity.MODE_PRIVATE);
                String firstImpressionTimeStr = sp.getString(First_BOOTSCREEN_IMPRESSION_TIME, "");
                long firstImpressionTime = 0;
                // An empty string leaves the first impression time at 0 before the same-day check.
                if(!firstImpressionTimeStr.equals("")){
                	// A malformed stored value makes Long.valueOf throw; the catch below logs it
                	// and the method returns 0.
                	firstImpressionTime = Long.valueOf(firstImpressionTimeStr);
                }
         
                long currentTime = new Date().getTime();
                // The counter belongs to the day of the first impression, so it is returned only
                // when CupidUtils.isSameday matches that day to now.
                if(CupidUtils.isSameday(firstImpressionTime, currentTime)){
                	maximpressions = sp.getInt(BOOTSCREN_IMPRESSION_COUNT, 0);
                }
            } catch (Exception e) {
                Logger.e("getTodayMaxBootImpressions(): ", e);
            }
        }

        return maximpressions;    
    }
        
    public void updateBootScreenImpresssion(boolean countImpression){
    	// Milliseconds from Date, unlike the seconds used for REQ_SERVER_TIME.
    	long currentTime = new Date().getTime();
    	
    	if (null != mContext) {
            try {
		    	SharedPreferences sp = mContext.getSharedPreferences(CUPID_SP_FILE_NAME, Activity.MODE_PRIVATE);
		    	SharedPreferences.Editor edit = sp.edit();
		    	if(countImpression){
		    		String firstImpressionTimeStr = sp.getString(First_BOOTSCREEN_IMPRESSION_TIME, "");
		    		long firstImpressionTime = 0;
		    		if(!firstImpressionTimeStr.equals("")){
		    			firstImpressionTime = Long.valueOf(firstImpressionTimeStr);
		    		}
		    		// On the same day the count goes up by one, for example 2 to 3. Otherwise a
		    		// new day starts with the current time as the first impression and a count of
		    		// 1.
		    		if(CupidUtils.isSameday(firstImpressionTime, currentTime)){
		    			int impressionCount = sp.getInt(BOOTSCREN_IMPRESSION_COUNT, 0);
		    			edit.putInt(BOOTSCREN_IMPRESSION_COUNT, ++impressionCount);
		    		} else {
		    			edit.putString(First_BOOTSCREEN_IMPRESSION_TIME, String.valueOf(currentTime));
		    			edit.putInt(BOOTSCREN_IMPRESSION_COUNT, 1);
		    		}
		    	}
		    	// The last impression time is updated even when countImpression is false; any
		    	// exception in this block is swallowed without logging.
		    	edit.putString(LAST_BOOTSCREEN_IMPRESSION_TIME, String.valueOf(currentTime));
		    	if (Build.VERSION.SDK_INT >= 9) {
		            edit.apply();
		        } else {
		            edit.commit();
		        }
		    	
    		} catch (Exception e){
    			
    		}
    	}
    }
}
