/*
 * Fetches game pages, cards and game abstracts from the VR API clients on background Task2 jobs
 * and hands each result to a Payload.Listener. Each public entry point builds a Callable that
 * makes blocking API calls and wraps the final status code and data in a Payload. It then
 * schedules the Callable through executeTask on the shared TaskExecutor and routes completion
 * through onTaskFinished, which unpacks the Payload for the listener. Card lists come from
 * loadCardInfos. queryCardContents and queryGameAbstracts each take a GameModuleInfo whose card
 * info is set, as the list entries are; the first stores the card's query count and entrances on
 * it, and the second returns the next batch of game abstracts.
 */
package com.iqiyi.vr.ui.features.game.data;

import com.alibaba.fastjson.JSON;
import com.iqiyi.vr.common.task.Task2;
import com.iqiyi.vr.common.task.TaskExecutor;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.tvapi.wrapper.api.MainApiImpl;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo.qv_card_info;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo.qv_column_info;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo.qv_entrance_info;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo.qv_game_abstract;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo.qv_int_value;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo.qv_page_info;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo.qv_query_count;
import com.iqiyi.vr.tvapi.wrapper.common.VrApiClient;
import com.iqiyi.vr.ui.features.game.bean.GameModuleInfo;
import com.iqiyi.vr.ui.features.play.model.Payload;
import com.iqiyi.vr.utils.JsonUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class GameCardDataManager {


    /**
     * Tag for every log line: the simple name of the runtime class.
     */
    private final String logTag = getClass().getSimpleName();
    private final int startPage = 1;
    /**
     * Maximum number of contents requested per queryCardContents call, so queryGameAbstracts
     * advances by at most this many items per call.
     */
    private final int pageSize = 20;
    /**
     * Runs every task built here; when it is null, executeTask schedules nothing.
     */
    private TaskExecutor taskRunner;


    public GameCardDataManager(TaskExecutor taskRunner) {
        this.taskRunner = taskRunner;
    }

    /**
     * Loads the cards of one page: getQueryPageInfo fills pageInfo for pageId, then
     * appendPageCards fetches each card. The Payload code is the page query's status if that
     * failed, otherwise the status of the last card request; a page with zero cards yields code 0
     * and an empty list.
     */
    private void loadPageCards(final int pageId, final Payload.Listener listener) {
        final String taskName = "PlayDataManager.getCardInfos";
        Task2 task2 = new Task2(taskName, new Callable() {
            @Override
            public Object call() throws Exception {
                int code = 0;
                ArrayList<GameModuleInfo> data = new ArrayList<>();
                qv_int_value pageCount = new qv_int_value();
                qv_page_info pageInfo = new qv_page_info();
                code = VrApiClient.getInstance().getQueryPageInfo(0, pageId, 1, pageInfo, pageCount);
                if (code == 0) {
                    Logger.verbose(logTag, "GetQueryPageInfo : " + JsonUtil.toJson(pageInfo));
                    code = appendPageCards(data, pageInfo);
                }
                return new Payload("getCardInfos", code, data);

            }
        }, 0, new Task2.TaskCallback() {
            @Override
            public void onTaskFinish(boolean taskSucceed, Object taskReturn) {
                onTaskFinished(taskSucceed, taskReturn, listener);
            }
        });
        executeTask(task2);
    }

    /**
     * Requests cards 0 to cardCount-1 of the page and appends a GameModuleInfo for each one that
     * succeeds, recording its index, page, name, card info and block. A failed card is skipped
     * without stopping the loop, and only the last request's status is returned: with three cards
     * where the first fails and the other two succeed, two entries are added and 0 is returned.
     */
    private int appendPageCards(ArrayList<GameModuleInfo> data, qv_page_info pageInfo) {
        qv_card_info cardInfo;
        int code = 0;
        for (int i = 0; i < pageInfo.cardCount; i++) {
            cardInfo = new qv_card_info();
            code = VrApiClient.getInstance().getPageCardInfo(pageInfo.pageId, i, "", cardInfo);
            if (code == 0) {
                GameModuleInfo info = new GameModuleInfo();
                info.setNum(i);
                info.setPageInfo(pageInfo);
                info.setName(cardInfo.name);
                info.setCardInfo(cardInfo);
                info.setBlock(cardInfo.block);
                data.add(info);
                Logger.verbose(logTag, " getPageCardInfo = " + JsonUtil.toJson(cardInfo));
            }
        }
        return code;
    }

    /**
     * Fills a card's details in place on info and reports info itself as the Payload data. Only
     * Normal and Entrance cards are queried; Pic and Unknown cards come back unchanged with code
     * 0.
     */
    public void queryCardContents(final GameModuleInfo info, final Payload.Listener handler) {
        final String taskMark = "GameDataManager.queryCardContents";
        Task2 task = new Task2(taskMark, new Callable() {
            @Override
            public Object call() throws Exception {
                int code = 0;
                if (info.getCardType() == CardType.Normal || info.getCardType() == CardType.Entrance) {
                    code = queryCardCount(info);
                    // Entrances are fetched only after the count query succeeds, because
                    // fetchEntrances loops over the query count that queryCardCount stored. The
                    // status from fetchEntrances is not folded into the returned code.
                    if (code == 0 && info.getCardType() == CardType.Entrance) {
                        fetchEntrances(info);
                    }
                }
                return new Payload("queryCardContents", code, info);
            }
        }, 0, new Task2.TaskCallback() {
            @Override
            public void onTaskFinish(boolean taskSucceed, Object taskReturn) {
                onTaskFinished(taskSucceed, taskReturn, handler);
            }
        });
        executeTask(task);
    }

    /**
     * Chooses the source by pageId: zero or a negative value loads the navigation column's pages,
     * and a positive value loads that single page. Both paths report an ArrayList of
     * GameModuleInfo.
     */
    public void loadCardInfos(int pageId, Payload.Listener handler) {
        if (pageId <= 0)
            loadNavigateCardInfos(handler);
        else
            loadPageCards(pageId, handler);
    }

    /**
     * Builds the card list from the navigation column. queryNavigateInfo must succeed first, then
     * getColumnInfo for column 1 gives the page count, and the cards of each page are appended in
     * page order.
     */
    private void loadNavigateCardInfos(final Payload.Listener listener) {
        final String taskName = "PlayDataManager.getCardInfos";
        Task2 task = new Task2(taskName, new Callable() {
            @Override
            public Object call() throws Exception {
                int code = 0;
                ArrayList<GameModuleInfo> data = new ArrayList<>();
                qv_int_value pageCount = new qv_int_value();
                qv_int_value moduleCount = new qv_int_value();
                code = MainApiImpl.getInstance().getVideoCatalogApi().queryNavigateInfo(0, 0, 1, pageCount, moduleCount);
                if (code == 0) {
                    Logger.verbose(logTag, " queryNavigateInfo ,pageCount= " + JsonUtil.toJson(pageCount));
                    int pageIndex = 1;
                    qv_column_info columnInfo = new qv_column_info();
                    code = MainApiImpl.getInstance().getVideoCatalogApi().getColumnInfo(pageIndex, columnInfo);
                    if (code != 0) {
                        Logger.error(logTag, " GetColumnInfo error, status = " + code);
                    } else {
                        Logger.verbose(logTag, " GetColumnInfo = " + JsonUtil.toJson(columnInfo));
                        for (int i = 0; i < columnInfo.pageCount; i++) {
                            qv_page_info pageInfo = new qv_page_info();
                            code = MainApiImpl.getInstance().getVideoCatalogApi().getColumnPageInfo(pageIndex, i, pageInfo);
                            Logger.verbose(logTag, " getColumnPageInfo status = " + code);
                            // A failed page is skipped so the remaining pages still load, and the
                            // Payload code ends as the last page's getColumnPageInfo status. For
                            // example, if pages 0 and 2 succeed and page 1 fails, the listener
                            // gets code 0 and the cards of pages 0 and 2.
                            if (code != 0) {
                                Logger.error(logTag, " getColumnPageInfo error, status = " + code);
                                continue;
                            }
                            Logger.verbose(logTag, "getColumnPageInfo = " + JsonUtil.toJson(pageInfo));
                            // The status from appendPageCards is discarded here, so card-level
                            // failures do not change the reported code.
                            appendPageCards(data, pageInfo);
                        }
                    }
                } else {
                    Logger.error(logTag, " queryNavigateInfo error, status = " + code);
                }
                return new Payload("getCardInfos", code, data);
            }
        }, 0, new Task2.TaskCallback() {
            @Override
            public void onTaskFinish(boolean taskSucceed, Object taskReturn) {
                onTaskFinished(taskSucceed, taskReturn, listener);
            }
        });
        executeTask(task);
    }

    /**
     * Asks for the first pageSize contents of the card, starting at index 0, to learn its counts;
     * the mode argument comes from classifyModule. The resulting qv_query_count is stored on info
     * only when the call succeeds.
     */
    private int queryCardCount(GameModuleInfo info) {
        qv_query_count queryCount = new qv_query_count();
        qv_int_value count = new qv_int_value();
        String cardId = info.getCardInfo().cardID;
        int code = VrApiClient.getInstance().queryCardContents(info.getCardInfo().dataLayout, 0, cardId, classifyModule
                (info.getCardInfo()), 0, pageSize, 1, queryCount, count);
        if (code == 0) {
            info.setQueryCount(queryCount);
            Logger.verbose(logTag, " queryCardContents：" + "cardId = " + cardId + ", qvQueryCount = " + JsonUtil
                    .toJson(queryCount));
        } else {
            Logger.error(logTag, " queryCardContents： " + "cardId = " + cardId + ",status = " + code);
        }

        return code;
    }

    /**
     * Maps the card's module number to the flag passed to queryCardContents: 100, 104 and 105 give
     * 1, and every other value gives 0.
     */
    private int classifyModule(qv_card_info cardLayout) {
        if (cardLayout.module == 100 ||
                cardLayout.module == 104 ||
                cardLayout.module == 105) {
            return 1;
        }
        return 0;
    }

    /**
     * Needs the query count that queryCardCount stored on info. Fetches entrances 0 to
     * allQueriedCount-1 and appends each success to the card's entrance list without clearing it
     * first, so every call adds to what earlier calls left. Returns the last request's status, or
     * 0 when the count is zero.
     */
    private int fetchEntrances(GameModuleInfo moduleInfo) {
        int code = 0;
        for (int i = 0; i < moduleInfo.getQueryCount().allQueriedCount; i++) {
            qv_entrance_info entranceInfo = new qv_entrance_info();
            code = VrApiClient.getInstance().getContentEntrances(moduleInfo.getCardInfo().cardID, i, entranceInfo);
            if (code == 0) {
                moduleInfo.getEntranceInfos().add(entranceInfo);
                Logger.verbose(logTag, " getContentEntrances：" + " entrance_info = " + JsonUtil.toJson
                        (entranceInfo));
            } else {
                Logger.error(logTag, " getContentEntrances：" + " status = " + code);
            }
        }
        return code;
    }

    /**
     * Returns the next batch of game abstracts for a Normal card, continuing from however many
     * abstracts info already holds; other card types short-circuit with code 5 and null data. The
     * fetched abstracts go into a new list in the Payload and info's own list is left unchanged,
     * so the next call starts further along only after they are added to it.
     */
    public void queryGameAbstracts(final GameModuleInfo info, final Payload.Listener
            handler) {
        final String taskName = "getGameAbstractsTask：" + "cardId = " + info.getCardInfo().cardID;
        Logger.verbose(logTag, taskName);
        Task2 task = new Task2("game", new Callable() {
            @Override
            public Object call() throws Exception {
                if (info.getCardType() != CardType.Normal)
                    return new Payload(taskName, 5, null);

                int code = 0;
                // Paging offset: with 20 abstracts already held, this requests up to pageSize (20)
                // contents from index 20 and fetches the games at indices 20 through
                // 20+curQueriedCount-1.
                int startIndex = info.getGameAbstracts().size();
                qv_card_info card = info.getCardInfo();
                Logger.verbose(logTag, taskName + ",startIndex = " + startIndex);
                ArrayList<qv_game_abstract> gameAbstractArrayList = new ArrayList<>();
                qv_query_count qvQueryCount = new qv_query_count();
                qv_int_value totalCardCount = new qv_int_value();
                // Here the mode flag is fixed at 1 instead of coming from classifyModule.
                code = VrApiClient.getInstance().queryCardContents(card.dataLayout, 0, card.cardID, 1, startIndex,
                        pageSize, 1, qvQueryCount, totalCardCount);
                // Status 5 from the count query is treated like success, so the queried items are
                // still read. The final code is the last getCardContentGame status when any item
                // was queried, otherwise the count query's status.
                if (code == 0 || code == 5) {
                    Logger.verbose(logTag, taskName + ", queryCardContents: qvQueryCount = " + JsonUtil.toJson
                            (qvQueryCount));
                    for (int j = 0; j < qvQueryCount.curQueriedCount; j++) {
                        qv_game_abstract gameAbstract = new qv_game_abstract();
                        code = MainApiImpl.getInstance().getVideoCatalogApi().getCardContentGame(card.cardID, startIndex + j,
                                gameAbstract);
                        if (code != 0) {
                            Logger.error(logTag, taskName + ", getCardContentGame error, status = " + code);
                        } else {
                            Logger.verbose(logTag, taskName + ", getCardContentGame: gameAbstract = " + JsonUtil
                                    .toJson(gameAbstract));
                            gameAbstractArrayList.add(gameAbstract);
                        }
                    }
                } else {
                    Logger.error(logTag, taskName + ", queryCardContents error, status = " + code);
                }
                return new Payload(taskName, code, gameAbstractArrayList);
            }
        }, 0, new Task2.TaskCallback() {
            @Override
            public void onTaskFinish(boolean taskSucceed, Object taskReturn) {
                onTaskFinished(taskSucceed, taskReturn, handler);
            }
        });
        executeTask(task);
    }

    /**
     * Schedules a task on the shared runner. A null runner or a null task is ignored, and an
     * exception from schedule is printed and not rethrown.
     */
    private void executeTask(Task2 task) {
        if (taskRunner == null || task == null)
            return;
        try {
            taskRunner.schedule(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unpacks a finished task's result for the listener, assuming the return value is a Payload,
     * as every Callable in this class returns one. When the return value is null, the listener
     * gets the fixed code -2147483647 and null data. Logging happens even when the listener is
     * null.
     */
    private void onTaskFinished(boolean taskSucceed, Object taskReturn, Payload.Listener listener) {
        if (taskReturn == null)
            Logger.error(logTag, "onTaskFinished:taskSucceed = " + taskSucceed + ",taskReturn = " + taskReturn);
        else
            Logger.verbose(logTag, "onTaskFinished:taskSucceed = " + taskSucceed + ",taskReturn = " + JSON.toJSONString
                    (taskReturn));
        if (listener != null) {
            if (taskReturn != null) {
                final Payload info = (Payload) taskReturn;
                Logger.verbose(logTag, "onTaskFinished:info = " + JSON.toJSONString(info));
                listener.onResult(taskSucceed, info.getCode(), info.getData());
            } else
                listener.onResult(taskSucceed, -2147483647, null);
        }
    }
}
