package com.iqiyi.vr.app.base;

/**
 * Base of the search presenters: onEvent releases what the presenter's model shares.
 */
public interface Callback2 {
    /**
     * No arguments: whatever the event needs comes from the implementer's own state.
     */
    void onEvent();
}
