/*
 * Persists a UserInfo through save and hands one back from load.
 */
package com.iqiyi.passportsdk.api;

import com.iqiyi.passportsdk.model.UserInfo;

/**
 * 保存用户信息
 *
 */

public interface UserStore {
    void save(UserInfo userInfo);

    UserInfo load();
}
