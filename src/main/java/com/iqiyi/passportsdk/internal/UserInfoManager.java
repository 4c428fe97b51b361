/*
 * Holds the single in-memory current user for the SDK, loads it from a UserStore at startup and
 * replaces it when the login state changes. loadUserInfo must run first, because it records the
 * store that later saves go to and installs the loaded user without writing it back. setUserInfo
 * compares the incoming user with the held one field by field, swaps it in under a write lock,
 * saves it and syncs the web cookie. When something differs, it broadcasts the old and new user
 * inside the process, and it tells LoginManager2 if the user stayed logged in. Readers can take
 * the shared read lock from getReadLock to coordinate with the swap.
 */
package com.iqiyi.passportsdk.internal;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.api.UserStore;
import com.iqiyi.passportsdk.login.LoginManager2;
import com.iqiyi.passportsdk.model.UserInfo;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Process-wide singleton, reached only through getInstance because the constructor is private.
 */
public final class UserInfoManager {

    /**
     * Sends user-change intents only to receivers registered in this process; it is bound once in
     * the constructor from the SDK context.
     */
    private LocalBroadcastManager broadcastManager;
    /**
     * Destination for saved users; it stays null until loadUserInfo runs, and storeUserInfo with
     * save true needs it set.
     */
    private UserStore					store;
    /**
     * Current user, always replaced as a whole object, either by storeUserInfo or lazily by
     * getUserInfo when it is still null.
     */
    private UserInfo					userInfo;
    /**
     * Guards the swap of userInfo; only the write side is taken in this class, and the read side
     * is handed out through getReadLock.
     */
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * Backed by the holder class, so the instance is built on the first call, and PassportSdk's
     * context must already be available by then.
     */
    public static UserInfoManager getInstance() {
        return InstanceHolder.instance;
    }

    private UserInfoManager() {
        broadcastManager = LocalBroadcastManager.getInstance(PassportSdk.getContext());
    }

    /**
     * Never returns null: if no user has been set yet, a blank UserInfo is created and kept, so
     * later calls return that same object. This check-and-set does not take the lock.
     */
    public UserInfo getUserInfo() {
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
        return userInfo;
    }

    /**
     * Must be called before setUserInfo, because it remembers the store for later saves. The
     * loaded user replaces the current one with save false, so it is not written straight back,
     * and no change broadcast is sent.
     */
    public UserInfo loadUserInfo(UserStore store) {
        this.store = store;
        UserInfo userInfo = store.load();
        storeUserInfo(userInfo, false);
        return userInfo;
    }

    /**
     * 设置当前登录用户信息并保存
     */
    public void setUserInfo(UserInfo userInfo, boolean refreshH5) {
        // The old user and its cookie are captured before storeUserInfo overwrites this.userInfo;
        // the cookie goes to the H5 sync and lastUser goes into the broadcast.
        UserInfo lastUser = this.userInfo;;
        String oldCookie = getCookie(lastUser);
        // True only when both the old and new users are in LOGIN status, so a login or logout
        // transition skips notifyUserInfoChanged, although it can still broadcast.
        boolean logined = lastUser.getUserStatus() == UserInfo.USER_STATUS.LOGIN && userInfo.getUserStatus() == UserInfo.USER_STATUS.LOGIN;
        // Must run before storeUserInfo, because isUserChanged compares against this.userInfo,
        // which holds the new user afterwards.
        boolean userChanged = isUserChanged(userInfo);
        // Save is true here, so the store recorded by loadUserInfo must already be set.
        storeUserInfo(userInfo, true);
        LoginManager2.getInstance().syncH5Cookie(oldCookie, userInfo, refreshH5);
        if (userChanged) {
            // this.userInfo is the new user by now, so the intent carries the new user and the
            // previous one, in that order.
            sendUserChangedBroadcast(this.userInfo, lastUser);
            if (logined) {
                LoginManager2.getInstance().notifyUserInfoChanged();
            }
        }
    }

    /**
     * Returns cookie_qencry from the given user's login response, or null when the user or its
     * response is null.
     */
    private String getCookie(UserInfo userInfo) {
        String oldCookie = null;
        if (userInfo != null && userInfo.getLoginResponse() != null && userInfo.getLoginResponse() != null) {
            oldCookie = userInfo.getLoginResponse().cookie_qencry;
        }
        return oldCookie;
    }

    /**
     * 比较新旧用户的登录信息及各类会员信息是否有变化
     */
    private boolean isUserChanged(UserInfo newUser) {
        // Null and empty strings count as equal through TextUtils.isEmpty: an old icon of null and
        // a new icon of "" compare as unchanged, while an old uname "a" and a new uname "b" return
        // true. When neither user has a login response the result is also true, so the field
        // checks below run only when both responses exist.
        if ((newUser.getLoginResponse() == null && this.userInfo.getLoginResponse() == null)
                || (newUser.getLoginResponse() == null && this.userInfo.getLoginResponse() != null)
                || (this.userInfo.getLoginResponse() == null && newUser.getLoginResponse() != null)

                || (TextUtils.isEmpty(newUser.getLoginResponse().cookie_qencry) ?
                !TextUtils.isEmpty(this.userInfo.getLoginResponse().cookie_qencry) : !newUser.getLoginResponse().cookie_qencry.equals(this.userInfo.getLoginResponse().cookie_qencry))
                || (TextUtils.isEmpty(newUser.getLoginResponse().uname) ?
                !TextUtils.isEmpty(this.userInfo.getLoginResponse().uname) : !newUser.getLoginResponse().uname.equals(this.userInfo.getLoginResponse().uname))
                || (TextUtils.isEmpty(newUser.getLoginResponse().icon) ?
                !TextUtils.isEmpty(this.userInfo.getLoginResponse().icon) : !newUser.getLoginResponse().icon.equals(this.userInfo.getLoginResponse().icon))
                || (TextUtils.isEmpty(newUser.getLoginResponse().gender) ?
                !TextUtils.isEmpty(this.userInfo.getLoginResponse().gender) : !newUser.getLoginResponse().gender.equals(this.userInfo.getLoginResponse().gender))
                || (TextUtils.isEmpty(newUser.getLoginResponse().phone) ?
                !TextUtils.isEmpty(this.userInfo.getLoginResponse().phone) : !newUser.getLoginResponse().phone.equals(this.userInfo.getLoginResponse().phone))
                || (TextUtils.isEmpty(newUser.getLoginResponse().bind_type) ?
                !TextUtils.isEmpty(this.userInfo.getLoginResponse().bind_type) : !newUser.getLoginResponse().bind_type.equals(this.userInfo.getLoginResponse().bind_type))
                || newUser.getLoginResponse().ugcLiveRecord != this.userInfo.getLoginResponse().ugcLiveRecord
                ) {
            return true;
        } else {
            // Reached only when the login fields match. Each membership block returns true if
            // either side lacks that membership, including when both lack it. So false comes back
            // only when all four membership objects exist on both users and their status, v_type,
            // type, deadline and surplus all match; level, code and autoRenew are not compared.
            if ((newUser.getLoginResponse().vip == null && this.userInfo.getLoginResponse().vip != null)
                    || (this.userInfo.getLoginResponse().vip == null && newUser.getLoginResponse().vip != null)
                    || (this.userInfo.getLoginResponse().vip == null && newUser.getLoginResponse().vip == null)

                    || (TextUtils.isEmpty(newUser.getLoginResponse().vip.status) ?
                    !TextUtils.isEmpty(this.userInfo.getLoginResponse().vip.status) : !newUser.getLoginResponse().vip.status.equals(this.userInfo.getLoginResponse().vip.status))
                    || (TextUtils.isEmpty(newUser.getLoginResponse().vip.v_type) ?
                    !TextUtils.isEmpty(this.userInfo.getLoginResponse().vip.v_type) : !newUser.getLoginResponse().vip.v_type.equals(this.userInfo.getLoginResponse().vip.v_type))
                    || (TextUtils.isEmpty(newUser.getLoginResponse().vip.type) ?
                    !TextUtils.isEmpty(this.userInfo.getLoginResponse().vip.type) : !newUser.getLoginResponse().vip.type.equals(this.userInfo.getLoginResponse().vip.type))
                    || (TextUtils.isEmpty(newUser.getLoginResponse().vip.deadline) ?
                    !TextUtils.isEmpty(this.userInfo.getLoginResponse().vip.deadline) : !newUser.getLoginResponse().vip.deadline.equals(this.userInfo.getLoginResponse().vip.deadline))
                    || (TextUtils.isEmpty(newUser.getLoginResponse().vip.surplus) ?
                    !TextUtils.isEmpty(this.userInfo.getLoginResponse().vip.surplus) : !newUser.getLoginResponse().vip.surplus.equals(this.userInfo.getLoginResponse().vip.surplus))
                    ) {
                return true;
            } else {
                // The same five-field comparison is repeated for tennisVip, then funVip, then
                // sportVip, and the first difference returns true.
                if ((newUser.getLoginResponse().tennisVip == null && this.userInfo.getLoginResponse().tennisVip != null)
                        || (this.userInfo.getLoginResponse().tennisVip == null && newUser.getLoginResponse().tennisVip != null)
                        || (this.userInfo.getLoginResponse().tennisVip == null && newUser.getLoginResponse().tennisVip == null)

                        || (TextUtils.isEmpty(newUser.getLoginResponse().tennisVip.status) ?
                        !TextUtils.isEmpty(this.userInfo.getLoginResponse().tennisVip.status) : !newUser.getLoginResponse().tennisVip.status.equals(this.userInfo.getLoginResponse().tennisVip.status))
                        || (TextUtils.isEmpty(newUser.getLoginResponse().tennisVip.v_type) ?
                        !TextUtils.isEmpty(this.userInfo.getLoginResponse().tennisVip.v_type) : !newUser.getLoginResponse().tennisVip.v_type.equals(this.userInfo.getLoginResponse().tennisVip.v_type))
                        || (TextUtils.isEmpty(newUser.getLoginResponse().tennisVip.type) ?
                        !TextUtils.isEmpty(this.userInfo.getLoginResponse().tennisVip.type) : !newUser.getLoginResponse().tennisVip.type.equals(this.userInfo.getLoginResponse().tennisVip.type))
                        || (TextUtils.isEmpty(newUser.getLoginResponse().tennisVip.deadline) ?
                        !TextUtils.isEmpty(this.userInfo.getLoginResponse().tennisVip.deadline) : !newUser.getLoginResponse().tennisVip.deadline.equals(this.userInfo.getLoginResponse().tennisVip.deadline))
                        || (TextUtils.isEmpty(newUser.getLoginResponse().tennisVip.surplus) ?
                        !TextUtils.isEmpty(this.userInfo.getLoginResponse().tennisVip.surplus) : !newUser.getLoginResponse().tennisVip.surplus.equals(this.userInfo.getLoginResponse().tennisVip.surplus))
                        ) {
                    return true;
                } else if ((newUser.getLoginResponse().funVip == null && this.userInfo.getLoginResponse().funVip != null)
                        || (this.userInfo.getLoginResponse().funVip == null && newUser.getLoginResponse().funVip != null)
                        || (this.userInfo.getLoginResponse().funVip == null && newUser.getLoginResponse().funVip == null)

                        || (TextUtils.isEmpty(newUser.getLoginResponse().funVip.status) ?
                        !TextUtils.isEmpty(this.userInfo.getLoginResponse().funVip.status) : !newUser.getLoginResponse().funVip.status.equals(this.userInfo.getLoginResponse().funVip.status))
                        || (TextUtils.isEmpty(newUser.getLoginResponse().funVip.v_type) ?
                        !TextUtils.isEmpty(this.userInfo.getLoginResponse().funVip.v_type) : !newUser.getLoginResponse().funVip.v_type.equals(this.userInfo.getLoginResponse().funVip.v_type))
                        || (TextUtils.isEmpty(newUser.getLoginResponse().funVip.type) ?
                        !TextUtils.isEmpty(this.userInfo.getLoginResponse().funVip.type) : !newUser.getLoginResponse().funVip.type.equals(this.userInfo.getLoginResponse().funVip.type))
                        || (TextUtils.isEmpty(newUser.getLoginResponse().funVip.deadline) ?
                        !TextUtils.isEmpty(this.userInfo.getLoginResponse().funVip.deadline) : !newUser.getLoginResponse().funVip.deadline.equals(this.userInfo.getLoginResponse().funVip.deadline))
                        || (TextUtils.isEmpty(newUser.getLoginResponse().funVip.surplus) ?
                        !TextUtils.isEmpty(this.userInfo.getLoginResponse().funVip.surplus) : !newUser.getLoginResponse().funVip.surplus.equals(this.userInfo.getLoginResponse().funVip.surplus))
                        ) {
                    return true;
                } else if ((newUser.getLoginResponse().sportVip == null && this.userInfo.getLoginResponse().sportVip != null)
                        || (this.userInfo.getLoginResponse().sportVip == null && newUser.getLoginResponse().sportVip != null)
                        || (this.userInfo.getLoginResponse().sportVip == null && newUser.getLoginResponse().sportVip == null)

                        || (TextUtils.isEmpty(newUser.getLoginResponse().sportVip.status) ?
                        !TextUtils.isEmpty(this.userInfo.getLoginResponse().sportVip.status) : !newUser.getLoginResponse().sportVip.status.equals(this.userInfo.getLoginResponse().sportVip.status))
                        || (TextUtils.isEmpty(newUser.getLoginResponse().sportVip.v_type) ?
                        !TextUtils.isEmpty(this.userInfo.getLoginResponse().sportVip.v_type) : !newUser.getLoginResponse().sportVip.v_type.equals(this.userInfo.getLoginResponse().sportVip.v_type))
                        || (TextUtils.isEmpty(newUser.getLoginResponse().sportVip.type) ?
                        !TextUtils.isEmpty(this.userInfo.getLoginResponse().sportVip.type) : !newUser.getLoginResponse().sportVip.type.equals(this.userInfo.getLoginResponse().sportVip.type))
                        || (TextUtils.isEmpty(newUser.getLoginResponse().sportVip.deadline) ?
                        !TextUtils.isEmpty(this.userInfo.getLoginResponse().sportVip.deadline) : !newUser.getLoginResponse().sportVip.deadline.equals(this.userInfo.getLoginResponse().sportVip.deadline))
                        || (TextUtils.isEmpty(newUser.getLoginResponse().sportVip.surplus) ?
                        !TextUtils.isEmpty(this.userInfo.getLoginResponse().sportVip.surplus) : !newUser.getLoginResponse().sportVip.surplus.equals(this.userInfo.getLoginResponse().sportVip.surplus))
                        ) {
                    return true;
                }
            }
        }
        // Reached only when every compared field of every membership matched.
        return false;
    }

    /**
     * Only the reference swap runs under the write lock. The save runs after the lock is released,
     * so a reader may see the new user before it has been saved.
     */
    private void storeUserInfo(UserInfo userInfo, boolean save) {
        lock.writeLock().lock();
        try {
            this.userInfo = userInfo;
        } finally {
            lock.writeLock().unlock();
        }
        if (save) {
            store.save(this.userInfo);
        }
    }

    /**
     * Shares the lock that guards the user swap, so a reader holding it blocks storeUserInfo until
     * it unlocks. getUserInfo itself takes no lock, so callers who want a consistent view must
     * lock around it.
     */
    public ReentrantReadWriteLock.ReadLock getReadLock() {
        return lock.readLock();
    }

    /**
     * Both users go in as extras under fixed keys, so receivers registered for this action on the
     * LocalBroadcastManager get the new user and the previous one.
     */
    private void sendUserChangedBroadcast(UserInfo curUser, UserInfo lastUser) {
        Intent i = new Intent("com.iqiyi.passportsdk.ACTION_CURRENT_USER_CHANGED");
        i.putExtra("com.iqiyi.passportsdk.EXTRA_NEW_USER", curUser);
        i.putExtra("com.iqiyi.passportsdk.EXTRA_LAST_USER", lastUser);
        broadcastManager.sendBroadcast(i);
    }

    /**
     * The JVM loads this class only when getInstance first touches it, so the instance is created
     * lazily and exactly once.
     */
    private static class InstanceHolder {
        private static UserInfoManager instance = new UserInfoManager();
    }

}
