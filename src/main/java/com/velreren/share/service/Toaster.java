/*
 * Contract for showing a toast message. ShareManager returns the instance set through its config.
 */
package com.velreren.share.service;

public interface Toaster {
    public void defaultToast(String message);
}
