/*
 * Holds one download segment: the thread id it belongs to, inclusive start and end byte offsets,
 * the bytes already written from startPos, and the source url. It has getters only; the
 * no-argument constructor leaves every field at its default.
 */
package com.iqiyi.ivrcinema.download;

public class DownloadInfo {

    private int threadId;
    private int startPos;
    private int endPos;
    private int completeSize;
    private String url;

    /**
     * endPos is inclusive, so a segment covers endPos - startPos + 1 bytes and is finished once
     * startPos + completeSize is greater than endPos.
     */
    public DownloadInfo(int threadId, int startPos, int endPos, int completeSize,String url) {
        this.threadId = threadId;
        this.startPos = startPos;
        this.endPos = endPos;
        this.completeSize = completeSize;
        this.url = url;
    }

    public DownloadInfo(){
        super();
    }


    public String getUrl() {
        return url;
    }


    public int getThreadId() {
        return threadId;
    }


    public int getStartPos() {
        return startPos;
    }


    public int getEndPos() {
        return endPos;
    }


    public int getCompleteSize() {
        return completeSize;
    }


    /**
     * The url is left out of this text.
     */
    @Override
    public String toString() {
        return "DownloadInfo [threadId=" + threadId + ", startPos=" + startPos + ", endPos="
                + endPos + ", compeleteSize=" + completeSize + "]";
    }
}
