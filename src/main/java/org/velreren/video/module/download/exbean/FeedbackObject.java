/*
 * Serializable record of a feedback file's name, path, key, size, progress, status and error,
 * ordered by its key string.
 */
package org.velreren.video.module.download.exbean;

import java.io.Serializable;

public class FeedbackObject
        implements Serializable, Comparable
{
    public String feedbackError;
    public String feedbackKey;
    public String feedbackName;
    public String feedbackPath;
    public float feedbackProgress;
    public long feedbackSize;
    public int feedbackStatus;
    public int needDel = 0;

    public int compareByKey(FeedbackObject other)
    {
        // Uses String.compareTo, so the order is lexicographic by UTF-16 unit, e.g. "a10" sorts
        // before "a2"; both keys must be non-null.
        return feedbackKey.compareTo(other.feedbackKey);
    }

    public int compareTo(Object o)
    {
        // Only FeedbackObject is accepted; any other type fails the cast.
        return compareByKey((FeedbackObject)o);
    }

    public String toString()
    {
        return "FeedbackObject{f_name='" + feedbackName + '\'' + ", f_path='" + feedbackPath + '\'' + ", f_key='" + feedbackKey + '\'' + ", f_size=" + feedbackSize + ", f_prog=" + feedbackProgress + ", f_sta=" + feedbackStatus + ", f_needdel=" + needDel + ", f_err='" + feedbackError + '\'' + '}';
    }
}
