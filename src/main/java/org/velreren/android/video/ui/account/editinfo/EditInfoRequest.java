/*
 * Uploads an avatar image in two steps and reports the outcome through a Handler. updateInfo
 * uploads the file at imgPath with ApiRequests.uploadHeadPic, and parsePicUrl pulls the picture
 * url out of the reply. uploadPicture then passes that url to PassportApi.modifyIcon. Success
 * posts message what=1 with the url as obj, and failures post what=2. setHandler must be called
 * before updateInfo, since results are only delivered through the handler.
 */
package org.velreren.android.video.ui.account.editinfo;

import android.os.Handler;
import android.os.Message;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.api.http.ResponseCallback;
import com.iqiyi.passportsdk.helper.ApiRequests;
import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.helper.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class EditInfoRequest {
    
    private final String tag = getClass().getSimpleName();
    
    private Handler handler = null;
    
    public void updateInfo(String keyATA, String imgPath) {
        
        ApiRequests.uploadHeadPic(keyATA, imgPath, new ResponseCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject object) {
                // A null reply is routed to onFailure, which posts what=2.
                if(object == null){
                    onFailure(null);
                    return;
                }
                String picurl = parsePicUrl(object.toString());
                // With no handler set, a successful upload is dropped and the second step is not
                // started.
                if(handler != null){
                    if(picurl == null || StringUtils.isEmpty(picurl)){
                        handler.sendEmptyMessage(2);
                    }else{
                        uploadPicture(picurl);
                    }
                }
            }

            @Override
            public void onFailure(Object data) {
                handler.sendEmptyMessage(2);
            }
        });
    }
    
    private void uploadPicture(final String imgPath){
        PassportApi.modifyIcon(imgPath, new ResponseCallback<Void>() {
            @Override
            public void onSuccess(Void object) {
                handler.obtainMessage(1, imgPath).sendToTarget();
            }

            @Override
            public void onFailure(Object data) {
                // An error string starting with P00181 is passed on as the message obj so the
                // receiver can read it; other errors post a bare what=2.
                if(data instanceof String && ((String) data).startsWith("P00181")){
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = data;
                    handler.sendMessage(msg);
                }else{
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }
    
    /**
     * Returns data.picurl only when the reply's code is A00000 and a data object holds a picurl
     * key; otherwise, and on malformed JSON, it returns null. For example
     * {"code":"A00000","data":{"picurl":"u"}} gives "u".
     */
    public String parsePicUrl(String json){
        String picurl = null;
        if(json == null || StringUtils.isEmpty(json))
            return picurl;
        try {
            JSONObject jsonObject = new JSONObject( json );
            if(jsonObject.has("code") && "A00000".equals(jsonObject.optString( "code" ))
                    && jsonObject.has("data")){
                JSONObject dataObj = jsonObject.optJSONObject( "data" );
                if(dataObj != null && dataObj.has( "picurl" )) {
                    picurl = dataObj.optString( "picurl" );
                }
            }
        }catch (JSONException e) {
            LogBuffer.logFormat(tag, "parsePic:%s", e.getMessage());
        }
        return picurl;
    }
    
    public void setHandler(Handler handler){
        this.handler = handler;
    }
}
