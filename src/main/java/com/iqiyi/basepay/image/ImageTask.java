/*
 * Base for image work units, with hooks for key, result and delivery; its tag defaults to the task
 * itself, and run does nothing unless overridden.
 */
package com.iqiyi.basepay.image;

public abstract class ImageTask implements Runnable{

    protected abstract String getTaskKey();

    protected abstract ImageHolder<?> getTaskResult();

    protected abstract void onTaskResult(ImageHolder<?> holder,boolean isSyncResult);

    public Object getTaskTag(){
        return this;
    }

    @Override
    public void run() { }

}
