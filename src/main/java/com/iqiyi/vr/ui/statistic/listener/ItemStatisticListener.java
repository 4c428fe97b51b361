/*
 * Reports a click statistic for each adapter item click, with no log first. Parent, view, adapter
 * position and row id go to every name getter, so subclasses can derive block and seat names from
 * ItemTextProvider for the clicked row. Position, qpId, cj name and token default to empty
 * strings.
 */
package com.iqiyi.vr.ui.statistic.listener;

import android.view.View;
import android.widget.AdapterView;

import com.iqiyi.vr.ui.statistic.StatisticManager;
import com.iqiyi.vr.ui.listener.ItemTextProvider;

public abstract class ItemStatisticListener implements AdapterView.OnItemClickListener, ItemTextProvider {
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {
        // The reported position is whatever getPositionName returns, an empty string by default,
        // not the adapter position itself.
        StatisticManager.getInstance().sendClickStatistic(getBlockName(parent,view, position, id), getSeatName(parent, view, position, id),getPositionName(parent, view, position, id),getVrCjName(parent, view, position, id),getQpId(parent, view, position, id), getToken(parent, view, position, id));
    }

    public String getPositionName(AdapterView<?> parent, final View view, final int position, final long id){
        return "";
    }

    public String getQpId(AdapterView<?> parent, final View view, final int position, final long id){
        return "";
    }

    public String getVrCjName(AdapterView<?> parent, final View view, final int position, final long id){
        return "";
    }

    public String getToken(AdapterView<?> parent, final View view, final int position, final long id){return "";}
}
