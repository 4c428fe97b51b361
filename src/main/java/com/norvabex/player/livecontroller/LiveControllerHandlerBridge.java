/*
 * Turns JSON callbacks into calls on an IMctoLiveHandler. OnNativeCallback reads the "method" key.
 * For OnEpisodeDataReady, OnError or OnEpisodeMessage it pulls that event's fields and calls the
 * matching handler method; any other method name is ignored. A missing or wrongly typed key raises
 * JSONException, which is printed, and the event is dropped.
 */
package com.norvabex.player.livecontroller;

import android.util.Log;

import com.norvabex.player.mctoplayer.MctoPlayerError;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveControllerHandlerBridge{
	
	private IMctoLiveHandler livecontroller_handler;
	
	public LiveControllerHandlerBridge(IMctoLiveHandler handle) {
		this.livecontroller_handler = handle;
	}
	
	public void OnNativeCallback(String json){
	    Log.v("OnNativeCallback ", json);
	    try {
	        JSONObject jsonObj = new JSONObject(json);
	        String method = jsonObj.getString("method");
	        if(method.equals("OnEpisodeDataReady")){
	            boolean can_play = jsonObj.getBoolean("can_play");
	            long start_play_time = jsonObj.getLong("start_play_time");
	            long program_start_time = jsonObj.getLong("program_start_time");
	            // The end time is read from the key proram_end_time, spelled exactly as here.
	            long program_end_time = jsonObj.getLong("proram_end_time");
	            String vrs_vd_data = jsonObj.getString("vrs_vd_data");
	            livecontroller_handler.OnEpisodeDataReady(can_play, start_play_time, 
	                program_start_time, program_end_time, vrs_vd_data);        			
	        }
	        else if(method.equals("OnError")){
	            MctoPlayerError error = new MctoPlayerError();
	            error.business = jsonObj.getInt("business");
	            error.extend_info = jsonObj.getString("extend_info");
	            error.type = jsonObj.getInt("type");
	            error.details = jsonObj.getString("details");
	            livecontroller_handler.OnError(error);
	        }
	        else if(method.equals("OnEpisodeMessage")){
	            String msg = jsonObj.getString("data");
	            livecontroller_handler.OnEpisodeMessage(msg);        			
	        }
		} catch (JSONException e) {
			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}
	}
	
}
