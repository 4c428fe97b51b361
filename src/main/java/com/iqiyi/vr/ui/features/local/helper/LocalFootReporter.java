/*
 * Turns footer-button, sort-tab, list-row and confirm-dialog interactions on the local-video page
 * into statistics calls. Each method picks a block key and a button key from StatisticKeys and
 * passes them to the reporter from ServiceProvider under the page name "localvideo_pg". The
 * methods keep no state, so callers can use them in any order.
 */
package com.iqiyi.vr.ui.features.local.helper;

import com.iqiyi.vr.services.ServiceProvider;
import com.iqiyi.vr.ui.features.local.view.LocalFootView;
import com.iqiyi.vr.ui.statistic.StatisticKeys;

public class LocalFootReporter {

    /**
     * Picks the block and button keys from the action. Back, Edit, Order and Scan fall under the
     * auxiliary area, the four Play values under the play-type block, and Select and Delete under
     * the list block. Shader has no case, so it is reported with both keys left as empty strings.
     */
    public static void reportFootAction(LocalFootAction action, LocalFootView.FootStatus status) {
        String part = "";
        String _rseat = "";
        switch (action) {
            case Back:
                part = StatisticKeys.BlockKeys.auxiliaryAreaBack;
                _rseat = StatisticKeys.ButtonKeys.back;
                break;
            case Edit:
                part = StatisticKeys.BlockKeys.auxiliaryAreaBack;
                // Edit is logged as cancel while the footer is in the TipScan status and as manage
                // in any other status.
                _rseat = status.equals(LocalFootView.FootStatus.TipScan) ? StatisticKeys.ButtonKeys.cancel : StatisticKeys.ButtonKeys.manage;
                break;
            case Order:
                part = StatisticKeys.BlockKeys.auxiliaryAreaBack;
                _rseat = StatisticKeys.ButtonKeys.sort;
                break;

            case Play2D:
                part = StatisticKeys.BlockKeys.localPlayType;
                _rseat = StatisticKeys.ButtonKeys.typeNormal;
                break;
            case Play3D:
                part = StatisticKeys.BlockKeys.localPlayType;
                _rseat = StatisticKeys.ButtonKeys.type3D;
                break;
            case Play360:
                part = StatisticKeys.BlockKeys.localPlayType;
                _rseat = StatisticKeys.ButtonKeys.typePanoramic;
                break;
            case PlayClose:
                part = StatisticKeys.BlockKeys.localPlayType;
                _rseat = StatisticKeys.ButtonKeys.shutdown;
                break;

            case Select:
                part = StatisticKeys.BlockKeys.list;
                _rseat = StatisticKeys.ButtonKeys.selectAll;
                break;
            case Delete:
                part = StatisticKeys.BlockKeys.list;
                _rseat = StatisticKeys.ButtonKeys.delete;
                break;
            case Scan:
                part = StatisticKeys.BlockKeys.auxiliaryAreaBack;
                _rseat = StatisticKeys.ButtonKeys.refresh;
                break;
        }

        // The three trailing empty strings fill the reporter's remaining arguments, which this
        // page does not use.
        ServiceProvider.getInstance().getReporter().reportClick
                ("localvideo_pg", part,
                        _rseat, "", "", "");
    }

    /**
     * The index uses the same 0 to 3 numbering as DeletableListView.setOrderType: 0 maps to
     * importDesc, 1 to importAsc, 2 to lengthDesc, and any other value, including negative ones,
     * falls through to lengthAsc.
     */
    public static void reportTabShown(int index) {
        String _rseat = index == 0 ? StatisticKeys.ButtonKeys.importDesc :
                index == 1 ? StatisticKeys.ButtonKeys.importAsc :
                        index == 2 ? StatisticKeys.ButtonKeys.lengthDesc : StatisticKeys.ButtonKeys.lengthAsc;

        ServiceProvider.getInstance().getReporter().reportClick
                ("localvideo_pg", StatisticKeys.BlockKeys.auxiliaryAreaBack,
                        _rseat, "", "", "");
    }

    /**
     * The zero-based row index is sent one-based, so tapping the first row reports position "1".
     */
    public static void reportPlayItem(int index) {
        ServiceProvider.getInstance().getReporter().reportPositionClick
                ("localvideo_pg", StatisticKeys.BlockKeys.list,
                        StatisticKeys.ButtonKeys.play, String.valueOf(index + 1), "", "", "");
    }

    /**
     * This is called only when a row becomes checked in edit mode, never when it is unchecked. The
     * index is sent one-based, the same way as in reportPlayItem.
     */
    public static void reportDeleteItem(int index) {
        ServiceProvider.getInstance().getReporter().reportPositionClick
                ("localvideo_pg", StatisticKeys.BlockKeys.list,
                        StatisticKeys.ButtonKeys.select, String.valueOf(index + 1), "", "", "");

    }

    /**
     * Reports the confirm block, with confirmDelete when isOk is true and cancelDelete otherwise.
     */
    public static void reportPlayMode(boolean isOk) {
        ServiceProvider.getInstance().getReporter().reportClick
                ("localvideo_pg", StatisticKeys.BlockKeys.confirm,
                        isOk ? StatisticKeys.ButtonKeys.confirmDelete : StatisticKeys.ButtonKeys.cancelDelete, "", "", "");
    }


    /**
     * The auxiliary-area block is reported as shown on every call, and the list block is added
     * only when isOpen is true.
     */
    public static void reportDeleteMode(boolean isOpen) {
        ServiceProvider.getInstance().getReporter().reportBlockShow
                ("localvideo_pg", StatisticKeys.BlockKeys.auxiliaryAreaBack, "");
        if (isOpen) {
            ServiceProvider.getInstance().getReporter().reportBlockShow
                    ("localvideo_pg", StatisticKeys.BlockKeys.list, "");
        }
    }

}
