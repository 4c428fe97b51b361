/*
 * Static helpers for the local video list: turning duration, size and timestamp into row text, and
 * keeping lists of media files ordered newest first by timestamp. sortMediaList orders a single
 * list in place. insertListAsOrder merges a second list into a list that is already ordered, and
 * it sorts that second list with sortMediaList first. Both methods replace the target list's
 * contents instead of swapping the list object, so any adapter that holds the same list sees the
 * result.
 */
package com.iqiyi.vr.ui.features.local.helper;

import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.ui.features.search.utils.AlbumClassifier;
import com.velreren.vr.service.media.entity.MediaFile;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocalItemHelper {

    /**
     * Durations are in milliseconds and are cut to whole seconds. A value under 1000 ms, such as
     * 999, becomes 0 and shows the "--:--:--" placeholder, and so does any negative value.
     */
    public static String formatDuration(long duration) {
        long trueDuration = duration / 1000;
        if (trueDuration <= 0) {
            return "--:--:--";
        }
        return AlbumClassifier.formatDuration((int) (duration / 1000));
    }

    public static String formatSize(long size) {
        DecimalFormat dcmFMT = new DecimalFormat("0.0");
        // Converts bytes to mebibytes shown with one decimal: 1572864 bytes gives 1.5, shown as
        // "1.5M".
        float _size = ((float) size) * 1.0F / 1024 / 1024;
        return dcmFMT.format(_size) + "M";
    }


    /**
     * The timestamp is in epoch milliseconds and is formatted in the device's default time zone.
     */
    public static String formatDate(long date) {
        Date d = new Date(date);
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        return fmt.format(d);
    }

    // Sorts the list in place by timestamp, newest first.
    public static void sortMediaList(List<MediaFile> fileList) {
        if (fileList == null || fileList.isEmpty()) {
            Logger.warn("sortMediaList", "sortMediaList list is null or empty");
            return;
        }
        List<MediaFile> targetList = new ArrayList<>();
        for (MediaFile item : fileList) {
            boolean isInsert = false;
            // This is an insertion sort. Each item goes in front of the first entry with a
            // strictly older timestamp, so entries with equal timestamps keep their input order.
            // For timestamps [3, 7, 5]: 3 gives [3], 7 goes in front of 3, and 5 goes in front of
            // 3, giving [7, 5, 3].
            for (int i = 0; i < targetList.size(); i++) {
                if (targetList.get(i).timestamp < item.timestamp) {
                    targetList.add(i, item);
                    isInsert = true;
                    break;
                }
            }
            if (!isInsert) {
                targetList.add(item);
            }
        }
        fileList.clear();
        fileList.addAll(targetList);
        targetList.clear();
    }

    // Merges insertList into the already ordered orderList, newest first; insertList is emptied.
    public static void insertListAsOrder(List<MediaFile> orderList, List<MediaFile> insertList) {
        if (insertList == null || insertList.isEmpty()) {
            Logger.warn("LocalItemHelper", "insertListAsOrder list is null or empty");
            return;
        }
        // The merge below needs both inputs newest first, so insertList is sorted here. orderList
        // must already be in that order.
        sortMediaList(insertList);
        List<MediaFile> newList = new ArrayList<>();
        int size1 = orderList.size();
        int size2 = insertList.size();

        int i = 0, j = 0;
        for (; i < size1 && j < size2; ) {
            MediaFile a = orderList.get(i);
            MediaFile b = insertList.get(j);
            // On equal timestamps the orderList entry is taken first. For example, orderList [9,
            // 4] merged with [6, 1] takes 9, 6, 4, and then the leftover 1, giving [9, 6, 4, 1].
            if (a.timestamp >= insertList.get(j).timestamp) {
                newList.add(a);
                i++;
            } else {
                newList.add(b);
                j++;
            }
        }

        // At most one of the two lists still has entries left. Those entries are already in order
        // and all older than everything merged so far, so they can be appended as one block.
        if (i < size1) {
            newList.addAll(orderList.subList(i, size1));
        }
        if (j < size2) {
            newList.addAll(insertList.subList(j, size2));
        }

        Logger.info("LocalItemHelper", "insertInOrder = " + newList.size() + "," + orderList.size() + ", " + insertList.size());

        orderList.clear();
        orderList.addAll(newList);
        newList.clear();
        insertList.clear();

    }
}
