/*
 * Singleton that sends user feedback to the VrApiClient and returns its status.
 */
package com.iqiyi.vr.tvapi.wrapper.api;

import com.iqiyi.vr.tvapi.wrapper.common.VrApiClient;
import com.iqiyi.vr.tvapi.wrapper.service.EventReporter;

public class UserApiImpl extends ApiBase implements EventReporter {

    private static volatile EventReporter instance = null;

    private UserApiImpl() {

    }

    /**
     * Double-checked locking on the volatile field, so only one instance is created and it is
     * fully built when other threads see it.
     */
    public static EventReporter getInstance() {
        if (instance == null) {
            synchronized (UserApiImpl.class) {
                if (instance == null) {
                    instance = new UserApiImpl();
                }
            }
        }
        return instance;
    }

    /**
     * All six fields go straight to the client; the status is returned without logging, unlike
     * reportFailure users.
     */
    @Override
    public int submitFeedbackDetailed(String question, String description, String phone, String email, int qq, String osVersion) {
        int status = VrApiClient.getInstance().submitFeedbackDetailed(question, description, phone, email, qq, osVersion);
        return status;
    }
}
