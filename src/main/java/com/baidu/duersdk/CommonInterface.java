/*
 * Declares the base lifecycle pair: destory releases the component, and isAvailable reports
 * whether it is currently usable.
 */
package com.baidu.duersdk;

/**
 * 最高维度的接口，方法和属性应该尽量及少
 */
public interface CommonInterface {

    void destory();
    
    /**
     * 获取当前sdk处于正常，还是异常状态。
     * 
     * @return true:可用，false:不可用
     */
    boolean isAvailable();

}
