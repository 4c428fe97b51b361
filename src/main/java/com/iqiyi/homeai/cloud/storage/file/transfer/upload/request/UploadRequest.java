/*
 * A mutable bean with no checks on its values. Callers fill in the local file, target and
 * credentials, and upload code stores the task id, progress and the server's results in the same
 * object. Because equals and hashCode are not overridden, two requests are the same only if they
 * are the same object, and UploadNotifier's started set relies on that identity.
 */
package com.iqiyi.homeai.cloud.storage.file.transfer.upload.request;

/**
 * One file upload: what to send and where, and what the server answered (share url, file id,
 * remote path).
 */
public class UploadRequest {
    private String localPath;
    private String fileName;
    private String remoteDir;
    private String bizType;
    private String authCookie;
    private String accessToken;
    private String taskId;
    /**
     * An int that starts at 0 until setProgress is called.
     */
    private int progress;
    private String shareUrl;
    private String fileId;
    /**
     * Null until set, and getCloudPath reads it.
     */
    private String remoteFilePath;

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getRemoteDir() {
        return remoteDir;
    }

    public void setRemoteDir(String remoteDir) {
        this.remoteDir = remoteDir;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getAuthCookie() {
        return authCookie;
    }

    public void setAuthCookie(String authCookie) {
        this.authCookie = authCookie;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getRemoteFilePath() {
        return remoteFilePath;
    }

    public void setRemoteFilePath(String remoteFilePath) {
        this.remoteFilePath = remoteFilePath;
    }

    /** Where the file is kept on the server once uploaded; empty before. */
    public String getCloudPath() {
        // Only null becomes the empty string; any other value, empty included, is returned as it
        // is.
        return remoteFilePath == null ? "" : remoteFilePath;
    }
}
