/*
 * Describes one file to download: its source url, file name, target directory, expected md5 and
 * priority. lastUpdate and state both start at 0. Only url, name, path and priority have getters.
 */
package com.iqiyi.ivrcinema.download;

/**
 * 下载Task
 *
 */
public class DownloadTask {

    private String url;//文件所在位置
    private String name;//保存的文件名
    private String path;//保存的目录
    private String md5;//保存文件的md5
    private int priority;//优先级
    /**
     * Set to 0 at construction and never changed here.
     */
    private long lastUpdate;//Task上一次执行任务的时间
    private int state;//Task当前的状态

    public DownloadTask(String url, String name, String path,
                        String md5, int priority){
        this.url = url;
        this.name = name;
        this.path = path;
        this.md5 = md5;
        this.priority = priority;
        lastUpdate = 0;
        state = 0;

    }

    /** 获取url连接 */
    public String getUrl() {
        return url;
    }

    /** *获取文件名 */
    public String getName() {
        return name;
    }

    /** 获取文件保存路径 */
    public String getPath() {
        return path;
    }

    /** 获取任务优先级 */
    public int getPriority() {
        return priority;
    }

}
