/*
 * Callbacks for loading a region list: start, then the Region list.
 */
package com.iqiyi.passportsdk.common;

import com.iqiyi.passportsdk.bean.Region;

import java.util.List;

public interface RegionCallback {
    void onStart();

    void onRegions(List<Region> regions);
}
