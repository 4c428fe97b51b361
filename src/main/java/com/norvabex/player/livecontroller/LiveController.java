/*
 * Forwards live-playback commands to a native engine as JSON strings. Each command builds a
 * JSONObject with a "method" name and the "live_instance" handle, then sends it through
 * InvokeNativeMethod, which returns the native reply as a string. The static
 * InitializeLiveController must run before Initialize, because Initialize returns without doing
 * anything while the static flag is false. Initialize creates the native instance and sets
 * livecontroller_valid, and Release destroys the instance and clears the flag. The other instance
 * methods lock on this and throw MctoLiveControllerInvalidException while the flag is false; three
 * of them skip both steps when the native side reports the player thread.
 */
package com.norvabex.player.livecontroller;

import android.util.Log;

import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;

import org.json.JSONObject;

public class LiveController implements IMctoLiveController{

	@Override
    public void Prepare(MctoPlayerMovieParams params, MctoPlayerUserInfo puser) throws MctoLiveControllerInvalidException{

	    // Release also locks on this, so it cannot destroy the native instance between this check
	    // and the native call.
	    synchronized(this){
		    if(livecontroller_valid == false)
		        throw new MctoLiveControllerInvalidException(livecontroller_state_error_msg);
            JSONObject obj = new JSONObject();
            try {
                //trans params to json
                obj.put("method", "Prepare");
                obj.put("live_instance", live_controller_instance);
                // If params is null, the exception is thrown here inside the try, so it is printed
                // and no command is sent.
                obj.put("cupid_vvid", params.cupid_vvid);
                obj.put("is_charge", params.is_charge);
                obj.put("is_video_offline", params.is_video_offline);
                obj.put("start_time", params.start_time);
                obj.put("type", params.type);
                obj.put("extend_info", params.extend_info);
                obj.put("filename", params.filename);
                obj.put("tvid", params.tvid);
                obj.put("vid", params.vid);
                obj.put("vrs_vd_data", params.vrs_vd_data);
                obj.put("vrs_param", params.vrs_param);                
                // With a null puser the user keys are left out, and only the movie fields go to
                // native.
                if(puser != null) {
                    obj.put("user_type", puser.user_type);
                    obj.put("user_extend_info", puser.extend_info);
                    obj.put("passport_cookie", puser.passport_cookie);
                    obj.put("passport_id", puser.passport_id);
                    obj.put("user_mail", puser.user_mail);
                }
                InvokeNativeMethod(obj.toString());
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    @Override
    public void Stop() throws MctoLiveControllerInvalidException {
        synchronized(this){
            if(livecontroller_valid == false)
                throw new MctoLiveControllerInvalidException(livecontroller_state_error_msg);
            JSONObject obj = new JSONObject();
            try {
                //trans params to json
                obj.put("method", "Stop");
                obj.put("live_instance", live_controller_instance);
                InvokeNativeMethod(obj.toString());
            } catch (Throwable t) {
                t.printStackTrace();
            }       
        }
    }

    @Override
    public void SetLiveStatus(int state) throws MctoLiveControllerInvalidException{
        synchronized(this){
            if(livecontroller_valid == false)
                throw new MctoLiveControllerInvalidException(livecontroller_state_error_msg);
            JSONObject obj = new JSONObject();
            try {
                //trans params to json
                obj.put("method", "SetLiveStatus");
                obj.put("live_instance", live_controller_instance);
                obj.put("state", state);
                InvokeNativeMethod(obj.toString());
            } catch (Throwable t) {
                t.printStackTrace();
            }   
        }
	}

    @Override
    public void Wakeup() throws MctoLiveControllerInvalidException {
        synchronized(this){
            if(livecontroller_valid == false)
                throw new MctoLiveControllerInvalidException(livecontroller_state_error_msg);
            JSONObject obj = new JSONObject();
            try {
                //trans params to json
                obj.put("method", "Wakeup");
                obj.put("live_instance", live_controller_instance);
                InvokeNativeMethod(obj.toString());
            } catch (Throwable t) {
                t.printStackTrace();
            }   
        }
    }

    @Override
    public void Sleep() throws MctoLiveControllerInvalidException{
        synchronized(this){
            if(livecontroller_valid == false)
                throw new MctoLiveControllerInvalidException(livecontroller_state_error_msg);
            JSONObject obj = new JSONObject();
            try {
                //trans params to json
                obj.put("method", "Sleep");
                obj.put("live_instance", live_controller_instance);
                InvokeNativeMethod(obj.toString());
            } catch (Throwable t) {
                t.printStackTrace();
            }   
        }
    }	

    private void RequestLocalServerTimeImp(){
        JSONObject obj = new JSONObject();
        try {
            //trans params to json
            obj.put("method", "RequestLocalServerTime");
            obj.put("live_instance", live_controller_instance);         
            InvokeNativeMethod(obj.toString());
        } catch (Throwable t) {
            t.printStackTrace();
        }                   
    }
    
    @Override
    public void RequestLocalServerTime() throws MctoLiveControllerInvalidException{
        // On the player thread the command goes straight to native, with no lock and no check of
        // livecontroller_valid. Other threads take the lock and the check, as in the other
        // commands.
        if(IsCalledInPlayerThread()){
            RequestLocalServerTimeImp(); 
        }else{
            synchronized(this){
                if(livecontroller_valid == false)
                    throw new MctoLiveControllerInvalidException(livecontroller_state_error_msg);
                RequestLocalServerTimeImp(); 
            }    
        }
    }

    private long GetServerTimeImp() {
        long ret = 0;
        JSONObject obj = new JSONObject();
        try {
            //trans params to json
            obj.put("method", "GetServerTime");
            obj.put("live_instance", live_controller_instance);                
            // While the static flag is false, InvokeNativeMethod returns "". parseLong then throws
            // NumberFormatException, and 0 is returned. A reply of "1712" yields 1712.
            String str = InvokeNativeMethod(obj.toString());
            try {
                ret = Long.parseLong(str);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } 
        return ret;
    }
    
    @Override
    public long GetServerTime() throws MctoLiveControllerInvalidException {
        long ret = 0;
        // Same player-thread split as RequestLocalServerTime; 0 also comes back whenever the reply
        // is not a number.
        if(IsCalledInPlayerThread()){
            ret = GetServerTimeImp();
        }else{
            synchronized(this){
                if(livecontroller_valid == false)
                    throw new MctoLiveControllerInvalidException(livecontroller_state_error_msg);
                ret = GetServerTimeImp();
            }
        }
        return ret;
    }
    
    @Override
    public void RegisterPumaPlayer(long ipumaplayer) throws MctoLiveControllerInvalidException{
        synchronized(this){
            if(livecontroller_valid == false)
                throw new MctoLiveControllerInvalidException(livecontroller_state_error_msg);
            JSONObject obj = new JSONObject();
            try {
                //trans params to json
                obj.put("method", "RegisterPumaPlayer");
                obj.put("live_instance", live_controller_instance);
                // The player handle is sent as a JSON number under "player_id".
                obj.put("player_id", ipumaplayer);
                InvokeNativeMethod(obj.toString());
            } catch (Throwable t) {
                t.printStackTrace();
            } 
        }
    }
    
    private void SetLiveMessageImp(int msg_type, String msg_param){

        JSONObject obj = new JSONObject();
        try {
            //trans params to json
            obj.put("method", "SetLiveMessage");
            obj.put("live_instance", live_controller_instance);
            obj.put("msg_type", msg_type);
            obj.put("msg_param", msg_param); 
            InvokeNativeMethod(obj.toString());
        } catch (Throwable t) {
            t.printStackTrace();
        } 
    }
    
    @Override
    public void SetLiveMessage(int msg_type, String msg_param) throws MctoLiveControllerInvalidException{
        // Same player-thread split as RequestLocalServerTime: no lock or validity check on the
        // player thread.
        if(IsCalledInPlayerThread()){
            SetLiveMessageImp(msg_type, msg_param);
        }else{
            synchronized(this){
                if(livecontroller_valid == false)
                    throw new MctoLiveControllerInvalidException(livecontroller_state_error_msg);
                SetLiveMessageImp(msg_type, msg_param); 
            }    
        }
    }
	
    
    // check if this function was called inside player thread
    protected boolean IsCalledInPlayerThread(){
        long ret = 0;
        boolean bret = false;
        JSONObject obj = new JSONObject();
        try {
            //trans params to json
            obj.put("method", "IsCalledInPlayerThread");
            obj.put("live_instance", live_controller_instance);                
            // Only a reply of exactly "1" gives true. "0", "" (static flag unset) or any reply
            // that does not parse gives false, because the parse error is caught below.
            ret = Long.parseLong(InvokeNativeMethod(obj.toString()));
            if(1 == ret){
                bret = true;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } 
        return bret;
    }

	public static void InitializeLiveController(MctoLiveControllerParams params){
        // Guarded by the static flag, so only the first call reaches native until
        // UninitializeLiveController clears the flag.
        if(live_controller_initialized_){
            Log.v("CLog", "Error: LiveController has already initialized!");
            return ;
        }
        native_InitializeLiveController(params);
        live_controller_initialized_ = true;
    }
	
    public static void UninitializeLiveController(){
        // Does nothing if initialization never ran. Afterwards InvokeNativeMethod returns "" for
        // every instance until initialization runs again.
        if(live_controller_initialized_){
            native_UninitializeLiveController();
            live_controller_initialized_ = false;
        }         
    }
    
    @Override
    public void Initialize(IMctoLiveHandler livecontrollerHandler){
        synchronized(this){
            // A second Initialize is ignored. Release clears both the handler and the flag, so the
            // same object can be initialized again afterwards.
            if(live_controller_handler != null || livecontroller_valid == true){
                Log.v("CLog", "Error:LiveController has already Initialized, and return");
                return;
            }
            if(false == live_controller_initialized_){
                Log.v("CLog", "Error:InitializeLiveController failed!");
                return;
            }  
            // The bridge passed to native_CreateLiveController is the object whose
            // OnNativeCallback dispatches events to the given handler.
            live_controller_handler = new LiveControllerHandlerBridge(livecontrollerHandler);
            live_controller_instance = native_CreateLiveController(live_controller_handler);
            //call native to initialize
            JSONObject obj = new JSONObject();
            try {
                //trans params to json
                obj.put("method", "Initialize");
                obj.put("live_instance", live_controller_instance);

                InvokeNativeMethod(obj.toString());
            } catch (Throwable t) {
                t.printStackTrace();
            } 
            // The flag is set even if the native Initialize command failed, because that failure
            // was only printed.
            livecontroller_valid = true;
        }    
    }
	
	@Override
    public void Release() {
        // Release has no validity check and does not throw, so it can be called repeatedly. The
        // "Release" command is still sent each time, with instance 0 after the first call.
        synchronized(this){
            JSONObject obj = new JSONObject();
            try {
                //trans params to json
                obj.put("method", "Release");
                obj.put("live_instance", live_controller_instance);

                InvokeNativeMethod(obj.toString());
            } catch (Throwable t) {
                t.printStackTrace();
            } 
            // Zeroing the handle after destroying it stops a later Release from destroying the
            // same handle twice.
            if(live_controller_instance != 0 && live_controller_initialized_ == true) {
                native_DestoryLiveController(live_controller_instance);
                live_controller_instance = 0;
            }
            livecontroller_valid = false;
            live_controller_handler = null; 
        }
    }
    // internal function definitions
    private String InvokeNativeMethod(String param_json){
        // Returns "" instead of calling native when the static initialization has not run or has
        // been undone.
        if(false == live_controller_initialized_){
            Log.v("CLog", "Error:InvokeNativeMethod InitializeLiveController failed!");
            return "";
        }    
        Log.v("InvokeNativeMethod", "param_json length: " + param_json.length());
        return NativeInvokeMethod(param_json);       
    }
    /**
     * Static, so one native initialization serves every controller instance.
     */
    private static boolean live_controller_initialized_ = false;
    private LiveControllerHandlerBridge live_controller_handler = null;
    private long live_controller_instance = 0;
    /**
     * Written only under the lock in Initialize and Release. The player-thread paths do not read
     * it.
     */
    private volatile boolean livecontroller_valid = false;
    private long native_thread_id = 0;
    /**
     * The message carried by each MctoLiveControllerInvalidException thrown in this class.
     */
    static String livecontroller_state_error_msg = "LiveController has been Released";

    private static native void native_InitializeLiveController(MctoLiveControllerParams params);
    private static native long native_UninitializeLiveController();
    private native long native_CreateLiveController(LiveControllerHandlerBridge handler);
    private native void native_DestoryLiveController(long live_controller_instance);
    private native String NativeInvokeMethod(String param_json);

}
