/*
 * Process-wide singleton that remembers the current statistics page and forwards page-view and
 * click reports to the reporter from ServiceProvider. reportPageChange builds a key from a
 * TitleProvider and reports a page view when that key differs from the stored page.
 * sendClickStatistic attaches the stored page to each click. Only the setters change the stored
 * page; reportPageChange leaves it as it is.
 */
package com.iqiyi.vr.ui.statistic;

import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.services.ServiceProvider;
import com.iqiyi.vr.ui.listener.TitleProvider;

public class StatisticManager {
    private static StatisticManager instance;
    private String currentPage ;
    private final String logTag = StatisticManager.class.getSimpleName() ;

    private StatisticManager(){
    }

    public static synchronized StatisticManager getInstance(){
        if(instance == null){
            instance = new StatisticManager() ;
        }
        return instance ;
    }

    private String buildPageKey(TitleProvider provider){
        // Joins page name and subtitle; for example, vr_game_pg plus an empty subtitle gives
        // vr_game_pg. A null provider gives an empty key.
        return provider != null ? provider.getPageName() + provider.getSubtitle() : "" ;
    }

    public void setCurrentPage(String currentPage){
        if(currentPage != null)
            this.currentPage = currentPage ;
    }

    /**
     * Unlike setCurrentPage, an empty string here keeps the previous page.
     */
    public void setCurrentPageIfNotEmpty(String currentPage){
        if(currentPage != null && currentPage.length() > 0)
            this.currentPage = currentPage ;
    }

    public void reportPageChange(TitleProvider titleProvider){
        if(titleProvider != null){
            String oldPage = this.currentPage ;
            String newPage = buildPageKey(titleProvider) ;
            if((newPage == null) ? (oldPage != null) : !newPage.equals(oldPage)) {
                // Empty keys and the automation key are never reported.
                if (newPage.length() != 0 && !newPage.equals(StatisticKeys.PageKeys.automation)) {
                    ServiceProvider.getInstance().getReporter().reportPageView(newPage, oldPage, "", "", "");
                }
            }
        }
    }


    public void sendClickStatistic(String currentBlock,String currentSeat,String position,String vrCjname,String qpId,String token) {
        Logger.info(logTag, "sendClickStatistic : current page is " + currentPage + "  and current block is " + currentBlock + "  and current seat is " + currentSeat + "  and current position is " + position+" cjname is "+vrCjname+" qpid is "+ qpId );
        ServiceProvider.getInstance().getReporter().reportClick(currentPage,currentBlock,currentSeat,position,vrCjname,qpId,token);
    }
}
