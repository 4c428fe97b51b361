/*
 * Base class for requesters that send one Volley request built from three subclass hooks.
 * createSendData supplies the URL, headers and parameters, createParser turns response text into a
 * BaseResponse, and setRequestType picks one of five request kinds. StartRequest(listener) stores
 * the listener and an error listener, then the private StartRequest builds the request, tags it
 * with the subclass name and adds it to HttpManager's shared queue, or answers at once for the
 * local URL. Success and error callbacks hand the result to the listener and then clear it.
 * Cancelling goes through HttpManager using the same class-name tag.
 */
package com.baidu.robot.framework.network.http;

import com.baidu.duersdk.utils.AppLogger;
import com.baidu.duersdk.utils.DebugUtil;
import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.type.RequestType;
import com.baidu.robot.thirdparty.volleyBd.AuthFailureError;
import com.baidu.robot.thirdparty.volleyBd.NoConnectionError;
import com.baidu.robot.thirdparty.volleyBd.Request;
import com.baidu.robot.thirdparty.volleyBd.Response;
import com.baidu.robot.thirdparty.volleyBd.ServerError;
import com.baidu.robot.thirdparty.volleyBd.TimeoutError;
import com.baidu.robot.thirdparty.volleyBd.VolleyError;

import org.json.JSONObject;

/**
 * app发送请求父类
 */
public abstract class NewAbstractRequester {
    private static final String TAG = "NewAbstractRequester" ;
    /**
     * Milliseconds, passed to every request constructor below; 30 * 1000 is 30 seconds.
     */
    protected int timeOut = 30 * 1000;
    private RequestType requestType = null;
    /**
     * Cleared to null after a response or error is delivered, which keeps a later callback from
     * reaching the same listener.
     */
    IResponseListener listener = null;
    IResponseProgressListener progressListener;
    protected int length = -1;

    // 本地模拟接口的url
    public static final String preLocal = "local://";

    /**
     * 是否使用模拟接口：true使用，false不用
     */
    public static boolean fakeTest = false;

    /**
     * The tag is the subclass's class name, so this cancels queued requests from every instance of
     * the same subclass, not only this one.
     */
    public void breakHttpTask() {
        cancel();
    }

    public IResponseProgressListener getProgressListener() {
        return progressListener;
    }

    public void setProgressListener(IResponseProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Callbacks read this field when they fire, so a listener set after the request starts
     * receives the result.
     */
    public void setListener(IResponseListener listener) {
        this.listener = listener;
    }

    /**
     * 发送请求
     */
    public  void StartRequest(IResponseListener listener){

        this.listener = listener;

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                // 请求内容返回
                BaseResponse response = new BaseResponse();
                // Only TimeoutError maps to 6000; ServerError, NoConnectionError and every other
                // error map to 5002.
                if (e instanceof TimeoutError) {
                    response.setStatus(6000);
                } else if (e instanceof ServerError) {
                    response.setStatus(5002);
                } else if (e instanceof NoConnectionError) {
                    response.setStatus(5002);
                } else {
                    response.setStatus(5002);
                }

                // Debug-only logging inside its own try, so a logging failure cannot keep the
                // listener from being told.
                if (AppLogger.getDEBUG()) {
                    try {
                        AppLogger.w(TAG, "onErrorResponse:--------error info start-------");
                        AppLogger.w(TAG, "onErrorResponse:"
                                + (response != null ? (e.getClass().getName() + " " + response.getStatus()) : "null"));
                        AppLogger.w(TAG, "onErrorResponse:" + (response != null ? e.getMessage() : "null"));
                        DebugUtil.printStackTrace(TAG);
                        AppLogger.w(TAG, "onErrorResponse:----------end--------");
                    } catch (Exception ePrint) {
                        ePrint.printStackTrace();
                    }
                }

                // Delivered once and then cleared; HttpManager's hook runs even when no listener
                // was set.
                if (NewAbstractRequester.this.listener != null) {
                    NewAbstractRequester.this.listener.onRequestComplete(response);
                    NewAbstractRequester.this.listener = null;
                }

                HttpManager.getInstance().onErrorResponse(response, e);
            }
        };
        // Stored before StartRequest() runs, because each create method reads this field when it
        // builds the request.
        this.errorListener = errorListener;
        StartRequest();
    }

    private  Response.ErrorListener errorListener ;

    /**
     * 取消所有的请求
     */
    private void cancel(){
        HttpManager.getInstance().onCancel(this.getClass().getName());
    }

    /**
     * 解析器创建
     * @return
     */
    protected abstract AbstractParser createParser();

    /**
     * 子类设置请求data
     * @return
     */
    protected abstract RobotParentRequestData createSendData();

    /**
     * 设置请求类型
     * @return
     */
    protected abstract RequestType setRequestType();

    /**
     * 产生不同的请求对象
     * @param requestType 请求type
     * @param parser 解析器
     * @param method 请求方式
     * @param data 请求参数
     * @return
     */
    private  Request createRequest(final RequestType requestType, final AbstractParser parser,int method,RobotParentRequestData data){
        // The private StartRequest calls this only after checking that requestType is not null,
        // since a switch on a null enum throws NullPointerException; types without a case fall
        // back to a string request.
        Request request = null;
        switch (requestType){
            case STRING:
                request = createStringRequest(parser,method,data);
                break;
            case JSON:
                request = createJSONRequest(parser,method,data);
                break;
            case FORM:
                request = createFormRequest(parser,method,data);
                break;
            case BODY:
                request = createBodyRequest(parser,method,data);
                break;
            case WEBHTTPREQUEST:
                request = createWebHttpRequest(parser,method,data);
                break;
            default:
                request = createStringRequest(parser,method,data);
                break;
        }

        return request;
    }

    /**
     * 创建string类型请求
     * @param parser 解析器
     * @param method 请求方式
     * @param data 请求参数
     * @return
     */
    private RobotStringRequest createStringRequest(final AbstractParser parser, int method, RobotParentRequestData data){

        RobotStringRequest request = new RobotStringRequest(method,data.getUrl(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (AppLogger.getDEBUG()) {
                    AppLogger.w(TAG, "createStringRequest-response:"
                            + (response != null ? response : ""));

                }

                // The raw string goes straight to the parser; the listener then gets the result
                // and is cleared.
                BaseResponse bs = parser.parser(response);
                if (listener != null) {
                    listener.onRequestComplete(bs);
                    listener = null;
                }
            }
        }, this.errorListener,data.getHeaders(),timeOut);

        // POST parameters are attached only when the send data is not GET.
        if(!data.isGet()){

            request.setPostMap(data.getPostParams());
        }

        return request;

    }

    /**
     * http命令行方式传递参数
     * @param parser 解析器
     * @param method 请求方式
     * @param data 请求参数
     * @return
     */
    private RobotBodyRequest createBodyRequest(final AbstractParser parser, int method, RobotParentRequestData data){

        // Same success handling as the string request, but sends data.getBody() instead of post
        // parameters.
        RobotBodyRequest request = new RobotBodyRequest(method,data.getUrl(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                if (AppLogger.getDEBUG()) {
                    AppLogger.w(TAG, "createBodyRequest-response:"
                            + (response != null ? response : ""));

                }

                BaseResponse bs = parser.parser(response);
                if (listener != null) {
                    listener.onRequestComplete(bs);
                    listener = null;
                }
            }
        }, errorListener,data.getHeaders(),timeOut);
        // The body is set whatever the method is.
        request.setBody(data.getBody());
        return request;


    }

    /**
     * http命令行方式传递参数,统一采用发送String格式响应字串
     * @param parser 解析器
     * @param method 请求方式
     * @param data 请求参数
     * @return
     */
    private RobotWebHttpRequest createWebHttpRequest(final AbstractParser parser, int method, RobotParentRequestData data){

        RobotWebHttpRequest request = new RobotWebHttpRequest(method,data.getUrl(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                if (AppLogger.getDEBUG()) {
                    AppLogger.w(TAG, "createWebHttpRequest-response:"
                            + (response != null ? response : ""));

                }

                BaseResponse bs = parser.parser(response);
                if (listener != null) {
                    listener.onRequestComplete(bs);
                    listener = null;
                }
            }
        }, errorListener,data.getHeaders(),timeOut);
        // Same body handling as createBodyRequest; only the request class differs.
        request.setBody(data.getBody());
        return request;


    }

    /**
     * 创建JSON类型请求
     * @param parser 解析器
     * @param method 请求方式
     * @param data 请求参数
     * @return
     */
    private RobotJsonRequest createJSONRequest(final AbstractParser parser, int method, RobotParentRequestData data){

        RobotJsonRequest request = new RobotJsonRequest(method,data.getUrl(), data.getJsonObject(), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                if (AppLogger.getDEBUG()) {
                    AppLogger.w(TAG, "createJSONRequest-response:"
                            + (response != null ? response : ""));

                }

                // A null JSON response is delivered as a null BaseResponse, so listeners must
                // accept null.
                BaseResponse bs = response != null ? parser.parser(response.toString()) : null;
                if (listener != null) {
                    listener.onRequestComplete(bs);
                    listener = null;
                }
            }
        }, errorListener,data.getHeaders(),timeOut);

        if(!data.isGet()){

            request.setPostMap(data.getPostParams());//设置请求参数
        }

        return request;

    }

    /**
     * 创建Form类型请求
     * @param parser 解析器
     * @param method 请求方式
     * @param data 请求参数
     * @return
     */
    private RobotFormRequest createFormRequest(final AbstractParser parser, int method, RobotParentRequestData data){
        // This constructor takes the timeout, form body and headers in a different order from the
        // other request types.
        RobotFormRequest request = new RobotFormRequest(method,data.getUrl(), data.getJsonObject(), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                if (AppLogger.getDEBUG()) {
                    AppLogger.w(TAG, "createFormRequest-response:"
                            + (response != null ? response : ""));

                }

                BaseResponse bs = response != null ? parser.parser(response.toString()) : null;
                if (listener != null) {
                    listener.onRequestComplete(bs);
                    listener = null;
                }
            }
        }, errorListener,timeOut,data.getFormBody(),data.getHeaders());

        if(!data.isGet()){

            request.setPostMap(data.getPostParams());//设置请求参数
        }

        return request;

    }

    /**
     *开始请求
     */
    private void StartRequest() {

        // The hooks run in the order send data, parser, request type, and all three run before any
        // check.
        RobotParentRequestData sendData = createSendData();
        if (AppLogger.getDEBUG()) {
            AppLogger.w(TAG, "RobotParentRequestData-url:" + (sendData != null ? sendData.getUrl() : ""));
            AppLogger.w(TAG, "RobotParentRequestData-param:"
                    + (sendData != null && sendData.getJsonObject() != null ? sendData.getJsonObject() : ""));

        }

        AbstractParser parser = createParser();

        requestType = setRequestType();

        // The parser is checked first, so when both parser and send data are null the status is
        // 5006, not 5007; these early returns leave the listener set.
        if (parser == null) {
            BaseResponse response = new BaseResponse();
            response.setStatus(5006);
            listener.onRequestComplete(response);
            return;
        }

        // No send data gives status 5007, and nothing is queued.
        if(sendData == null)
        {
            BaseResponse response = new BaseResponse();
            response.setStatus(5007);
            listener.onRequestComplete(response);
            return ;
        }

        //构建请求
        if (requestType != null) {
            // 0: GET, 1: POST
            int method = (sendData.isGet()) ? 0 : 1;


            Request requestReal = createRequest(requestType,parser,method,sendData);

            String tag = this.getClass().getName();

            // The queue does not cache responses to this request.
            requestReal.setShouldCache(false);
            // cancel() and breakHttpTask() match requests by this class-name tag.
            requestReal.setTag(tag);

            if (requestReal.getUrl().equals(preLocal)) {
                //模拟请求接口，本地获取数据
                BaseResponse response = parser.parser(preLocal);

                if (listener != null) {
                    listener.onRequestComplete(response);
                    listener = null;
                }
            } else {

                try {
                    // Logged without the debug check; getHeaders can throw AuthFailureError, which
                    // is printed, and the request is still queued.
                    AppLogger.w(TAG, "Cookie present: " + (requestReal.getHeaders().get("Cookie") != null));
                } catch (AuthFailureError authFailureError) {
                    authFailureError.printStackTrace();

                }
                // getRequestQueue builds the shared queue on first use.
                HttpManager.getInstance().getRequestQueue().add(requestReal);
            }
        }

    }
}
