package com.baidu.robot.framework.network.http.parser;

import android.text.TextUtils;

import com.baidu.robot.framework.network.http.BaseResponse;
import com.baidu.robot.framework.network.http.NewAbstractRequester;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Title: Response的公用Parser</p>
 */
public abstract class ResponseParser extends AbstractParser {

    /**
     * Reads one byte at a time until -1 and decodes with the platform default charset; only the
     * byte buffer is closed here, inputStream is left open.
     */
    @Override
    public BaseResponse parse(InputStream inputStream) {
        BaseResponse response = null;
        ByteArrayOutputStream bos = null;
        try {
            int ch;
            bos = new ByteArrayOutputStream();
            while ((ch = inputStream.read()) != -1) {
                bos.write(ch);
            }
            byte[] data = bos.toByteArray();
            String jsonString = new String(data);
            try {
                response = parser(jsonString);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response != null) {
                return response;
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                }
            }
        }
        // Reached when reading fails or parser throws or returns null, so callers always get a
        // non-null response, here with status 5004 and an empty msg.
        response = new BaseResponse();
        response.setStatus(5004);
        response.setMsg("");
        return response;
    }


    @Override
    public BaseResponse parser(String jsonString) {
        BaseResponse response = null;
        // The fake-test flag wins over every other route, even for a real reply, and parseFakeBody
        // is given null rather than the text.
        if (NewAbstractRequester.fakeTest) {
            response = new BaseResponse();
            response.setStatus(200);
            response.setData(parseFakeBody(null));
        }else if("local://".equals(jsonString)){
            //本地返回结果
            response = new BaseResponse();
            response.setStatus(200);
            response.setData(parseFakeBody(jsonString));
        } else if (isGetAllJson()) {
            response = parserResponse(jsonString);
            response.setData(parseBody(jsonString));
        } else {
            response = parserInternalResponse(jsonString);
        }
        return response;
    }

    /**
     * 是否外部Message也是json对象
     *
     * @return
     */
    protected boolean isGetAllJson() {
        return false;
    }

    protected BaseResponse parserResponse(String jsonString) {
        BaseResponse myResponse = new BaseResponse();
        myResponse.setStatus(200);
        return myResponse;
    }


    /**
     * 解析公有返回数据
     * @param str
     * @return
     */
    private final BaseResponse parserInternalResponse(String str){
         // Starts at 5004 so that unparsable text, or a reply without an int status, keeps that
         // code.
         BaseResponse response = new BaseResponse();
         response.setStatus(5004);
         JSONObject root = null;
         try{
             root =new JSONObject(str);
             if(root !=null){
                 response.setStatus(root.getInt("status"));
                 response.setMsg(root.getString("msg"));

                 // Maps server codes: 2 becomes 5005 and 0 becomes 200, so
                 // {"status":0,"msg":"ok","data":{}} ends as 200; other codes pass through
                 // unchanged.
                 if(response.getStatus() == 2){
                     response.setStatus(5005);
                 }

                 if(response.getStatus() == 0){
                     response.setStatus(200);
                 }

                 // getJSONObject throws when data is missing or is an array, which sends control
                 // to the catch below.
                 JSONObject dataJObj = root.getJSONObject("data");
                 if (dataJObj != null) {
                    String dataJson = dataJObj.toString();
                    if (!TextUtils.isEmpty(dataJson)) {
                        response.setData(parseBody(dataJson));
                    }
                 }
             }
             
         }catch(JSONException e){
             // When data is an array, the status mapped above is kept and parseBody gets the array
             // text.
             if(root !=null){
                 try {
                     JSONArray dataJary = root.getJSONArray("data");
                     if (dataJary != null) {
                         String dataJson = dataJary.toString();
                         if (!TextUtils.isEmpty(dataJson)) {
                             response.setData(parseBody(dataJson));
                         }
                     }
                 } catch (JSONException jary) {
                     jary.printStackTrace();
                     // With neither an object nor an array as data, even a status 0 reply falls
                     // back to 5004, unless isNoLogin() holds for the response.
                     if(!response.isNoLogin()){
                         response.setStatus(5004);
                     }
                 }catch(Exception ex){
                     ex.printStackTrace();
                 }
             }
             
         }catch (Exception ex) {
             ex.printStackTrace();
         }
         return response;
    }

    @Override
    protected abstract AbstractParser createParser();

    /**
     * parse 正常返回的结果
     *
     * @param dataJson
     * @return
     */
    protected abstract Object parseBody(String dataJson);

    /**
     * parse 假数据返回的结果
     *
     * @param dataJson
     * @return
     */
    protected abstract Object parseFakeBody(String dataJson);

}
