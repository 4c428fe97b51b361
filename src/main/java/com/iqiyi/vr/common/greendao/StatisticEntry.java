/*
 * Entity for one STATISTIC_ENTRY_ITEM row. setKey, getContent/setContent and getType/setType are
 * alias accessors for the same keyStr, entryStr and entryType fields that the DAO uses. A value
 * written through either set of names is therefore seen by the other.
 */
package com.iqiyi.vr.common.greendao;

public class StatisticEntry {
    private Long id;
    private String keyStr;
    private String entryStr;
    /**
     * Primitive backed by a NOT NULL column, so an entry whose type was never set is stored as 0.
     */
    private int entryType;

    public StatisticEntry(Long id, String keyStr, String entryStr, int entryType) {
        this.id = id;
        this.keyStr = keyStr;
        this.entryStr = entryStr;
        this.entryType = entryType;
    }

    public StatisticEntry() {

    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKeyStr() {
        return keyStr;
    }

    public void setKeyStr(String keyStr) {
        this.keyStr = keyStr;
    }

    public String getEntryStr() {
        return entryStr;
    }

    public void setEntryStr(String entryStr) {
        this.entryStr = entryStr;
    }

    public int getEntryType() {
        return entryType;
    }

    public void setEntryType(int entryType) {
        this.entryType = entryType;
    }

    public void setKey(String key) {
        setKeyStr(key);
    }

    public String getContent() {
        return entryStr;
    }

    public void setContent(String content) {
        setEntryStr(content);
    }

    public int getType() {
        return entryType;
    }

    public void setType(int type) {
        setEntryType(type);
    }
}
