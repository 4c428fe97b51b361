/*
 * Wraps one native media operation of a chosen type. The constructor creates the native object and
 * keeps its handle, and start normalizes the JSON parameters and passes them to native code with a
 * new MediaOperationHandlerBridge. stop forwards the handle, and finalize destroys any nonzero
 * handle.
 */
package com.norvabex.player.playerutils;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaOperation {
    public MediaOperation(int mediaop_type) {
        this.mediaop_type = mediaop_type;
        native_media_operation_object = this.native_createMediaOperation(this.mediaop_type);
    }
    
    protected void finalize() {
        if(native_media_operation_object != 0) {
            this.native_destroyMediaOperation(native_media_operation_object);
        }
    }

    /**
     * @param media_op_handler The handler of the operation callback.
     * @param start_params The json format start parameters of target operation.
     * */
    public void start(IMediaOperationHandler media_op_handler,
            String start_params) throws Exception {
        if(null == media_op_handler || null == start_params) {
            throw new Exception("start params is null");
        }
        try {
            JSONObject json_obj = new JSONObject(start_params);
            String src_description = json_obj.optString("src_description");
            // optString yields an empty string for a missing key, so only present values are
            // re-parsed. A string such as {"src_description":"{\"w\":2}"} becomes
            // {"src_description":{"w":2}}, and a value that is already an object is re-read from
            // its text and put back unchanged.
            if(!src_description.isEmpty()) {
                JSONObject src_description_obj = new
                        JSONObject(json_obj.optString("src_description"));
                json_obj.put("src_description", src_description_obj);
            }
            String snap_shot_params = json_obj.optString("snapshot_params");
            if(!snap_shot_params.isEmpty()) {
                JSONObject snap_shot_params_obj = new
                        JSONObject(json_obj.optString("snapshot_params"));
                json_obj.put("snapshot_params", snap_shot_params_obj);
            }
            // Reached only when every parse succeeds; any JSONException leaves start_params
            // exactly as the caller passed it.
            start_params = json_obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each start wraps the handler in a fresh bridge object.
        this.native_start(native_media_operation_object, start_params,
                new MediaOperationHandlerBridge(media_op_handler));
    }

    public void stop() {
        this.native_stop(native_media_operation_object);
    }

    private long native_media_operation_object = 0;
    private int mediaop_type = 0;

    private native long native_createMediaOperation(int mediaop_type);
    private native void native_destroyMediaOperation(long media_operation);
    private native void native_start(long media_operation, String start_params,
            MediaOperationHandlerBridge media_op_handler_bridge);
    private native void native_stop(long media_operation);
}
