// Stand-in for the maker's request tracking record (library not in the sources).
package com.iqiyi.tracker;

import com.iqiyi.api.ApiResult;

public class TrackRecord extends ApiResult {
    public String name;
    public long startTime;
    public long endTime;
}
