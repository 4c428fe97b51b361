/*
 * Declares the start, stop and release callbacks a view receives.
 */
package com.iqiyi.homeai.view;

public interface ViewLifecycle {
    void onRelease();

    void onStart();

    void onStop();
}
