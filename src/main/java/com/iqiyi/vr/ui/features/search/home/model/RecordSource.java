/*
 * Callback type through which the search home model delivers loaded lists of strings.
 */
package com.iqiyi.vr.ui.features.search.home.model;

import java.util.List;

public interface RecordSource {

    public interface DataCallback {
        void onDataLoaded(final List<String> data);
    }
}
