/*
 * Fetches ad configuration from a mixer server, keeps the latest response in memory and stores it
 * in shared preferences and a private file, so later reads still work when a request fails.
 * Callers get the one shared instance and call initialization before RequestAd, which builds the
 * query URL, runs a CupidHttpRequest and receives the result in HandleHttpResponse. A successful
 * response is parsed into cached fields (host, timeouts, ims) and persisted. On failure the cached
 * slots are pruned by the impression time window, and the request state is recorded. The getters
 * fall back in order from the field, to preferences, to the file.
 */
package com.norvabex.ads.internal.provider;

import android.content.Context;
import android.os.Build;

import com.norvabex.ads.internal.common.CupidGlobal;
import com.norvabex.ads.internal.common.CupidUtils;
import com.norvabex.ads.internal.common.Logger;
import com.norvabex.ads.internal.net.CupidHttpRequest;
import com.norvabex.ads.internal.persist.SharedPreferenceManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CupidAdsProvider {

	/**
	 * Created eagerly when the class loads, so getInstance never returns null; the Context and
	 * CupidGlobal are still unset until initialization runs.
	 */
	private static CupidAdsProvider instance = new CupidAdsProvider();
	
	private String mixerResponse;
	private List<Integer> reqTimeouts;
	CupidGlobal cupidGlobal;
	
	private Context context;
	
	// store mixer parsed data
	private String reqTimeoutsStr;
	/**
	 * Set from each parsed response, or to "" when the response has no ims; the request URL reads
	 * the stored copy from preferences, not this field.
	 */
	private String ims; // mix info, used in mixer request
	
	// mixer data
	private static final String MIXER_DEFAULT_HOST = "https://mixer.ads.example/mixer";
	/**
	 * Holds the first entry of urlConfig.mixer, or whatever preferences held under "mixer_host";
	 * null or invalid means the default host is used.
	 */
	private String mixerHostName;
	
	// order item id of the last registered impression, sent with the mixer request
	private String lastImpressionOrderItemId = "";
	// current time, compared against the order item start and end times of the ad slots
	private long currentTime = 0;
	
	/**
	 * Name of the private app file that keeps a second copy of the last parsed mixer response.
	 */
	private String bootScreenFileName = "cupidBootScreenResponse";
	
	public static CupidAdsProvider getInstance() {		
		return instance;
	}
	
	private CupidAdsProvider(){
		
	}
	
	/**
	 * Must run before RequestAd: with a null cupidGlobal, building the URL throws and the request
	 * is reported as status 3; with a null context, the file copy cannot be read or written.
	 */
	public void initialization(CupidGlobal cupidGlobal, Context context){
		this.cupidGlobal = cupidGlobal;
		this.context = context;
	}
	
	public void RequestAd(final int videoType){
		try{
			String url = GenerateRequestUrl(videoType);
			
			// the passport cookie is not written to the log
			Logger.d("RequestAd(): url: " + url.replaceAll("([?&]pc=)[^&]*", "$1***"));
			CupidHttpRequest httpRequest = new CupidHttpRequest(videoType, getReqTimeouts(),
					new CupidHttpRequest.IHttpCallback(){
		
						@Override
						public void ResponseCallback(
								Map<String, Object> response, int statusInfo) {
							HandleHttpResponse(response, statusInfo);
						}
			});
			
			httpRequest.execute(url);
			
		} catch (Exception e){
			// Any failure while building or starting the request is routed through the normal
			// handler as status 3, which records the error but does not prune the cached slots.
			Map<String, Object> exceptionResponse = new HashMap<String, Object>();
			exceptionResponse.put("responseData", "url error: " + e.toString());
			HandleHttpResponse(exceptionResponse, 3);
			Logger.e("RequestAd():", e);
		}
		
		return;
	}
	
	/**
	 * Builds the mixer request url with its query parameters.
	 */
	private String GenerateRequestUrl(int requestType) throws UnsupportedEncodingException{
			
		//begin assemble the url and parameters
		StringBuilder tempStringBuilder = new StringBuilder();
		String viewId = CupidUtils.getVideoEventId();
		// Parameters are appended raw except those passed through CupidUtils.URLEncode; that call
		// is what can throw UnsupportedEncodingException, which RequestAd catches.
		tempStringBuilder.append(getMixerHostName()).append("?");
		
		tempStringBuilder.append("a=").append(cupidGlobal.getUaaUserId());
		tempStringBuilder.append("&n=").append(cupidGlobal.getCupidUserId());
		
		// version of client and sdk
		tempStringBuilder.append("&e=").append(cupidGlobal.getAppVersion());
		tempStringBuilder.append("&r=").append(cupidGlobal.getSdkVersion());
		
		// video event id
		tempStringBuilder.append("&o=").append(viewId);
		// The same event id is sent twice, under "o" and "rid".
		tempStringBuilder.append("&rid=").append(viewId);
		
		// lastImpressionOrderItemId
		tempStringBuilder.append("&oris=").append(this.getLastImpressionOrderItemId());
		
		tempStringBuilder.append("&q=").append(CupidUtils.getScreenIndex());
		tempStringBuilder.append("&v=").append(CupidUtils.getIsVip());
		tempStringBuilder.append("&nw=").append(CupidUtils.getNetworkType());
		
		tempStringBuilder.append("&y=").append(CupidUtils.getAdType(requestType));
		
		tempStringBuilder.append("&d=").append(CupidUtils.getPlayerId());
		tempStringBuilder.append("&i=").append(CupidUtils.getClientType());
		tempStringBuilder.append("&imei=").append(CupidUtils.getImei());
		tempStringBuilder.append("&aid=").append(CupidUtils.getAndroidId());
		tempStringBuilder.append("&mac=").append(CupidUtils.getMac());
		
		// Longitude and Latitude
		tempStringBuilder.append("&lgt=").append(CupidUtils.getLongitude());
		tempStringBuilder.append("&ltt=").append(CupidUtils.getLatitude());
		
		tempStringBuilder.append("&pi=").append(CupidUtils.getPassportId());
		tempStringBuilder.append("&pc=").append(CupidUtils.getPassportCookie());
		
		tempStringBuilder.append("&dfp=").append(CupidUtils.getDfp());
		
		tempStringBuilder.append("&l=").append(CupidUtils.URLEncode(cupidGlobal.getMobileKey()));
		tempStringBuilder.append("&res=").append(CupidUtils.URLEncode(CupidUtils.getResolution()));
		
		// Device and android version
		tempStringBuilder.append("&m=").append(CupidUtils.URLEncode(Build.MODEL));
		tempStringBuilder.append("&os=").append(CupidUtils.URLEncode(Build.VERSION.RELEASE));
		
		// mix info
		tempStringBuilder.append("&ims=").append(SharedPreferenceManager.getInstance().getDataByKey("ims"));
		
		tempStringBuilder.append("&upd=").append(CupidUtils.getUserPartnerData());

		return tempStringBuilder.toString();
	}

	private void HandleHttpResponse(Map<String, Object> response, int statusInfo){
		Logger.d("HandleHttpResponse(): statusInfo: " + statusInfo + ", response: " + response);
		
		// Status 0 means the callback delivered data, which is parsed and persisted before state
		// 35 is recorded.
		if(statusInfo == 0){
			String responseStr = (String)response.get("responseData");
			parseMixerResponse(responseStr);
			SharedPreferenceManager.getInstance().recordRequestServerState(35, null);
		}else{
			// Status 3 comes from RequestAd's own exception path, so only other failures prune
			// cached slots; status 1 is recorded as 33 and every other failure as 34.
			if(statusInfo != 3){
				updateLocalResponse();
			}
			
			Map<String, String> stateInfo = new HashMap<String, String>();
			stateInfo.put("mixerErrorInfo", (String)response.get("responseData"));
			if(statusInfo != 1){
				SharedPreferenceManager.getInstance().recordRequestServerState(34, stateInfo);
			}else{
				SharedPreferenceManager.getInstance().recordRequestServerState(33, stateInfo);
			}
		}

		return;
	}
	
	/**
	 * delete the old impression ads before update
	 */
	private synchronized void updateLocalResponse() {
		Logger.d("updateLocalResponse(): lastImpressionOrderItemId: " + lastImpressionOrderItemId);
		// With no impression registered yet there is nothing to remove, so the cached response is
		// left untouched.
		if (lastImpressionOrderItemId.equals("")) {
			return;
		}
		String slotsResponse = getMixerResponse();

		try {
			JSONObject bootSlots = new JSONObject(slotsResponse);
			if (bootSlots.has("adSlots")) {
				JSONArray adSlots = bootSlots.getJSONArray("adSlots");
				int length = adSlots.length();
				JSONArray slotsNew = new JSONArray();
				for (int i = 0; i < length; i++) {
					JSONObject jObject = adSlots.getJSONObject(i);
					// optInt returns 0 when a time is missing, and such a slot is always kept.
					// Example: start 100, end 200, currentTime 150 removes the slot, while
					// currentTime 200 keeps it, because both bounds are strict.
					int orderItemStartTime = jObject.optInt("orderItemStartTime"); 
					int orderItemEndTime = jObject.optInt("orderItemEndTime");
					boolean isImpressioned = orderItemStartTime < currentTime && currentTime < orderItemEndTime;
					if (isImpressioned) {
						Logger.d("updateLocalResponse(): delete id: " + orderItemStartTime);
					} else {
						slotsNew.put(jObject);
					}
				}
				// The filtered array replaces the old one, and the result is written back to
				// memory and preferences but not to the file copy.
				bootSlots.put("adSlots", slotsNew);
				mixerResponse = bootSlots.toString();
				SharedPreferenceManager.getInstance().saveDataByKey("mixer_response", mixerResponse);
			}
		} catch (JSONException e) {
			Logger.e("updateLocalResponse(): ", e);
		}

	}
	
	
	private synchronized void parseMixerResponse(String res){
		if(CupidUtils.isValidStr(res)){
			try{
				JSONObject resJson = new JSONObject(res);
				// The response is cached as soon as it parses as JSON, before any later step can
				// throw or return early.
				mixerResponse = res;
				//ims from response
				if(resJson.has("ims")){
					ims = resJson.optString("ims");
				} else {
					ims = "";
				}
				if(resJson.has("urlConfig")){
					parseMixerUrlConfig(resJson.optJSONObject("urlConfig"));
				}
				
				if(resJson.has("reqTimeouts")){
					parseMixerReqTimeouts(resJson.optJSONArray("reqTimeouts"));
				}
				
				// adjust the time.
				if(resJson.has("requestId")){
					String requestId = resJson.optString("requestId");
					if(!CupidUtils.isValidStr(requestId)){
						// A blank requestId returns here, skipping saveMixerData and the file
						// write, so the new host, timeouts and response stay in memory only.
						return;
					}
					if(resJson.has("cupidExtras")){
						Long serverTime = resJson.optJSONObject("cupidExtras").optLong("serverTime");
						if(serverTime != 0){
				            long clientTime = (new Date()).getTime();
				            // Stores the server-minus-client offset in milliseconds, e.g. server
				            // 1000500 and client 1000000 give 500; the difference is narrowed to
				            // int.
				            int serverDebugTime = (int)(serverTime - clientTime);
				            SharedPreferenceManager.getInstance().setDebugTime(requestId, serverDebugTime);
						}
					}
				}
				
				saveMixerData();
				
				// save the mixer response
				saveMixerResponseByFile(bootScreenFileName, mixerResponse);
			} catch(Exception e){
				// Any exception from a sub-parser, such as a non-string host entry, lands here and
				// skips persistence for this response.
				Logger.e("saveMixerResponse(): ", e);
			}
		}

		return;
	}
	
	public synchronized String getMixerResponse(){
		String returnState = "";
		
		// An empty field triggers a lookup each call. If preferences and the file are both empty,
		// the field becomes "" and the lookup repeats on the next call.
		if(CupidUtils.isValidStr(mixerResponse)){
			returnState = mixerResponse;
		} else {
			Logger.d("getMixerResponse():");
			// get saved mixer data
			mixerResponse = SharedPreferenceManager.getInstance().getDataByKey("mixer_response");
			
			if(!CupidUtils.isValidStr(mixerResponse)) {
				mixerResponse = getMixerResponseByFile(bootScreenFileName);
			}
			
			returnState =  mixerResponse;
		}

		return returnState;
	}
	
	private synchronized List<Integer> getReqTimeouts(){
		List<Integer> epTimeList = null;
		// An empty list is never treated as cached, so preferences are re-read on every call until
		// they hold at least one timeout.
		if(reqTimeouts != null && reqTimeouts.size() > 0){
			epTimeList = reqTimeouts;
		} else {
			epTimeList = getReqTimeOutsFromLocal();
			reqTimeouts = epTimeList;
		}
		return epTimeList;
	}
	
	private synchronized String getMixerHostName(){
		String hostName = "";
		if(CupidUtils.isValidStr(mixerHostName)){
			hostName = mixerHostName;
		} else {
			// get mixer host name from local
			mixerHostName = SharedPreferenceManager.getInstance().getDataByKey("mixer_host");
			// The default host is returned but not stored, so later calls read preferences again
			// until a valid host is saved.
			if(CupidUtils.isValidStr(mixerHostName)){
				hostName = mixerHostName;
			} else {
				hostName = MIXER_DEFAULT_HOST;
			}
		}
		
		return hostName;
	}
	
	private List<Integer> getReqTimeOutsFromLocal(){
		List<Integer> reqTimeouts = new ArrayList<Integer>();
		
		try{
			String reqTimeOutStr = SharedPreferenceManager.getInstance().getDataByKey("req_timeouts");
			if(CupidUtils.isValidStr(reqTimeOutStr)){
				JSONArray reqTimeOutObj = new JSONArray(reqTimeOutStr);
				for(int i = 0; i < reqTimeOutObj.length(); i++){
					// Non-numeric entries become 0 through optInt, e.g. "[3000,\"x\"]" yields
					// [3000, 0]; invalid JSON is logged and leaves the list empty.
					Integer reqTimeout = reqTimeOutObj.optInt(i);
					reqTimeouts.add(reqTimeout);
				}
			}
		} catch(Exception e){
			Logger.e("getReqTimeOutsFromLocal(): ", e);
		}
		
		return reqTimeouts;
	}
	
	private void parseMixerUrlConfig(JSONObject jObject) throws JSONException {
		if (null != jObject) {
			JSONArray jArray = jObject.optJSONArray("mixer");
			if (null != jArray && jArray.length() > 0) {
				// Only the first host is used; a non-string entry throws ClassCastException, which
				// propagates to parseMixerResponse.
				mixerHostName = (String) jArray.get(0);
			}
		}
		return;
	}
	
	private void parseMixerReqTimeouts(JSONArray jArray){
		if (null != jArray) {
			List<Integer> resReqTimeouts = new ArrayList<Integer>();
			for(int i = 0; i < jArray.length(); i++){
				resReqTimeouts.add(jArray.optInt(i));
			}
			
			// The raw JSON text is kept alongside the list so that saveMixerData can persist it
			// under "req_timeouts".
			reqTimeoutsStr = jArray.toString();
			reqTimeouts = resReqTimeouts;
		}
		return;
	}
	
	private void saveMixerData(){
		Map<String, String> mixerConfigMap = new HashMap<String, String>();
		// Each value is put into the map only when it is a valid string, so an absent field does
		// not write a blank entry.
		if(CupidUtils.isValidStr(mixerResponse)){
			mixerConfigMap.put("mixer_response", mixerResponse);
		}
		if(CupidUtils.isValidStr(reqTimeoutsStr)){
			mixerConfigMap.put("req_timeouts", reqTimeoutsStr);
		}
		if(CupidUtils.isValidStr(mixerHostName)){
			mixerConfigMap.put("mixer_host", mixerHostName);
		}
		if(CupidUtils.isValidStr(ims)){
			mixerConfigMap.put("ims", ims);
		}
		
		SharedPreferenceManager.getInstance().saveMapData(mixerConfigMap);
		
		return;
	}
	
	public String getLastImpressionOrderItemId() {
		return lastImpressionOrderItemId;
	}

	/**
	 * Passing "" turns off pruning in updateLocalResponse.
	 */
	public void setLastImpressionOrderItemId(String lastImpressionOrderItemId) {
		Logger.d("setLastImpressionOrderItemId(): " + lastImpressionOrderItemId);
		this.lastImpressionOrderItemId = lastImpressionOrderItemId;
	}
	
	/**
	 * Compared against each slot's start and end times when a failed request prunes the cache.
	 */
	public void setCurrentTime(long currentTime) {
		Logger.d("setCurrentTime(): time: " + currentTime);
		this.currentTime = currentTime;
	}
	
	/**
	 * save the mixer response to file
	 * @param filename the name of file
	 * @param response the mixer response
	 */
	private void saveMixerResponseByFile(String filename, String response) {
		// A null response leaves the previous file in place; otherwise MODE_PRIVATE replaces its
		// contents.
		if (null == response) {
			return;
		}

		FileOutputStream outStream = null;
		BufferedWriter bufferedWriter = null;
		
		try {
			outStream = context.openFileOutput(filename, Context.MODE_PRIVATE);
			bufferedWriter = new BufferedWriter(new OutputStreamWriter(outStream));
			bufferedWriter.write(response);
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			if (null != bufferedWriter) {
				try {
					// Closing the writer flushes buffered text and closes the underlying stream; a
					// failure before the writer exists leaves the stream to this path.
					bufferedWriter.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * get the mixer response from file
	 * @param fileName the name of file
	 * @return the mixer response
	 */
	private String getMixerResponseByFile(String fileName) {
		String response = "";
		if (null == context) {
			return response;
		}
		FileInputStream inStream = null;
		BufferedReader bufferedReader = null;

		StringBuilder resultBuilder = new StringBuilder();
		try {
			inStream = context.openFileInput(fileName);
			bufferedReader = new BufferedReader(new InputStreamReader(inStream));
			String line;

			while ((line = bufferedReader.readLine()) != null) {
				// readLine drops line breaks, so a multi-line file is joined into a single line;
				// JSON still parses because newlines are only whitespace there.
				resultBuilder.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != bufferedReader) {
				try {
					bufferedReader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// A missing file is caught above, so the method returns "" rather than throwing, or
		// returns whatever text was read before an error.
		response = resultBuilder.toString();
		return response;
	}

}
