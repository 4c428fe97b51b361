package com.iqiyi.pay.core;

import com.iqiyi.pay.error.PayError;

/**
 * A single pay run that reports to its callback.
 */
public interface Pay<Arg, Result> {

    interface Callback2<Arg, Result>  {
        void onSuccess(Arg arg, Result result);
        void onError(Arg arg, PayError payError);
    }

    /**
     * Implementations here call the callback at most once.
     */
    void execute(Arg arg, Callback2<Arg, Result> callback2);

    boolean isRunning();

    /**
     * Resume running pay  with data.
     */
    void resume(Object data);

    /**
     * Release the complete pay resource
     */
    void release();

}
