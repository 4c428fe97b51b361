/*
 * Holds the state of one game download: the API's game abstract, the download task and its key,
 * the block, position and rpage tags, and weakly held views, progress bars and callbacks. Helper
 * methods read the abstract to tell whether auth is needed, whether GamePayManager reports the
 * game as bought, what price to show, and whether two infos refer to the same game. setTask keeps
 * taskKey in step with the task's own info key, so the key can be read without reaching into the
 * task.
 */
package com.iqiyi.vr.ui.features.game.bean;

import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iqiyi.vr.common.download.DownloadTask;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;
import com.iqiyi.vr.ui.features.game.download.GameDownloadCallback;
import com.iqiyi.vr.ui.features.game.manager.GamePayManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class GameDownloadInfo {
    /**
     * Auto install defaults to false and auto start defaults to true until their setters change
     * them.
     */
    private boolean isAutoInstalled;
    private boolean isAutoStart = true;

    private QiyiVideo.qv_game_abstract gameAbstract;
    private DownloadTask task;
    private String taskKey;
    private String block;
    private String position;
    private String rpage;
    /**
     * The four lists hold weak references, so an entry does not keep its view, text view, progress
     * bar or callback alive, and get() on it can return null once that object is collected; each
     * list is null until its setter is called.
     */
    private ArrayList<WeakReference<View>> viewList;
    private ArrayList<WeakReference<TextView>> textViewList;
    private ArrayList<WeakReference<ProgressBar>> progressBarList;
    private ArrayList<WeakReference<GameDownloadCallback>> callbackList;

    public ArrayList<WeakReference<GameDownloadCallback>> getCallbackList() {
        return callbackList;
    }

    public void setCallbackList(ArrayList<WeakReference<GameDownloadCallback>> callbackList) {
        this.callbackList = callbackList;
    }

    public String getTaskKey() {
        return taskKey;
    }

    public void setTaskKey(String taskKey) {
        this.taskKey = taskKey;
    }

    public String getBlock() {
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getRpage() {
        return rpage;
    }

    public void setRpage(String rpage) {
        this.rpage = rpage;
    }

    public ArrayList<WeakReference<View>> getViewList() {
        return viewList;
    }

    public void setViewList(ArrayList<WeakReference<View>> viewList) {
        this.viewList = viewList;
    }

    public ArrayList<WeakReference<TextView>> getTextViewList() {
        return textViewList;
    }

    public void setTextViewList(ArrayList<WeakReference<TextView>> textViewList) {
        this.textViewList = textViewList;
    }

    public ArrayList<WeakReference<ProgressBar>> getProgressBarList() {
        return progressBarList;
    }

    public void setProgressBarList(ArrayList<WeakReference<ProgressBar>> progressBarList) {
        this.progressBarList = progressBarList;
    }

    public boolean getIsAutoInstalled() {
        return isAutoInstalled;
    }

    public void setIsAutoInstalled(boolean isAutoInstalled) {
        this.isAutoInstalled = isAutoInstalled;
    }

    public DownloadTask getTask() {
        return task;
    }

    /**
     * Copies the key from the task's info, so getTaskKey matches the task after this call; a null
     * task or a null info leaves the earlier key in place, though a null task still replaces the
     * task field.
     */
    public void setTask(DownloadTask task) {
        this.task = task;
        if (this.task != null) {
            if (this.task.getInfo() != null) {
                this.taskKey = this.task.getInfo().getKey();
            }
        }
    }

    public boolean getIsAutoStart() {
        return isAutoStart;
    }

    public void setIsAutoStart(boolean isAutoStart) {
        this.isAutoStart = isAutoStart;
    }

    public QiyiVideo.qv_game_abstract getGameAbstract() {
        return gameAbstract;
    }

    public void setGameAbstract(QiyiVideo.qv_game_abstract gameAbstract) {
        this.gameAbstract = gameAbstract;
    }

    /**
     * Auth is needed only when the abstract exists and its needAuth value is exactly the string 1;
     * a null flag or any other value gives false.
     */
    public boolean isNeedAuth() {
        return gameAbstract != null && "1".equals(gameAbstract.needAuth);
    }

    /**
     * Gives false when no abstract is set; otherwise it asks GamePayManager whether the product
     * with this game's id has been bought.
     */
    public boolean hasPaid() {
        return gameAbstract != null && GamePayManager.isProductBought(gameAbstract.gameId);
    }

    /**
     * A non-empty discount price wins over the list price, e.g. discountPrice 1999 with price 2999
     * gives ¥19.99.
     */
    public String gainCurrentPrice() {
        String price = null;
        if (gameAbstract != null) {
            if (!TextUtils.isEmpty(gameAbstract.discountPrice)) {
                price = gameAbstract.discountPrice;
            } else {
                // No abstract, an empty price or text with non-digits yields an empty string
                // rather than null; e.g. price 500 parses to 500, divides to 5.0 and formats as
                // ¥5.00.
                price = gameAbstract.price;
            }
        }

        // prices are given in cents
        return (!TextUtils.isEmpty(price) && TextUtils.isDigitsOnly(price)) ? String.format("¥%.2f", (float) Integer.parseInt(price) / 100f) : "";
    }

    /**
     * True only when both infos carry an abstract and their game ids match; a null argument or a
     * missing abstract on either side gives false.
     */
    public boolean isSameGame(GameDownloadInfo gameDownloadInfo) {
        boolean result = false;
        if (gameDownloadInfo != null && gameDownloadInfo.getGameAbstract() != null && gameAbstract != null) {
            if (gameDownloadInfo.getGameAbstract().gameId == gameAbstract.gameId) {
                result = true;
            }
        }
        return result;
    }
}
