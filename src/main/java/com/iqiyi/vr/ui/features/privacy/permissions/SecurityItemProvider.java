/*
 * Assembles the security center menu as five icon menu items whose titles come from the given
 * context's string resources. getItems exposes whatever the last buildMenu call produced.
 */
package com.iqiyi.vr.ui.features.privacy.permissions;

import android.content.Context;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.ui.features.usercenter.menu.IconMenuItem;
import com.iqiyi.vr.ui.features.usercenter.menu.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class SecurityItemProvider {

    private List<MenuItem> items = new ArrayList<>(0);

    public void buildMenu(Context ctx) {
        // Clearing first keeps repeated calls from duplicating entries; before the first call the
        // list is empty.
        items.clear();
        // Each entry passes 0 and empty strings in the same slots, a per-item key such as
        // "privacyPolicy", and the shared "securityCenter_list" string.
        items.add(new IconMenuItem(MenuItem.ItemId.PrivacyProtect, 0, ctx.getString(R.string.security_privacy_protect), "", "", 0, "privacyPolicy", "securityCenter_list"));
        items.add(new IconMenuItem(MenuItem.ItemId.PrivacyPps, 0, ctx.getString(R.string.security_privacy_pps), "", "", 0, "PPS_agreement", "securityCenter_list"));
        items.add(new IconMenuItem(MenuItem.ItemId.SystemPermission, 0,ctx.getString(R.string.security_system_permission), "", "", 0, "permission", "securityCenter_list"));
        items.add(new IconMenuItem(MenuItem.ItemId.AccountDelete, 0, ctx.getString(R.string.security_account_delete), "", "", 0, "cancellation", "securityCenter_list"));
        items.add(new IconMenuItem(MenuItem.ItemId.AccountRelease, 0, ctx.getString(R.string.security_account_release), "", "", 0, "thawing", "securityCenter_list"));
    }

    public List<MenuItem> getItems() {
        return items;
    }
}
