/*
 * A thin layer that forwards system-info queries to the VrApiClient singleton and returns its
 * status codes. Head display makers and adapts follow a request-then-read pattern: a request
 * method starts the query, a count method reports how many results exist, and indexed query
 * methods read each one. Most calls pass the status and a label to reportFailure. The system time,
 * live frequency and dynamic config calls return the status without doing so.
 */
package com.iqiyi.vr.tvapi.wrapper.api;

import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;
import com.iqiyi.vr.tvapi.wrapper.common.VrApiClient;
import com.iqiyi.vr.tvapi.wrapper.service.SystemInfoApi;

/* package */ class OtherApis extends ApiBase implements SystemInfoApi {

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile SystemInfoApi instance = null;

    private static String className = OtherApis.class.getName();
    private int pendingCode = 0;
    private boolean active = false;
    private String label = "";

    private OtherApis() {
    }

    /**
     * 获取 OtherApis的单例模式实例
     *
     * @return OtherApis的单例模式实例
     */
    /* package */
    static SystemInfoApi getInstance() {
        // The first null test avoids locking once the instance exists. The second, inside the
        // lock, stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (OtherApis.class) {
                if (instance == null) {
                    instance = new OtherApis();
                }
            }
        }
        return instance;
    }

    @Override
    public int queryUpgradeInfo(QiyiVideo.qv_upgrade_info upgradeInfo) {
        int retval = VrApiClient.getInstance().getUpgradeInfo(upgradeInfo);
        reportFailure(retval, "OtherApis.GetUpgradeInfo");
        return retval;
    }

    @Override
    public int getStartPicCount(QiyiVideo.qv_count countInfo) {
        int retval = VrApiClient.getInstance().getStartPicCount(countInfo);
        reportFailure(retval, "OtherApis.GetStartPicCount");
        return retval;
    }

    @Override
    public int queryStartPic(int index, QiyiVideo.qv_start_pic startPic) {
        int retval = VrApiClient.getInstance().getStartPicInfo(index, startPic);
        reportFailure(retval, "OtherApis.GetStartPicInfo");
        return retval;
    }

    @Override
    public int requestHeadDisplayManufactures() {
        // Returns only the status; the makers are read afterwards through the count and abstract
        // getters.
        int retval = VrApiClient.getInstance().queryHeadDisplayManufactures();
        reportFailure(retval, "OtherApis.qvQueryHeadDisplayManufactures");
        return retval;
    }

    @Override
    public int getHeadDisplayManufactureCount(QiyiVideo.qv_int_value value) {
        int retval;
        // The caller's value is zeroed first and filled only on status 0, so a failed call leaves
        // 0 rather than stale data. The native client writes into a fresh struct, not the
        // caller's.
        value.intValue = 0;
        QiyiVideo.qv_int_value tempCount = new QiyiVideo.qv_int_value();
        retval = VrApiClient.getInstance().getHeadDisplayManufactureCount(tempCount);
        reportFailure(retval, "OtherApis.GetHeadDisplayManufactureCount");
        if (retval == 0) {
            value.intValue = tempCount.intValue;
        }

        return retval;
    }

    @Override
    public int queryHeadDisplayManufacture(int keyIndex, QiyiVideo.qv_head_display_manufacture_abstract manufacture) {
        int retval = VrApiClient.getInstance().getHeadDisplayManufactureAbstract(keyIndex, manufacture);
        reportFailure(retval, "OtherApis.GetHeadDisplayManufactureAbstract");
        return retval;
    }

    @Override
    public int getRecommendHeadDisplayAdaptCount(QiyiVideo.qv_int_value value) {
        int retval;
        // Same zero-then-copy rule as getHeadDisplayManufactureCount, here for recommended adapts.
        value.intValue = 0;
        QiyiVideo.qv_int_value tempCount = new QiyiVideo.qv_int_value();
        retval = VrApiClient.getInstance().getRecommendHeadDisplayAdaptCount(tempCount);
        reportFailure(retval, "OtherApis.GetRecommendHeadDisplayAdaptCount");
        if (retval == 0) {
            value.intValue = tempCount.intValue;
        }
        return retval;
    }

    @Override
    public int queryHeadDisplayAdapt(int keyIndex, QiyiVideo.qv_head_display_adapt_abstract headDisplayAdapt) {
        int retval = VrApiClient.getInstance().getRecommendHeadDisplayAdaptAbstract(keyIndex, headDisplayAdapt);
        reportFailure(retval, "OtherApis.GetRecommendHeadDisplayAdaptAbstract");
        return retval;
    }

    @Override
    public int getHeadDisplayAdaptBuyUrl(QiyiVideo.qv_pchar_wrapper pcharWrapper) {
        int retval = VrApiClient.getInstance().getHeadDisplayAdaptBuyUrl(pcharWrapper);
        reportFailure(retval, "OtherApis.GetHeadDisplayAdaptBuyUrl");
        return retval;
    }

    @Override
    public int requestHeadDisplays(int startIndex, int maxCount) {
        // startIndex and maxCount are forwarded unchanged, and only the status is returned.
        int retval = VrApiClient.getInstance().queryHeadDisplayAdapts(startIndex, maxCount);
        reportFailure(retval, "OtherApis.qvQueryHeadDisplayAdapts");
        return retval;
    }

    @Override
    public int queryIntValue(int keyIndex, QiyiVideo.qv_int_value value) {
        int retval;
        value.intValue = 0;
        QiyiVideo.qv_int_value tempCount = new QiyiVideo.qv_int_value();
        // Returns the head display adapt count for keyIndex, zeroed first and copied only on
        // status 0.
        retval = VrApiClient.getInstance().getHeadDisplayAdaptCount(keyIndex, tempCount);
        reportFailure(retval, "OtherApis.GetHeadDisplayAdaptCount");
        if (retval == 0) {
            value.intValue = tempCount.intValue;
        }
        return retval;
    }

    @Override
    public int queryHeadDisplayAdaptAbstract(int keyType, int keyValue,
                                             QiyiVideo.qv_head_display_adapt_abstract adaptAbstract) {
        int retval = VrApiClient.getInstance().getHeadDisplayAdaptAbstract(keyType, keyValue, adaptAbstract);
        reportFailure(retval, "OtherApis.GetHeadDisplayAdaptAbstract");
        return retval;
    }

    @Override
    public int queryHeadDisplayInfo(int key, QiyiVideo.qv_head_display_adapt_info info) {
        int retval = VrApiClient.getInstance().getHeadDisplayAdaptInfo(key, info);
        reportFailure(retval, "OtherApis.GetHeadDisplayAdaptInfo");
        return retval;
    }

    @Override
    public int querySystemTime(QiyiVideo.qv_system_time systemTime) {
        // The timestamp is copied into the caller's struct only on status 0; on failure,
        // systemTime keeps whatever it held.
        QiyiVideo.qv_system_time temp = new QiyiVideo.qv_system_time();
        int retVal = VrApiClient.getInstance().getSystemTime(temp);
        if (retVal == 0) {
            systemTime.timestamp = temp.timestamp;
        }
        return retVal;
    }

    @Override
    public int queryLiveFrequency(long roomId, QiyiVideo.qv_long_value response) {
        // response is handed straight to the client and not reset first, unlike the count methods.
        return VrApiClient.getInstance().getLiveFrequency(roomId, response);
    }

    @Override
    public int requestDynamicConfig() {
        return VrApiClient.getInstance().queryDynamicConfig();
    }

    @Override
    public int queryDynamicConfig(QiyiVideo.qv_dynamic_config config) {
        return VrApiClient.getInstance().getDynamicConfig(config);
    }

    @Override
    public void init() {
        // Only starts the dynamic config request and ignores its status; the config is read later
        // through queryDynamicConfig(config).
        VrApiClient.getInstance().queryDynamicConfig();
    }
}
