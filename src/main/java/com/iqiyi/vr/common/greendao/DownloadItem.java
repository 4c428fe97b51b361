/*
 * Plain entity for one download record. DownloadItemDao maps its ten fields one-to-one onto the
 * DOWNLOAD_ITEM columns, by the ordinals 0 to 9 that its Properties class declares.
 */
package com.iqiyi.vr.common.greendao;

public class DownloadItem {
    /**
     * The id is boxed so it can be null. A null id makes hasKey false and is left unbound on
     * insert, so SQLite assigns the row id, which updateKeyAfterInsert then writes back here.
     */
    private Long id;
    private String fileName;
    private String dirPath;
    /**
     * fileSize, createTime, percent and downloadTaskStatus are primitives stored in NOT NULL
     * columns and are always bound. A value that was never set is therefore persisted as 0 rather
     * than NULL.
     */
    private long fileSize;
    private long createTime;
    /**
     * Stored in a REAL column through bindDouble and read back with getFloat, so a value such as
     * 0.5f round-trips unchanged.
     */
    private float percent;
    private int downloadTaskStatus;
    private String url;
    private String name;
    private String fileMD5;

    /**
     * Leaves id null, so an instance built this way is inserted as a new row.
     */
    public DownloadItem() {
    }

    /**
     * DownloadItemDao.readEntity calls this constructor positionally. Its argument order must stay
     * id, fileName, dirPath, fileSize, createTime, percent, downloadTaskStatus, url, name, fileMD5
     * to match cursor columns offset+0 to offset+9.
     */
    public DownloadItem(Long id, String fileName, String dirPath, long fileSize, long createTime, float percent, int downloadTaskStatus, String url, String name, String fileMD5) {
        this.id = id;
        this.fileName = fileName;
        this.dirPath = dirPath;
        this.fileSize = fileSize;
        this.createTime = createTime;
        this.percent = percent;
        this.downloadTaskStatus = downloadTaskStatus;
        this.url = url;
        this.name = name;
        this.fileMD5 = fileMD5;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDirPath() {
        return dirPath;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public int getDownloadTaskStatus() {
        return downloadTaskStatus;
    }

    public void setDownloadTaskStatus(int downloadTaskStatus) {
        this.downloadTaskStatus = downloadTaskStatus;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileMD5() {
        return fileMD5;
    }

    public void setFileMD5(String fileMD5) {
        this.fileMD5 = fileMD5;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
