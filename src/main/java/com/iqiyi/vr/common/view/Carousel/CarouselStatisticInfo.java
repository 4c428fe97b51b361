/*
 * Holds the rpage, block and cardId strings that identify one carousel for statistics, plus a map
 * of per-index sent flags; CarouselView builds one and swaps it for the instance
 * CarouselStatisticManager already holds when the manager reports it as contained.
 */
package com.iqiyi.vr.common.view.Carousel;

import java.util.HashMap;

public class CarouselStatisticInfo {

    private String cardId;
    private String rpage;
    private String block;
    /**
     * Keyed by item index; starts empty in the constructor and is exposed live through its getter.
     */
    private HashMap<Integer, Boolean> statisticSendedMap;

    public CarouselStatisticInfo(String _rPage, String _block, String _cardId) {

        setRpage(_rPage);
        setBlock(_block);
        setCardId(_cardId);
        statisticSendedMap = new HashMap<>();
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getRpage() {
        return rpage;
    }

    public void setRpage(String rpage) {
        this.rpage = rpage;
    }

    public String getBlock() {
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public HashMap<Integer, Boolean> getStatisticSendedMap() {
        return statisticSendedMap;
    }

    public void setStatisticSendedMap(HashMap<Integer, Boolean> statisticSendedMap) {
        this.statisticSendedMap = statisticSendedMap;
    }
}
