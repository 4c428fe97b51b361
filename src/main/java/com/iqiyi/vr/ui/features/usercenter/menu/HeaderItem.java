/*
 * A header row that takes a snapshot of the sign-in state once, when it is constructed, and stores
 * it in an immutable UserInfo2. When signed out, all strings are empty and vip is false. A later
 * sign-in or sign-out shows up only in a new HeaderItem, which MenuBuilder.buildMenu creates on
 * each rebuild.
 */
package com.iqiyi.vr.ui.features.usercenter.menu;

import com.iqiyi.vr.common.passport.PassportManager;

/**
 * Profile header row; the user info is read from PassportManager when the menu is built.
 */
public class HeaderItem extends MenuItem {

    /**
     * Immutable value holder; every field is set once in the constructor and only read afterwards.
     */
    public static class UserInfo2 {
        private final boolean login;
        private final String userName;
        private final String userIcon;
        private final boolean vip;
        private final String expireDate;

        public UserInfo2(boolean login, String userName, String userIcon, boolean vip, String expireDate) {
            this.login = login;
            this.userName = userName;
            this.userIcon = userIcon;
            this.vip = vip;
            this.expireDate = expireDate;
        }

        public boolean isLogin() {
            return login;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public boolean isVip() {
            return vip;
        }

        public String getExpireDate() {
            return expireDate;
        }
    }

    private final UserInfo2 userInfo;

    public HeaderItem() {
        super(ItemId.Header, ItemType.Header);
        // Login is read once so that all five values reflect the same state; "login &&" means
        // isVip is asked only when signed in.
        boolean login = PassportManager.isLogin();
        userInfo = new UserInfo2(login, login ? PassportManager.getUserName() : "", login ? PassportManager.getUserIcon() : "",
                login && PassportManager.isVip(), login ? PassportManager.getDeadLine() : "");
    }

    public UserInfo2 getUserInfo() {
        return userInfo;
    }
}
