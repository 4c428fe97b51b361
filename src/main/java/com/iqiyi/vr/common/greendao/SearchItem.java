/*
 * Entity for one row of SEARCH_ITEM holding a keyword. A null id marks an instance that has not
 * been inserted yet, and inserting it fills the id from the assigned row id.
 */
package com.iqiyi.vr.common.greendao;

public class SearchItem {

    private Long id;
    private String keyword;

    public SearchItem(Long id, String keyword) {
        this.id = id;
        this.keyword = keyword;
    }

    public SearchItem() {

    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
