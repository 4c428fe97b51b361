/*
 * Reports each dialog button press through StatisticManager, without logging. Block and seat names
 * come from DialogTextProvider for the pressed button index, and position, qpId, cj name and token
 * default to empty strings unless a subclass overrides them.
 */
package com.iqiyi.vr.ui.statistic.listener;

import android.content.DialogInterface;

import com.iqiyi.vr.ui.statistic.StatisticManager;
import com.iqiyi.vr.ui.listener.DialogTextProvider;

public abstract class DialogStatisticListener implements DialogInterface.OnClickListener,DialogTextProvider {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        StatisticManager.getInstance().sendClickStatistic(getBlockName(dialog,which),getSeatName(dialog,which),getPositionName(dialog, which),getVrCjName(dialog, which),getQpId(dialog, which), getToken(dialog, which));
    }

    public String getPositionName(DialogInterface dialog,int which){
        return "";
    }

    public String getQpId(DialogInterface dialog,int which){
        return "";
    }

    public String getVrCjName(DialogInterface dialog,int which){
        return "";
    }

    public String getToken(DialogInterface dialog,int which){return "";}
}
