/*
 * Abstract View click listener that turns a click into a click statistic. Block and seat names
 * come from SeatNameProvider, while position, qpId, cj name and token default to empty strings
 * unless a subclass overrides them. onClick logs every value, then passes them to
 * StatisticManager, which adds the current page.
 */
package com.iqiyi.vr.ui.statistic.listener;

import android.view.View;

import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.ui.statistic.StatisticManager;
import com.iqiyi.vr.ui.listener.SeatNameProvider;

public abstract class ClickStatisticListener implements View.OnClickListener,SeatNameProvider {
    public String getPositionName(View view) {
        return "";
    }

    public String getQpId(View view) {
        return "";
    }

    public String getVrCjName(View view) {
        return "";
    }

    public String getToken(View view){return "";}

    @Override
    public void onClick(View view) {
        Logger.verbose("Statistic", "统计投递：block = " + getBlockName(view) + ",seat = " + getSeatName(view) + ",position = " + getPositionName(view)
        + ",cj = " + getVrCjName(view) + ",qpId = " + getQpId(view) + ",token = " + getToken(view));
        // Every getter runs again here after logging, so each one is called twice per click.
        StatisticManager.getInstance().sendClickStatistic(getBlockName(view),getSeatName(view),getPositionName(view),getVrCjName(view),getQpId(view), getToken(view)) ;
    }
}
