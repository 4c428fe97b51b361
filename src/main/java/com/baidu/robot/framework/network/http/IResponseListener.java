/*
 * Base callback that receives a BaseResponse when a request ends; the no-argument constructor
 * leaves seq null.
 */
package com.baidu.robot.framework.network.http;

public abstract class IResponseListener {

    private String seq;

    public IResponseListener(){

    }
    public IResponseListener(String seq){
        this.seq=seq;
    }

    /**
     * 获取seq序列
     * @return
     */
    public String getSeq(){
        return seq;
    }

    /**
     * 服务器请求交互结束后的操作
     * @param res
     */
    public abstract void onRequestComplete(BaseResponse res);

}
