/*
 * Pairs each subtitle language, including Chinese mixed with one other language, with a fixed
 * integer code. getValue gives a constant's code and getObjectByValue turns a code back into its
 * constant, so the two directions must agree on every number.
 */
package com.norvabex.player.nativemediaplayer;

public enum SubtitleLanguage {
    SL_Null(-1),
    SL_Default(0), // 默认
    SL_Chinese(1), // 中文
    SL_Traditional(2), // 繁体
    SL_English(3), // 英语
    SL_Korean(4), // 韩语
    SL_Japanese(5), // 日语
    SL_French(6), // 法语
    SL_Russian(7), // 俄语
    SL_ChineseAndEnglish(8), // 中英
    SL_ChineseAndKorean(9),  // 中韩
    SL_ChineseAndJapanese(10),  // 中日
    SL_ChineseAndFrench(11),  // 中法
    SL_ChineseAndRussian(12),  // 中俄
    ;

    private final int value;

    public int getValue() {
        return value;
    }


    private SubtitleLanguage(int value) {
        this.value = value;
    }

    /**
     * getObjectByValue(8) returns SL_ChineseAndEnglish. A code such as 13, which has no case,
     * falls through to SL_Null. Any new constant needs its own case here, or it can never be
     * returned.
     */
    public static SubtitleLanguage getObjectByValue(int value) {
        // This default also covers -1, which has no case, so SL_Null survives the round trip
        // through getValue and back.
        SubtitleLanguage sl = SL_Null;

        switch (value) {
            case 0:
                sl = SL_Default;
                break;
            case 1:
                sl = SL_Chinese;
                break;
            case 2:
                sl = SL_Traditional;
                break;
            case 3:
                sl = SL_English;
                break;
            case 4:
                sl = SL_Korean;
                break;
            case 5:
                sl = SL_Japanese;
                break;
            case 6:
                sl = SL_French;
                break;
            case 7:
                sl = SL_Russian;
                break;
            case 8:
                sl = SL_ChineseAndEnglish;
                break;
            case 9:
                sl = SL_ChineseAndKorean;
                break;
            case 10:
                sl = SL_ChineseAndJapanese;
                break;
            case 11:
                sl = SL_ChineseAndFrench;
                break;
            case 12:
                sl = SL_ChineseAndRussian;
                break;
        }

        return sl;
    }
}
