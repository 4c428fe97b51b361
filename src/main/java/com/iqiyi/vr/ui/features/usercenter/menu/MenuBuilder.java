/*
 * A process-wide singleton fills a single list of MenuItem rows. The Context passed to the first
 * getInstance call builds the first menu. Later calls ignore their Context, so showing a new
 * sign-in state needs an explicit buildMenu call. findItem does a linear search of that same list
 * by ItemId.
 */
package com.iqiyi.vr.ui.features.usercenter.menu;

import android.content.Context;
import android.view.View;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.passport.PassportManager;
import com.iqiyi.vr.processservice.ProcessService;
import com.iqiyi.vr.systemservice.SystemInfo;
import com.iqiyi.vr.ui.features.devices.activity.DevicesSelectionActivity;
import com.iqiyi.vr.ui.statistic.StatisticKeys;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the user-center menu: header, the entries, logout when signed in, and the version.
 * getItems() keeps returning the same list, which buildMenu refills, so an adapter holding it
 * sees each rebuild.
 */
public class MenuBuilder {
    /**
     * Created lazily inside getInstance; it does not keep the Context, which is used only during
     * the build.
     */
    private static MenuBuilder instance;

    /**
     * Never replaced, only cleared and refilled, so any reference obtained from getItems stays
     * current.
     */
    private final List<MenuItem> items = new ArrayList<>();

    private MenuBuilder(Context context) {
        buildMenu(context);
    }

    /**
     * Synchronized so the null check and the creation happen as one step, which stops two threads
     * from building two instances.
     */
    public static synchronized MenuBuilder getInstance(Context context) {
        if (instance == null) {
            instance = new MenuBuilder(context);
        }
        return instance;
    }

    /**
     * The add order is the display order: header, divider, three entries, divider, four entries,
     * an optional divider and logout row, a hidden divider, then the version row.
     */
    public void buildMenu(Context context) {
        String block = StatisticKeys.BlockKeys.contentArea;
        // Clearing first makes a rebuild replace the rows instead of appending duplicates.
        items.clear();
        items.add(new HeaderItem());
        items.add(new SplitItem(10, true));
        items.add(new IconMenuItem(MenuItem.ItemId.MyDevice, 0, context.getString(R.string.ucenter_menu_device), "",
                ProcessService.getInstance().getSharedInfoAsString(context, DevicesSelectionActivity.profileNameKey),
                View.VISIBLE, StatisticKeys.ButtonKeys.equipment, block));
        items.add(new IconMenuItem(MenuItem.ItemId.Local, 0, context.getString(R.string.ucenter_menu_local), "", "",
                View.VISIBLE, StatisticKeys.ButtonKeys.localVideo, block));
        items.add(new IconMenuItem(MenuItem.ItemId.MyGame, 0, context.getString(R.string.ucenter_menu_games), "", "",
                View.VISIBLE, StatisticKeys.ButtonKeys.myGames, block));
        items.add(new SplitItem(10, true));
        items.add(new IconMenuItem(MenuItem.ItemId.ProblemFeedBack, 0, context.getString(R.string.ucenter_menu_feedback), "", "",
                View.VISIBLE, StatisticKeys.ButtonKeys.feedback, block));
        items.add(new IconMenuItem(MenuItem.ItemId.FollowWechat, 0, context.getString(R.string.ucenter_menu_wechat), "", "",
                View.VISIBLE, StatisticKeys.ButtonKeys.weixin, block));
        items.add(new IconMenuItem(MenuItem.ItemId.CommunicationGroup, 0, context.getString(R.string.ucenter_menu_group), "", "",
                View.VISIBLE, StatisticKeys.ButtonKeys.contact, block));
        items.add(new IconMenuItem(MenuItem.ItemId.SecurityCenter, 0, context.getString(R.string.security_title), "", "",
                View.VISIBLE, "securityCenter", block));
        // The logout row and the divider above it exist only if the user is signed in at build
        // time.
        if (PassportManager.isLogin()) {
            items.add(new SplitItem(10, true));
            items.add(new TextMenuItem(MenuItem.ItemId.Logout, MenuItem.ItemType.Text, context.getString(R.string.ucenter_menu_logout),
                    StatisticKeys.ButtonKeys.exLogin, block));
        }
        items.add(new SplitItem(10, false));
        // Has no ItemId, so findItem cannot return it, and its empty hint means a click is not
        // reported.
        items.add(new TextMenuItem(null, MenuItem.ItemType.Version, SystemInfo.getInstance().getVerionName(), "", ""));
    }

    public List<MenuItem> getItems() {
        return items;
    }

    /**
     * Compares with == and returns the first match; passing null matches the first divider, since
     * dividers carry no ItemId.
     */
    public MenuItem findItem(MenuItem.ItemId itemId) {
        for (MenuItem item : items) {
            if (item.getItemId() == itemId) {
                return item;
            }
        }
        // Returns null when no row has the id, for example Logout while signed out.
        return null;
    }
}
