/*
 * Starts the Plus screens with explicit intents aimed at activities in the caller's own package.
 * The home screen opens either through its activity's intent factory or by class name. The upgrade
 * and recharge pages share one activity and are told apart by the page parameter in the data URI.
 */
package com.iqiyi.pay.plus.navigation;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.iqiyi.pay.plus.activity.WPlusHomeActivity;

public class PlusNavigator {

    public static void openPlusHomeFor(Context context, String openSource) {
        context.startActivity(WPlusHomeActivity.createIntent(context, openSource));
    }

    public static void openPlusHome(Context context) {
        Intent intent = new Intent();
        // CLEAR_TOP together with SINGLE_TOP reuses a home instance already in the task and
        // finishes the activities above it, instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setComponent(new ComponentName(context.getPackageName(), "com.iqiyi.pay.plus.activity.WPlusHomeActivity"));
        context.startActivity(intent);
    }

    public static void openUpgradePage(Context context, String openSource, String needJumpToBindCard) {
        Intent intent = new Intent();

        intent.setComponent(new ComponentName(context.getPackageName(), "com.iqiyi.pay.plus.activity.WPlusActivity"));
        // Values are concatenated without URL encoding, so a null openSource or flag shows up as
        // the text "null" in the query.
        intent.setData(Uri.parse("iqiyi://mobile/plus?page=upgrade&v_fc=" + openSource + "&jumptocardinfo=" + needJumpToBindCard));

        context.startActivity(intent);
    }

    public static void openRechargePage(Context context, int rechargeChannelType, String openSource) {
        Intent intent = new Intent();

        intent.setComponent(new ComponentName(context.getPackageName(), "com.iqiyi.pay.plus.activity.WPlusActivity"));
        intent.setData(Uri.parse("iqiyi://mobile/plus?page=recharge&type=" + String.valueOf(rechargeChannelType) + "&v_fc=" + openSource));

        context.startActivity(intent);
    }
}
