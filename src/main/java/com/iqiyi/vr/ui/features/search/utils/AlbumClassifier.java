/*
 * Derives display facts for a search album from its fields: a type from the last two digits of
 * qpId, a subtitle, whether it is playable, and a zero-padded duration. getAlbumType is the branch
 * point that the subtitle and playability methods switch on.
 */
package com.iqiyi.vr.ui.features.search.utils;

import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractNormal;

/**
 * 将专集、节目、专题和直播分开处理
 * 集数、时长
 */

public class AlbumClassifier {

    public enum AlbumType {JieMu, ZhuanJi, Topic, Live, Other}

    /**
     * 根据qpId的末两位区分类型
     */
    public static AlbumType getAlbumType(UiAlbumAbstractNormal abstractNormal) {
        AlbumType albumType = AlbumType.Other;
        // A qpId of zero or less is always Other. The four suffixes are disjoint, so their order
        // does not matter. For example, 123401 gives ZhuanJi, 123400 gives JieMu, 123423 gives
        // Live, 123402 gives Topic and 123499 gives Other.
        if (abstractNormal.qpId > 0) {
            if (String.valueOf(abstractNormal.qpId).endsWith("01")) {
                albumType = AlbumType.ZhuanJi;
            } else if (String.valueOf(abstractNormal.qpId).endsWith("00")) {
                albumType = AlbumType.JieMu;
            } else if (String.valueOf(abstractNormal.qpId).endsWith("23")) {
                albumType = AlbumType.Live;
            } else if (String.valueOf(abstractNormal.qpId).endsWith("02")) {
                albumType = AlbumType.Topic;
            }
        }
        return albumType;
    }

    public static String getSubtitle(UiAlbumAbstractNormal abstractNormal) {
        String subtitle = "";
        // Only JieMu and ZhuanJi get text; Topic, Live and Other fall through to the empty string.
        switch (getAlbumType(abstractNormal)) {
            case JieMu:
                subtitle = getDurationText(abstractNormal);
                break;
            case ZhuanJi:
                subtitle = getEpisodeText(abstractNormal);
                break;
        }
        return subtitle;
    }

    private static String getDurationText(UiAlbumAbstractNormal abstractNormal) {
        String text = "";

        // A length of zero or less yields an empty subtitle instead of "00:00:00".
        if (abstractNormal.len > 0)
            text = formatDuration(abstractNormal.len);

        return text;
    }

    /**
     * Each part is padded to two digits. For 3725: 3725/3600 = 1, 125/60 = 2 and 125%60 = 5, which
     * gives "01:02:05". Hours above 99 print with more digits.
     */
    public static String formatDuration(int seconds) {
        String hh = ((Integer) (seconds / (60 * 60))).toString();
        if ((seconds / (60 * 60)) < 10)
            hh = "0" + hh;

        String mm = ((Integer) ((seconds % (60 * 60)) / 60)).toString();
        if (((seconds % (60 * 60)) / 60) < 10)
            mm = "0" + mm;

        String ss = ((Integer) ((seconds % (60 * 60)) % 60)).toString();
        if (((seconds % (60 * 60)) % 60) < 10)
            ss = "0" + ss;

        return String.format("%s:%s:%s", hh, mm, ss);
    }

    private static String getEpisodeText(UiAlbumAbstractNormal abstractNormal) {
        String text = "";
        // Source type 0 shows the episode count, and only when it is positive; source type 1 shows
        // the latest time; any other source type shows nothing.
        if (abstractNormal.albumSourceType == 0) {
            if (abstractNormal.tvCount > 0)
                text = String.format("%s集", abstractNormal.tvCount);
        } else if (abstractNormal.albumSourceType == 1) {
            text = formatDate(abstractNormal.latestTime);
        }
        return text;
    }

    private static String formatDate(String dateString) {
        String date = "";
        // Takes the character pairs at positions 4–5 and 6–7 and joins them with a hyphen, so
        // "abcdEFGH" gives "EF-GH". Null input or input shorter than 8 characters gives an empty
        // string.
        if (dateString != null && !dateString.isEmpty() && dateString.length()>=8) {
            date = String.format("%s-%s", dateString.substring(4, 6), dateString.substring(6, 8));
        }
        return date;
    }

    public static boolean isPlayable(UiAlbumAbstractNormal abstractNormal) {
        boolean playable = false;
        // Topic is never playable. ZhuanJi depends on panoType being 2 or 3, and every other type
        // depends on a nonzero videoType.
        switch (getAlbumType(abstractNormal)) {
            case JieMu:
                playable = abstractNormal.videoType != 0;
                break;
            case ZhuanJi:
                playable = abstractNormal.panoType == 2 || abstractNormal.panoType == 3;
                break;
            case Topic:
                playable = false;
                break;
            case Live:
                playable = abstractNormal.videoType != 0;
                break;
            case Other:
                playable = abstractNormal.videoType != 0;
                break;
        }
        return playable;
    }

}
