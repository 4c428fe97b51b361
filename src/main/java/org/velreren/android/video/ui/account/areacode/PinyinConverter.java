/*
 * Turns a name into a compact latin key through ICU transliteration, using one shared converter
 * that builds its transliterator on first use; null or empty names, and names that come out empty,
 * become "#".
 */
package org.velreren.android.video.ui.account.areacode;

import android.icu.text.Transliterator;

/**
 * Spells a region name in latin letters (pinyin for Chinese names) for sorting and indexing.
 */
public class PinyinConverter {
    private static PinyinConverter instance;
    private Transliterator transliterator;

    public static synchronized PinyinConverter getInstance() {
        if (instance == null) {
            instance = new PinyinConverter();
        }
        return instance;
    }

    public String getPinyin(String name) {
        if (name == null || name.length() == 0) {
            return "#";
        }
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        // Han-Latin then Latin-ASCII strips tone marks, and dropping the spaces joins the
        // syllables, so 北京 becomes beijing.
        String pinyin = transliterator.transliterate(name).replace(" ", "");
        return pinyin.length() > 0 ? pinyin : "#";
    }
}
