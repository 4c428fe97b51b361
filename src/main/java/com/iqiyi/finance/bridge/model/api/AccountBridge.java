/*
 * Host-side account contract covering login state, user id, auth cookie, an account-info parcel,
 * logout and account queries by URL.
 */
package com.iqiyi.finance.bridge.model.api;

import android.os.Parcelable;

import com.iqiyi.basefinance.api.BaseModel;

public interface AccountBridge {

    Parcelable getAccountInfo();

    void logout();

    boolean isLoggedIn();

    String getUserId();

    String getAuthCookie();

    void queryAccount(String url, BaseModel baseModel);
}
