/*
 * Receives the status code a service produces when it finishes initialize.
 */
package com.velreren.vr.service;

public interface VRServiceCallback {

    public void onInitializeStatus(int status);
}
