/*
 * Base for services that report initialization through a status code, which stays STATUS_FAILED
 * until a subclass's initialize sets it.
 */
package com.velreren.vr.service;

public abstract class VRService {

    public static final int STATUS_SUCCEED = 0;
    public static final int STATUS_FAILED = 1;
    public static final int STATUS_PROCESSING = 2;
    protected int status = STATUS_FAILED;

    public abstract int initialize(VRServiceCallback callback);

    public int getStatus() {
        return status;
    }


}
