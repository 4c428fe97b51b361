/*
 * Base for pool tasks: getKey names a parked task, and getResult with notifyResult passes a
 * finished task's result to others sharing its tag. By default each task is its own tag.
 */
package com.iqiyi.basefinance.image;

/**
 * ImageTask实现了Runnable接口，提供一个可以部分实现的框架给了子类去实现。
 * 
 */
public abstract class ImageTask implements Runnable {

    /**
     * 得到一个任务的标识TAG，此标识用来识别多个ImageTask是否是属于同一个目标。
     */
    public Object getTag() {
        return this;
    }

    //获取当前任务需要传递的数据
    protected abstract ValueHolder<?> getResult();

    //通知：获取到资源结果
    protected abstract void notifyResult(ValueHolder<?> result, boolean imageExist);

    //当前任务的关键字
    protected abstract String getKey();

    //子类去实现执行逻辑
    @Override
    public void run() {
    }
}
