/*
 * Contract for a payment step: invoke reports through Callback2, and onResult takes later
 * outcomes.
 */
package com.iqiyi.pay.invoke;

import com.iqiyi.pay.error.PayError;

public interface Interceptor {
    void invoke(Callback2 callback);

    void onResult(Object object);

    interface Callback2 {
        void onSuccess();

        void onFailure(PayError ex);
    }
}
