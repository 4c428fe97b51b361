/*
 * Describes one game card module on a page: its card info, page info, entrance list, game
 * abstracts, query count and the rpage and block tags. getCardType reads cardInfo.module, and so
 * does getModuleId when no explicit id was set, so cardInfo must be set before either is called.
 * Each game abstract can have a video time kept in a map, and setVideoTime, getVideoTime and
 * clearVideoTime write, read and empty that map. deepClone builds an independent copy by a
 * fastjson round trip.
 */
package com.iqiyi.vr.ui.features.game.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.TypeReference;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;
import com.iqiyi.vr.ui.features.game.data.CardType;
import com.iqiyi.vr.utils.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class GameModuleInfo {
    private int moduleId = 0;
    private String name;
    private QiyiVideo.qv_page_info pageInfo;
    private ArrayList<QiyiVideo.qv_entrance_info> entranceInfos = new ArrayList<QiyiVideo.qv_entrance_info>();
    private String rpage;
    private QiyiVideo.qv_card_info cardInfo;
    /**
     * Starts as an empty count, and getQueryCount recreates it if it was set to null, so that
     * getter never returns null.
     */
    private QiyiVideo.qv_query_count queryCount = new QiyiVideo.qv_query_count();
    private boolean isStatisticSended;
    private String block;
    private int num;
    private int count;

    private final String TAG = getClass().getSimpleName();

    private ArrayList<QiyiVideo.qv_game_abstract> gameAbstracts = new ArrayList<QiyiVideo.qv_game_abstract>();
    private long videoTime = 0;
    /**
     * Holds one video time per game abstract, filled by setVideoTime and emptied by
     * clearVideoTime.
     */
    private HashMap<QiyiVideo.qv_game_abstract, Long> videoTimes = new HashMap<QiyiVideo.qv_game_abstract, Long>();


    /**
     * Maps cardInfo.module to a card type: 100 to 102 and 104 to 106 are Normal, 103 is Pic, 1101
     * and 1102 are Entrance, and any other value is Unknown; cardInfo is read without a null
     * check, so it must be set first.
     */
    public CardType getCardType() {
        CardType cardType = CardType.Unknown;
        switch (cardInfo.module) {
            case 100:
            case 101:
            case 102:
            case 104:
            case 105:
            case 106:
                cardType = CardType.Normal;
                break;

            case 103:
                cardType = CardType.Pic;
                break;

            case 1101:
            case 1102:
                cardType = CardType.Entrance;
                break;

            default:
                break;
        }
        return cardType;
    }

    public ArrayList<QiyiVideo.qv_entrance_info> getEntranceInfos() {
        return entranceInfos;
    }

    public void setEntranceInfos(ArrayList<QiyiVideo.qv_entrance_info> entranceInfos) {
        this.entranceInfos = entranceInfos;
    }

    public QiyiVideo.qv_page_info getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(QiyiVideo.qv_page_info pageInfo) {
        this.pageInfo = pageInfo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRpage() {
        return rpage;
    }

    /**
     * A moduleId of 0 means none was set, so the card's module is used instead; e.g. with no
     * setModuleId call and a card whose module is 103 this returns 103, which needs cardInfo to be
     * non-null.
     */
    public int getModuleId() {
        return moduleId == 0 ? cardInfo.module : moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public QiyiVideo.qv_query_count getQueryCount() {
        if (queryCount == null) {
            queryCount = new QiyiVideo.qv_query_count();
        }
        return queryCount;
    }

    public void setQueryCount(QiyiVideo.qv_query_count queryCount) {
        this.queryCount = queryCount;
    }

    public QiyiVideo.qv_card_info getCardInfo() {
        return cardInfo;
    }

    public void setCardInfo(QiyiVideo.qv_card_info cardInfo) {
        this.cardInfo = cardInfo;
    }

    /**
     * Returns this so the rpage can be set in a chain, unlike the other setters, which return
     * void.
     */
    public GameModuleInfo setRpage(String rpage) {
        this.rpage = rpage;
        return this;
    }

    public boolean getIsStatisticSended() {
        return isStatisticSended;
    }

    public void setIsStatisticSended(boolean isStatisticSended) {
        this.isStatisticSended = isStatisticSended;
    }

    public String getBlock() {
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Returns 0 both when the abstract has no entry and when its stored value is null, so an unset
     * time reads the same as a zero one.
     */
    public long getVideoTime(QiyiVideo.qv_game_abstract gameAbstract) {
        long videoTime = 0;
        if (videoTimes.containsKey(gameAbstract)) {
            Long videoTimeTemp = videoTimes.get(gameAbstract);
            videoTime = videoTimeTemp == null ? 0 : videoTimeTemp.longValue();
        }
        return videoTime;
    }

    /**
     * A null abstract is ignored, so this method never adds a null key to the map.
     */
    public void setVideoTime(QiyiVideo.qv_game_abstract gameAbstract, long videoTime) {
        if (gameAbstract != null) {
            videoTimes.put(gameAbstract, videoTime);
        }
    }

    public void clearVideoTime() {
        if (videoTimes != null) {
            videoTimes.clear();
        }
    }

    public ArrayList<QiyiVideo.qv_game_abstract> getGameAbstracts() {
        return gameAbstracts;
    }

    /**
     * fastjson writes this object to a JSON string and parses it back into a new GameModuleInfo,
     * so the copy shares no lists or nested objects with the original; the copy is then logged at
     * verbose level.
     */
    public GameModuleInfo deepClone() {
        // deep copy through a JSON serialize/parse round trip
        GameModuleInfo info = JSON.parseObject(JSON.toJSONString(this), new TypeReference<GameModuleInfo>() {
        }, new Feature[0]);
        Logger.verbose(TAG, "deepClone:info = " + JsonUtil.toJson(info));
        return info;
    }
}
