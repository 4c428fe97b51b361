/*
 * Keeps a process-wide list of carousel statistic records, each keyed by card id, block and rpage,
 * and sends a click statistic the first time each carousel position is reported for a record.
 * restartStatistic registers a record or, if one with the same keys already exists, clears its
 * sent positions so they can be reported again. sendStatistic marks a position in the record's map
 * after reporting it. Each method that takes a record ignores records that fail isValid.
 */
package com.iqiyi.vr.common.view.Carousel;

import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.services.ServiceProvider;
import com.iqiyi.vr.utils.JsonUtil;
import com.iqiyi.vr.utils.StringUtils;

import java.util.ArrayList;

public class CarouselStatisticManager {
    private final String tag = getClass().getSimpleName();
    /**
     * Created lazily on the first getInstance call; the record list lives as long as this
     * instance.
     */
    private static CarouselStatisticManager instance = null;
    private ArrayList<CarouselStatisticInfo> infos = new ArrayList<CarouselStatisticInfo>();


    public static CarouselStatisticManager getInstance() {
        if (instance == null) {
            instance = new CarouselStatisticManager();
        }
        return instance;
    }

    /**
     * Linear scan on the three keys; when nothing matches, info is left holding the last element,
     * so the index check below decides the result, not info.
     */
    public CarouselStatisticInfo findExisting(CarouselStatisticInfo findInfo) {
        CarouselStatisticInfo info = null;

        if (isValid(findInfo)) {
            int i;
            for (i = 0; i < infos.size(); i++) {
                info = infos.get(i);
                if (info.getCardId().equals(findInfo.getCardId()) &&
                        info.getBlock().equals(findInfo.getBlock()) &&
                        info.getRpage().equals(findInfo.getRpage())) {
                    break;
                }
            }
            if (i < infos.size()) {
                Logger.verbose(tag, "getIfExist:found!");
                return info;
            }
        }

        Logger.verbose(tag, "getIfExist:not found!");
        return null;
    }

    /**
     * Same key match as findExisting, but returns only whether a match exists.
     */
    public boolean contains(CarouselStatisticInfo newInfo) {
        if (isValid(newInfo)) {
            CarouselStatisticInfo info;
            int i;
            for (i = 0; i < infos.size(); i++) {
                info = infos.get(i);
                if (info.getCardId().equals(newInfo.getCardId()) &&
                        info.getBlock().equals(newInfo.getBlock()) &&
                        info.getRpage().equals(newInfo.getRpage())) {
                    break;
                }
            }

            if (i != infos.size()) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    public void addIfAbsent(CarouselStatisticInfo info) {
        if (isValid(info)) {
            if (!contains(info)) {
                infos.add(info);
            }
        }
    }

    /**
     * Returns true only when a report was sent; a position already marked true in the record's map
     * is skipped.
     */
    public boolean sendStatistic(CarouselStatisticInfo info, int position) {
        boolean success = false;

        if (isValid(info)) {
            if (!info.getStatisticSendedMap().containsKey(position) ||
                    !info.getStatisticSendedMap().get(position)) {
                StringBuilder rseat = new StringBuilder("Carousel_");
                // rseat uses the 1-based position padded to two digits: position 4 gives
                // Carousel_05, position 11 gives Carousel_12.
                int realPosition = position + 1;
                if (realPosition < 10) {
                    rseat.append("0");
                }
                rseat.append(realPosition);

                Logger.verbose(tag, "sendStatistic start :info = " + JsonUtil.toJson(info) + ",position = " + position);
                ServiceProvider.getInstance().getReporter().sendClickStatistic(info.getRpage(), info.getBlock(), rseat.toString());

                // Each position is reported only once until restarted
                info.getStatisticSendedMap().put(position, true);
                success = true;
                Logger.verbose(tag, "sendStatistic end :info = " + JsonUtil.toJson(info) + ",position = " + position);

            }
        }

        return success;

    }


    /**
     * A record counts only if it is non-null, has a non-empty card id, rpage and block, and has a
     * non-null sent map; any failure is logged as an error.
     */
    private boolean isValid(CarouselStatisticInfo info) {
        if (info == null ||
                !StringUtils.isNotEmpty(info.getCardId()) ||
                !StringUtils.isNotEmpty(info.getRpage()) ||
                !StringUtils.isNotEmpty(info.getBlock()) ||
                info.getStatisticSendedMap() == null) {
            Logger.error(tag, "isValid :ERROR! info = " + com.alibaba.fastjson.JSON.toJSONString(info));
            return false;
        }
        return true;
    }

    public void restartStatistic(String rpage, String block, String cardId) {
        Logger.verbose(tag, "reStartStatistic:rpage = " + rpage + ",block = " + block + ",cardId = " + cardId);
        CarouselStatisticInfo info = new CarouselStatisticInfo(rpage, block, cardId);
        if (!isValid(info)) {
            return;
        }

        // The new instance serves only as a lookup key; clearing the stored record's map is what
        // lets its positions be reported again.
        if (contains(info)) {
            info = findExisting(info);
            info.getStatisticSendedMap().clear();
            Logger.verbose(tag, "reStartStatistic:info = " + com.alibaba.fastjson.JSON.toJSONString(info));
        } else {
            addIfAbsent(info);
        }
    }

}
