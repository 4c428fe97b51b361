package com.iqiyi.vr.utils;

import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * The index letter of a name: a Latin letter stands for itself (upper case), a common Chinese
 * character for the initial of its pinyin. GB2312's first-level characters are ordered by pinyin,
 * so the initial follows from where the character's code falls among the first codes of each
 * initial.
 */
public class NameIndexer {
    private static final NameIndexer instance = new NameIndexer();

    /**
     * Has one more entry than INITIALS: the last code is the upper bound of the last letter.
     * Pinyin has no initial I, U or V, so those letters are absent.
     */
    private static final int[] FIRST_CODES = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE,
            0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA,
            0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
    private static final char[] INITIALS = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N',
            'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};

    public static class NameIndexEntry {
        public String key;

        NameIndexEntry(String key) {
            this.key = key;
        }
    }

    public static NameIndexer getInstance() {
        return instance;
    }

    /**
     * One entry for a character that has an index letter, none for anything else.
     */
    public ArrayList<NameIndexEntry> lookup(String firstChar) {
        ArrayList<NameIndexEntry> entries = new ArrayList<>();
        if (firstChar == null || firstChar.isEmpty()) {
            return entries;
        }
        char c = firstChar.charAt(0);
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            entries.add(new NameIndexEntry(String.valueOf(Character.toUpperCase(c))));
            return entries;
        }
        // Digits, symbols and characters GB2312 cannot encode come out as a single byte and get no
        // entry.
        byte[] bytes = String.valueOf(c).getBytes(Charset.forName("GB2312"));
        if (bytes.length == 2) {
            // Bytes are masked to stay unsigned, e.g. 0xB0 then 0xA1 give 0xB0A1, the first code,
            // so 'A'.
            int code = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
            for (int i = 0; i < INITIALS.length; i++) {
                // i + 1 stays in bounds because FIRST_CODES is one longer. Codes below the first
                // or at or above the last match nothing.
                if (code >= FIRST_CODES[i] && code < FIRST_CODES[i + 1]) {
                    entries.add(new NameIndexEntry(String.valueOf(INITIALS[i])));
                    break;
                }
            }
        }
        return entries;
    }
}
