/*
 * Serializable reservation for one album entry, carrying ids, title, image URL, type and status
 * fields, that counts as the same reservation when its album id and order match.
 */
package org.velreren.video.module.download.exbean;

import java.io.Serializable;

public class ReserveItem
        implements Serializable
{
    public String aid;
    public int resType;
    public String title;
    public String imgUrl;
    public String tvid;
    public int videoType;
    public boolean is3DSource;
    public int order;
    public String varietyLastId;
    public int reserveType;
    public int reserveStatus = 1;
    public int videoBizType;

    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (getClass() != o.getClass()) {
            return false;
        }
        // Compares the album id plus order, the same fields hashCode uses.
        ReserveItem other = (ReserveItem) o;
        // String.valueOf turns a null aid into the text "null", so two items with null aid and the
        // same order are equal.
        return order == other.order && String.valueOf(aid).equals(String.valueOf(other.aid));
    }

    public int hashCode()
    {
        // Built from the same two fields as equals, e.g. aid "a" (hash 97) with order 2 gives 99,
        // which keeps HashSet lookups in AutoEntity.reserves consistent.
        return String.valueOf(aid).hashCode() + order;
    }

    public String toString()
    {
        return "_SD{aid='" + aid + '\'' + ", tvid='" + tvid + '\'' + ", res_type=" + resType + ", title='" + title + '\'' + ", imgurl='" + imgUrl + '\'' + ", video_type=" + videoType + ", is3DSource=" + is3DSource + ", order=" + order + ", variety_last_id=" + varietyLastId + ", reserveType=" + reserveType + ", videoBizType=" + videoBizType + '}';
    }
}
