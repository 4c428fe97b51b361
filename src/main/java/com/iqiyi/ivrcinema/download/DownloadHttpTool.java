/*
 * Downloads one URL into saveDir/fileName by splitting its bytes into threadCount segments. Each
 * segment is fetched by its own DownloadThread with an HTTP Range request and written at its own
 * offset through RandomAccessFile. Segment bounds and progress are kept in DownloadRecordStore,
 * keyed by url, so prepare must run before start: it either loads the saved segments or calls
 * initFirst to size the file and create new ones. Threads report each written chunk to the shared
 * Handler and checkpoint their progress to the store. A failed connection, a stream error or an
 * early end of stream calls restart, which pauses every thread and reloads the segments from the
 * store after five seconds.
 */
package com.iqiyi.ivrcinema.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.velreren.net.executor.impl.StubServerInterceptor;

/**
 * 多线程断点续传下载类
 */
public class DownloadHttpTool {

    // 文件路径
    private String url;
    /**
     * Together with fileName this gives the target file; prepare checks it with "/" and the other
     * paths use File.separator.
     */
    private String saveDir;
    private String fileName;

    // 当前上下文引用
    private Context context;

    // 文件大小,及下载数量
    private int fileSize;
    /**
     * Sum of saved progress over all segments, rebuilt only by prepare. Threads never update it;
     * their progress goes to the handler instead.
     */
    private int completeSize = 0;

    // 线程数，所有线程
    private int threadCount;
    /**
     * Threads of the current run: start clears and refills it, and pause cancels every entry and
     * clears it.
     */
    private List<DownloadThread> threads = new ArrayList<DownloadThread>();

    // 线程控制Handler
    private Handler handler;

    // DB管理
    private DownloadRecordStore recordStore;

    // 下载状态,初始化状态默认为READY
    private enum DownloadState {DOWNLOADING, PAUSE, READY, DELETE};
    /**
     * Only start reads it, returning early while it is DOWNLOADING. pause and delete move it out
     * of that state, so a later start can run again.
     */
    private volatile DownloadState state = DownloadState.READY;

    // 断点信息，可以理解成有多少的线程，就有多少个断点
    private List<DownloadInfo> downloadInfos;

    /**
     * Only stores the arguments and opens the record store; no network or file work happens until
     * prepare.
     */
    public DownloadHttpTool(int threadCount, String url,
                            String saveDir, String fileName, Context context, Handler handler) {
        this.threadCount = threadCount;
        this.url = url;
        this.saveDir = saveDir;
        this.context = context;
        this.handler = handler;
        this.fileName = fileName;

        // 初始化DB
        recordStore = new DownloadRecordStore(context);
    }

    // 准备阶段，从DB中取出信息，并初始化断点
    public void prepare() {
        LogUtils.d("##### DownloadHttpTool", "ready");
        TraceUtils.trace("##### DownloadHttpToolready enter");

        // Reset here so that calling prepare again does not count the saved progress twice.
        completeSize = 0;

        downloadInfos = recordStore.getInfos(url);// DB中获取存储信息
        // With no saved segments for this url, the length is fetched and the file is split from
        // scratch.
        if (downloadInfos.size() == 0) {
            TraceUtils.trace("##### DownloadHttpToolinitFirst enter");
            initFirst();
            TraceUtils.trace("##### DownloadHttpToolinitFirst end");
        } else if (!new File(saveDir+"/"+fileName).exists()){// 文件不存在，重新初始化，进行下载
            // Saved records without the file on disk are stale, so they are dropped and the
            // download starts again from byte 0.
            recordStore.delete(url);
            initFirst();
        } else {
            // The last segment ends at fileSize - 1, so a last endPos of 999 gives a fileSize of
            // 1000.
            fileSize = downloadInfos.get(downloadInfos.size() - 1).getEndPos() + 1;// 获取上次endpos=总大小
            for (DownloadInfo info : downloadInfos) {
                completeSize += info.getCompleteSize();// 加断点数值
            }
            LogUtils.d("##### DownloadHttpTool", "globalCompelete:::" + completeSize);
        }

        TraceUtils.trace("##### DownloadHttpToolready end");
    }

    // 开始下载
    public synchronized void start() {
        LogUtils.d("##### DownloadHttpTool", "start");
        // Does nothing until prepare has loaded downloadInfos.
        if (downloadInfos != null) {
            if (state == DownloadState.DOWNLOADING) {
                return;
            }

            state = DownloadState.DOWNLOADING;// 改变状态
            threads.clear();

            for (DownloadInfo info : downloadInfos) {// 开始每一个断点下载
                LogUtils.d("##### DownloadHttpTool", "startThread");

                // A segment is started only if bytes remain. For example, with startPos 0, endPos
                // 999 and completeSize 1000, 0 + 1000 > 999, so the segment counts as finished and
                // is only logged.
                if (info.getStartPos() + info.getCompleteSize() <= info.getEndPos()) {
                    DownloadThread thread = new DownloadThread(info.getThreadId(),
                            info.getStartPos(), info.getEndPos(), info.getCompleteSize(),
                            info.getUrl());
                    thread.start();
                    threads.add(thread);
                }else{
                    LogUtils.d("##### DownloadHttpTool", "Range Thread " +info.getThreadId()
                            + " startpos:"+info.getStartPos()
                            + " completesize:"+info.getCompleteSize()
                            + " endpos"+info.getEndPos());
                }
            }
        }
    }

    // 暂停下载
    public synchronized void pause() {
        // removeCallbacks drops a pending delayed restart, so a pause is not undone five seconds
        // later by restartTask.
        state = DownloadState.PAUSE;
        handler.removeCallbacks(restartTask);
        for (DownloadThread thread : threads) {
            thread.cancel();
        }
        threads.clear();

        recordStore.close();
    }

    // 删除文件，重新下载
    public void delete() {
        // Pausing first stops the threads from writing. The stored segments and the file are then
        // removed, so the next prepare goes through initFirst.
        pause();
        state = DownloadState.DELETE;
        clearRecords();
        new File(saveDir+File.separator+fileName).delete();
    }

    // 清除DB
    public synchronized void clearRecords() {
        recordStore.delete(url);
        recordStore.close();
    }

    // 存储断点结果
    public synchronized void saveRecords() {
        // Threads write progress through updateInfo as they go, so saving here only closes the
        // store.
        recordStore.close();
    }

    public int getFileSize() {
        return fileSize;
    }

    /**
     * Holds only what prepare summed from the stored records, not live progress.
     */
    public int getCompleteSize() {
        return completeSize;
    }

    // 初始化fileSize，和completeSize，存储定点信息到DB
    private synchronized void initFirst() {
        HttpURLConnection connection = null;
        RandomAccessFile randOut = null;
        LogUtils.d("##### DownloadHttpTool", "initFirst");
        TraceUtils.trace("##### DownloadHttpToolinitFirst enter");

        Boolean errFalg = false;
        try {
            TraceUtils.trace("##### DownloadHttpToolnetwork getlengh enter");
            URL url = new URL(this.url);

            // The response's Content-Length becomes the file size, and is -1 when the server sends
            // none.
            connection = StubServerInterceptor.open(this.url);
            connection.setConnectTimeout(5 * 1000);
            connection.setRequestMethod("GET");
            fileSize = connection.getContentLength();
            TraceUtils.trace("##### DownloadHttpToolnetwork getlengh end and create access file enter");

            LogUtils.d("##### DownloadHttpTool", "fileSize::" + fileSize);

            // 下载文件存储目录，不存在则建立
            File saveFile = new File(saveDir);
            if (!saveFile.exists()) {
                saveFile.mkdir();
            }

            // 对应文件不存在，则建立文件
            File file = new File(saveFile, fileName);
            if (!file.exists()) {
                file.createNewFile();
            }

            // 设置文件的大小
            randOut = new RandomAccessFile(file, "rwd");
            randOut.setLength(fileSize);
            TraceUtils.trace("##### DownloadHttpToolcreate access file end");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("##### DownloadHttpTool", "Exception initFirst");
            errFalg = true;
            // Any failure is passed to the listener and sets errFalg, which skips creating
            // segments below, so setListener must have been called first.
            listener.downloadStatus(e.getMessage());
        } finally {
            try {
                if (randOut != null) {
                    randOut.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d("##### DownloadHttpTool", "Exception initFirst finally");
                errFalg = true;
                listener.downloadStatus(e.getMessage());
            }

            if (connection != null) {
                connection.disconnect();
            }
            TraceUtils.trace("##### DownloadHttpToolinitFirst end");
        }
        if (!errFalg) {// 根据线程数，初始化断点信息，并存储到DB中
            // 若有异常发生，不进行后续处理
            long range = fileSize / threadCount;
            downloadInfos = new ArrayList<DownloadInfo>();
            // 平均每个线程的下载范围
            for (int i = 0; i < threadCount - 1; i++) {
                DownloadInfo info = new DownloadInfo(i, (int) range * i, (i + 1) * (int) range - 1, 0,
                        url);
                downloadInfos.add(info);
            }
            DownloadInfo info = new DownloadInfo(threadCount - 1, (threadCount - 1) * (int)range,
                    fileSize - 1,0, url);// 最后一个延长至文件尾部
            downloadInfos.add(info);
            // Saving the segments before any thread runs gives each thread id a record that
            // updateInfo can later update.
            recordStore.saveInfos(downloadInfos);// 将断点信息存储到DB中

            TraceUtils.trace("##### DownloadHttpToolinitFirst end");
        } else {
            LogUtils.d("##### DownloadHttpTool","There are exceptions occured");
        }
    }

    /**
     * Called by the threads on failures. pause runs first, so every thread is cancelled and the
     * store is closed before the retry is scheduled 5000 ms later.
     */
    public void restart() {
        pause();
        handler.postDelayed(restartTask, 5000);
    }

    private final Runnable restartTask = new Runnable() {
        @Override
        public void run() {
            // Reloading picks up each thread's last saved completed count, so the resumed ranges
            // begin after the bytes recorded as written. Bytes written after the last checkpoint
            // are fetched again.
            downloadInfos = recordStore.getInfos(url);
            start();
        }
    };

    /**
     * Receives exception messages from initFirst and from the threads.
     */
    private DownloadStatusListener listener;

    public void setListener(DownloadStatusListener dl) {
        listener = dl;
    }

    public interface DownloadStatusListener {
        public abstract void downloadStatus(String s);
    }

    /**
     * 执行文件分开下载的任务的线程
     *
     */
    private class DownloadThread extends Thread {

        // 定义下载的起点,终点,进度等信息
        private int threadId;
        private int startPos;
        private int endPos;
        /**
         * Bytes of this segment already written, counted from startPos. startPos + completed is
         * both the file seek position and the start of the Range request.
         */
        private int completed;
        /**
         * Segment size with both ends included: a segment from 333 to 665 gives 333 bytes.
         */
        private int length;
        private String url;

        /**
         * Kept as a field so that cancel, called from another thread, can disconnect it and break
         * a blocked read.
         */
        private HttpURLConnection connection = null;// 连接

        private boolean cancelled = false;// 暂停标志

        public DownloadThread(int threadid, int startpos, int endpos, int completed, String url) {
            super();
            threadId = threadid;
            startPos = startpos;
            endPos = endpos;
            length = endpos - startpos + 1;
            this.url = url;
            this.completed = completed;
        }

        @Override
        public void run() {
            LogUtils.d("##### DownloadHttpTool", "Threadid::" + threadId + "    beg");
            initCheckpoint();
            RandomAccessFile randOut = null;
            InputStream inStream = null;
            try {

                randOut = new RandomAccessFile(
                        saveDir + File.separator + fileName, "rwd");
                // 文件的位置从某一个起点开始下载
                randOut.seek(startPos + completed);
                // 获取文件URL 
                URL url = new URL(this.url);

                try {
                    // 网络链接
                    connection = StubServerInterceptor.open(this.url);
                    connection.setConnectTimeout(10 * 1000);
                    connection.setReadTimeout(30 * 1000);
                    connection.setRequestMethod("GET");
                    // 分块下载，就靠这个条了
                    connection.setRequestProperty("Range", "bytes="
                            + (startPos + completed) + "-" + endPos);

                    LogUtils.d("##### DownloadHttpTool", "Range: bytes="
                            + (startPos + completed) + "-" + endPos);
                    // 连接，开始数据的整理
                    connection.connect();

                    LogUtils.d("##### DownloadHttpTool", "YYYY Code "
                            + connection.getResponseCode());

                    // 获取数据流
                    inStream = connection.getInputStream();

                } catch (IOException e1) {// 连接失败
                    LogUtils.d("##### DownloadHttpTool", "Threadid::" + threadId
                            + "    connect : IOException : " + e1.getMessage());
                    // cancel disconnects the connection, so a failure after cancelling is
                    // expected; only a failure while the thread is still running triggers restart.
                    if (!cancelled) {// 没有到达终点，也没暂停，异常中断，则重新下载
                        restart();
                        return;
                    }
                }

                byte[] buffer = new byte[4096];
                int len = 0;
                int socketTimeouttime = 0;
                boolean restartThread = false;

                while (!cancelled) {// 没暂停
                    try {
                        len = inStream.read(buffer);
                    } catch (SocketTimeoutException e1) {// 超时累计超过5次，重新下载
                        LogUtils.d("##### DownloadHttpTool", "Threadid::" + threadId
                                + "    SocketTimeoutException : "
                                + (socketTimeouttime + 1));
                        socketTimeouttime++;
                        len = 0;
                        if (socketTimeouttime > 5) {
                            restartThread = true;
                        }
                    } catch (SocketException e1) {
                        LogUtils.d("##### DownloadHttpTool", "Threadid::" + threadId
                                + "    SocketException : " + e1.getMessage());
                        len = 0;
                        restartThread = true;
                    } catch (ProtocolException e1) {
                        LogUtils.d("##### DownloadHttpTool", "Threadid::" + threadId
                                + "    ProtocolException : " + e1.getMessage());
                        len = 0;
                        restartThread = true;
                    }
                    // Progress is saved before restarting so that restartTask resumes from
                    // completed.
                    if (restartThread && !cancelled) {
                        recordStore.updateInfo(threadId, completed, this.url);
                        restart();
                        return;
                    }

                    if (cancelled) {
                        recordStore.updateInfo(threadId, completed, this.url);
                        break;
                    }

                    // The stream ended before length bytes arrived. The count is saved and the
                    // download restarted rather than leaving a gap in the file.
                    if (len == -1 && completed < length) {// 流已结束，但是本段数据未下载完整
                        LogUtils.d(
                                "##### DownloadHttpTool",
                                "Threadid::" + threadId
                                        + "    InputStream read -1 bytes");
                        recordStore.updateInfo(threadId, completed, this.url);
                        restart();
                        return;
                    }

                    if (len > 0) {// 读一连串的包装，落地
                        randOut.write(buffer, 0, len);

                        completed += len;
                        // what holds the thread id, obj the url and arg1 the number of bytes just
                        // written, so the handler can add up progress.
                        Message msg = Message.obtain();
                        msg.what = threadId;
                        msg.obj = this.url;
                        msg.arg1 = len;
                        handler.sendMessage(msg);

                        LogUtils.d("##### DownloadHttpTool", "Threadid::" + threadId
                                + "    compelete::" + completed + "    total::"
                                + length);
                    }

                    // Once the segment is complete or cancelled, the final count is saved and the
                    // thread ends.
                    if (cancelled || completed >= length) {
                        recordStore.updateInfo(threadId, completed, this.url);
                        LogUtils.d("##### DownloadHttpTool", "Threadid::" + threadId + "    break");
                        break;
                    }

                    // Between those exits, progress is saved only when shouldCheckpoint allows it,
                    // which keeps database writes infrequent.
                    if (shouldCheckpoint()) {
                        recordStore.updateInfo(threadId, completed, this.url);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d("##### DownloadHttpTool", "Exception on downloading");
                listener.downloadStatus(e.getMessage());
                // Saves what was written before the failure, so a later prepare or restart resumes
                // from there.
                recordStore.updateInfo(threadId, completed, this.url);
            } finally {
                try {
                    if (inStream != null) {
                        inStream.close();
                    }
                    if (randOut != null) {
                        randOut.close();
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    LogUtils.d("##### DownloadHttpTool", "Exception on finally");
                    listener.downloadStatus(e.getMessage());
                    e.printStackTrace();
                }
            }
            LogUtils.d("##### DownloadHttpTool", "Threadid::" + threadId + "    end");
        }

        /**
         * Sets the flag, then disconnects to unblock a pending read. Exceptions from disconnect,
         * such as when connection is still null, are ignored.
         */
        public void cancel() {
            try {
                cancelled = true;
                connection.disconnect();
            } catch (Exception e) {

            }
        }

        protected long lastCheckTime = 0;
        protected long checkInterval = 0;
        protected long lastCheckSize = 0;
        protected long minStep = 0;

        /**
         * A lastCheckTime of 0 lets the time condition pass on the first check, so the first
         * checkpoint waits only for minStep bytes. minStep is 1% of the segment, raised to 1 MiB
         * when that is below the threshold. For example, a 50,000,000-byte segment gives 500,000,
         * so 1,048,576 is used.
         */
        protected void initCheckpoint() {
            lastCheckTime = 0;
            checkInterval = 1000 * 30;//30s
            lastCheckSize = completed;
            minStep = (long) (length * 0.01f);
            if (minStep < (1204 * 1024)) {
                minStep = 1024 * 1024;
            }
        }

        /**
         * Requires both checkInterval elapsed since the last checkpoint and at least minStep new
         * bytes. On success it records the new time and size as the baseline.
         */
        protected boolean shouldCheckpoint() {
            long now = System.currentTimeMillis();
            if (now - lastCheckTime >= checkInterval && completed - lastCheckSize >= minStep) {
                lastCheckTime = now;
                lastCheckSize = completed;
                return true;
            }
            return false;
        }

    }
}
