/*
 * Receives a user's information as a Bundle, or a failure notice.
 */
package com.iqiyi.passportsdk.interflow.callback;

import android.os.Bundle;

public interface UserInfoCallback {

    /**
     * 获取到用户信息时回调
     */
    void onGetIqiyiUserInfo(Bundle user);

    /**
     * 获取失败时回调
     */
    void onFail();
}
