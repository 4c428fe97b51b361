/*
 * Shows a game list as RecyclerView rows, with one title row before each auth group. getItemCount,
 * findAuthBoundary, getGameInfo and getItemViewType together map adapter positions to titles and
 * games. They rely on the list being sorted so that paid and free games are contiguous. Game rows
 * register their download controls with GameDownloadManager, open GameDetailActivity on tap, and
 * on long press show a popup that deletes or uninstalls the game. Uninstalls are deferred: the
 * chosen game is remembered, and onAppUninstalled removes it later when the host calls it.
 */
package com.iqiyi.vr.ui.features.game.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.systemservice.SystemInfo;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;
import com.iqiyi.vr.ui.activity.BaseActivity;
import com.iqiyi.vr.ui.features.game.activity.GameDetailActivity;
import com.iqiyi.vr.ui.features.game.activity.MyGameActivity;
import com.iqiyi.vr.ui.features.game.bean.GameDownloadInfo;
import com.iqiyi.vr.ui.features.game.download.GameDownloadManager;
import com.iqiyi.vr.ui.features.game.viewholder.DownloadViewHolder;
import com.iqiyi.vr.ui.features.game.viewholder.TitleViewHolder;
import com.iqiyi.vr.common.image.ImageLoadHelper;
import com.iqiyi.vr.ui.statistic.StatisticKeys;
import com.iqiyi.vr.ui.statistic.listener.ClickStatisticListener;
import com.iqiyi.vr.utils.ActivityUtils;
import com.iqiyi.vr.utils.DisplayUtils;
import com.iqiyi.vr.utils.StringUtils;

import java.util.ArrayList;

public class GameListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int viewTypeTitle = 0;
    private final int viewTypeGame = 1;

    /**
     * Held as the same list object passed to the constructor, so the host's merges and this
     * adapter's removals act on one list.
     */
    private ArrayList<GameDownloadInfo> gameInfos;
    private Context context = null;
    private int uninstallPosition = -1;
    /**
     * The game last passed to uninstallApp; onAppUninstalled reads it and then clears it.
     */
    private GameDownloadInfo pendingUninstall = null;

    private final String logTag = getClass().getSimpleName();

    public GameListAdapter(Context context, ArrayList<GameDownloadInfo> gameInfos) {

        this.gameInfos = gameInfos;
        this.context = context;

    }

    // One title row per auth group: one if all games share the same auth flag, otherwise two.
    @Override

    public int getItemCount() {

        // For [paid, paid, free], the first and last flags differ, so 3 games plus 2 titles give 5
        // rows; [free, free] gives 3. Only the first and last entries are compared, which is why
        // the list must be sorted by auth.
        return gameInfos == null || gameInfos.size() == 0 ? 0
                : gameInfos.get(0).isNeedAuth() == gameInfos.get(gameInfos.size() - 1).isNeedAuth() ?
                gameInfos.size() + 1 : gameInfos.size() + 2;
    }

    private int getTitleCount() {

        // Titles are the rows beyond the games: 0 for an empty list, otherwise 1 or 2.
        return gameInfos == null ? 0 : getItemCount() - gameInfos.size();
    }

    // Index of the first game whose auth flag differs from the first game; 0 if there is none.
    private int findAuthBoundary() {

        // The search runs only when there are two titles; for example, [paid, paid, free] returns
        // 2. With a single title, the 0 result means there is no second title.
        if (getTitleCount() > 1) {
            for (int i = 1; i < gameInfos.size(); i++) {
                if (gameInfos.get(i).isNeedAuth() != gameInfos.get(0).isNeedAuth()) {
                    return i;
                }
            }
        }

        return 0;
    }

    // Maps an adapter position to its game, skipping the title rows.
    private GameDownloadInfo getGameInfo(int position) {

        GameDownloadInfo gameInfo = null;
        // Position 0 is always the first title and yields null. With boundary 2 in [P0, P1, F2],
        // positions 1 and 2 map to P0 and P1. Position 3 is the second title and falls through to
        // null, and position 4 maps to F2. Out-of-range positions also give null.
        if (position > 0) {
            int authBoundary = findAuthBoundary();
            if (authBoundary == 0) {
                if (position - 1 < gameInfos.size()) {
                    gameInfo = gameInfos.get(position - 1);
                }
            } else {
                if (position - 1 < authBoundary) {
                    gameInfo = gameInfos.get(position - 1);
                } else if (position - 2 >= authBoundary && position - 2 < gameInfos.size()) {
                    gameInfo = gameInfos.get(position - 2);
                }
            }
        }
        return gameInfo;
    }

    @Override
    public int getItemViewType(int position) {

        if (position == 0) {
            return viewTypeTitle;
        }
        int authBoundary = findAuthBoundary();
        // The second title comes right after the last game before the boundary, at position
        // boundary + 1; for example, position 3 when the boundary is 2.
        if (authBoundary > 0 && position - 1 == authBoundary) {
            return viewTypeTitle;
        }
        return viewTypeGame;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case viewTypeTitle:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mygame_title, parent, false);
                holder = new TitleViewHolder(view);
                break;
            case viewTypeGame:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_layout_game_100b, parent, false);
                holder = new DownloadViewHolder(context, view);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        switch (holder.getItemViewType()) {
            case viewTypeTitle:
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                // A title takes its label from the game in the row right after it, choosing the
                // charge or free string by that game's auth flag. Position 0 reads position 1, and
                // the second title at 3 reads position 4.
                GameDownloadInfo gameInfo = getGameInfo(position + 1);
                if (gameInfo != null) {
                    titleViewHolder.title.setText(gameInfo.isNeedAuth() ? R.string.game_charge : R.string.game_free);
                } else {
                    Logger.error(logTag, "onBindViewHolder title info=null");
                    titleViewHolder.title.setText("");
                }
                break;
            case viewTypeGame:
                final DownloadViewHolder viewHolder = (DownloadViewHolder) holder;
                // Holders are recycled, so size, tags and line are hidden and text and progress
                // are reset before any data is applied. A row whose game is missing then shows
                // blanks rather than a previous game's data.
                viewHolder.size.setVisibility(View.GONE);
                viewHolder.tags.setVisibility(View.GONE);
                viewHolder.line.setVisibility(View.GONE);
                viewHolder.detail.setMaxLines(2);
                viewHolder.name.setText("");
                viewHolder.detail.setText("");
                viewHolder.progressBar.setProgress(0);
                final GameDownloadInfo downloadInfo = getGameInfo(position);
                if (downloadInfo == null) {
                    Logger.error(logTag, "onBindViewHolder view info=null");
                    break;
                }

                final QiyiVideo.qv_game_abstract gameAbstract = downloadInfo.getGameAbstract();
                Logger.verbose(logTag, "position = " + position + "gameAbstract = " + com.alibaba.fastjson.JSON.toJSONString(gameAbstract));
                if (gameAbstract != null) {

                    viewHolder.name.setText(gameAbstract.gameName);
                    viewHolder.detail.setText(gameAbstract.brief);
                    // The first game row, right under the top title, hides its divider; every
                    // other game row shows it.
                    if (position - 1 == 0) {
                        viewHolder.setDividerVisible(false);
                    } else {
                        viewHolder.setDividerVisible(true);
                    }

                    if (StringUtils.isNotEmpty(gameAbstract.icon)) {
                        try {
                            ImageLoadHelper.load(new ImageLoadHelper.ImageRequest(context, gameAbstract.icon, viewHolder.icon, R.drawable.common_icon_bitmap, 0, null, ImageLoadHelper.TransformType.GameRoundConorSmall, ImageLoadHelper.PicLayout.Default));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Registers this game's download text, progress bar and button with the
                    // download manager. The entry is tagged with the page name, the content area
                    // block and the adapter position as a string.
                    GameDownloadManager.getInstance().register("vr_game_pg", StatisticKeys.BlockKeys.contentArea, "" + position, gameAbstract, viewHolder.downloadText, viewHolder.progressBar, viewHolder.downloadButton);
                    viewHolder.rootView.setBackgroundResource(R.color.white);
                    viewHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            // The popup is added to the activity's content root, so context must
                            // be an Activity. The popup floats over the list rather than sitting
                            // inside the row.
                            final ViewGroup group = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);

                            final View deleteView = LayoutInflater.from(context).inflate(R.layout.item_game_delete, group, false);
                            final TextView delete = (TextView) deleteView.findViewById(R.id.tv_delete);
                            final RelativeLayout rel = (RelativeLayout) deleteView.findViewById(R.id.rl_delete);
                            RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                            int[] pos = new int[2];
                            viewHolder.rootView.getLocationOnScreen(pos);
                            // y starts 24 dp above the item's top on screen. The status bar height
                            // is subtracted to place the popup relative to the content area.
                            int y = pos[1] - DisplayUtils.dpToPx(context, 24.0F) - DisplayUtils.getStatusBarHeight(context);

                            // Show the popup above the item when there is room, otherwise below it.
                            if (y > DisplayUtils.dpToPx(context, 44.0F)) {
                                // When placed above the item, the container is flipped 180
                                // degrees. The label is flipped again so its text stays upright.
                                rel.setRotation(180);
                                deleteView.findViewById(R.id.tv_delete).setRotation(180);
                            } else {
                                y = pos[1] + viewHolder.rootView.getHeight() - DisplayUtils.dpToPx(context, 11.0F) - DisplayUtils.getStatusBarHeight(context);
                            }

                            lParams.setMargins(0, y, 0, 0);

                            lParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            rel.setLayoutParams(lParams);
                            group.addView(deleteView);

                            viewHolder.rootView.setBackgroundResource(R.color.bgPressedWhite);
                            // Tapping the popup's full view outside the button dismisses it and
                            // restores the row's white background.
                            deleteView.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    group.removeView(deleteView);
                                    viewHolder.rootView.setBackgroundResource(R.color.white);
                                }
                            });

                            // Installed games get the uninstall label and others the delete label.
                            // The click handler checks installation again at tap time.
                            if (SystemInfo.getInstance().isAppInstalled(ActivityUtils.getCurrentActivity(), gameAbstract.packageName))
                                delete.setText("卸载");
                            else delete.setText("删除");

                            rel.setOnClickListener(new ClickStatisticListener() {
                                @Override
                                public String getBlockName(View v) {
                                    return StatisticKeys.BlockKeys.contentArea;
                                }

                                @Override
                                public String getSeatName(View v) {
                                    return "vr_delete";
                                }

                                @Override
                                public String getQpId(View v) {
                                    return gameAbstract.qipuId + "";
                                }

                                @Override
                                public String getPositionName(View v) {
                                    return position + "";
                                }

                                @Override
                                public void onClick(View v) {

                                    // An installed game is only passed to uninstallApp here and
                                    // remembered in pendingUninstall. Its removal from the list
                                    // happens in onAppUninstalled once the package is confirmed
                                    // gone.
                                    if (SystemInfo.getInstance().isAppInstalled(ActivityUtils.getCurrentActivity(), gameAbstract.packageName)) {
                                        SystemInfo.getInstance().uninstallApp(ActivityUtils.getCurrentActivity(), gameAbstract.packageName);
                                        uninstallPosition = position;
                                        pendingUninstall = downloadInfo;

                                    } else {
                                        // When the game is not installed, paid games stay in the
                                        // list and only their download task is cancelled, while
                                        // free games are also removed. If the list becomes empty,
                                        // context must be a MyGameActivity for the cast that shows
                                        // the empty view.
                                        if (!downloadInfo.isNeedAuth())
                                            gameInfos.remove(downloadInfo);
                                        GameDownloadManager.getInstance().cancelTask(gameAbstract.qipuId);
                                        notifyDataSetChanged();

                                        if (gameInfos.size() == 0)
                                            ((MyGameActivity) context).showEmptyView();
                                    }
                                    // The popup is removed in both branches before the base
                                    // listener's click handling runs.
                                    group.removeView(deleteView);
                                    super.onClick(v);
                                }
                            });
                            return true;
                        }
                    });

                    // Rebinding re-enables the row, undoing the setEnabled(false) from an earlier
                    // tap so the row is clickable again.
                    viewHolder.rootView.setEnabled(true);
                    viewHolder.rootView.setOnClickListener(new ClickStatisticListener() {
                        @Override
                        public String getBlockName(View v) {
                            return StatisticKeys.BlockKeys.contentArea;
                        }

                        @Override
                        public String getSeatName(View v) {
                            return "vr_gamedetail";
                        }

                        @Override
                        public String getQpId(View v) {
                            return gameAbstract.qipuId + "";
                        }

                        @Override
                        public String getPositionName(View v) {
                            return position + "";
                        }

                        @Override
                        public void onClick(View v) {
                            // The row is disabled at once so a double tap opens only one detail
                            // screen. The game abstract travels as a JSON string under
                            // "gameAbstract".
                            v.setEnabled(false);
                            super.onClick(v);
                            Bundle bundle = new Bundle();
                            bundle.putString("gameAbstract", com.alibaba.fastjson.JSON.toJSONString(gameAbstract));
                            ((BaseActivity) context).goToActivity(GameDetailActivity.class, bundle);
                        }
                    });
                }


                break;
        }
    }

    public void onAppUninstalled() {
        Logger.verbose(logTag, "afterUnstalledApp()");
        // Nothing happens unless a game was passed to uninstallApp. The package is checked again
        // because the uninstall may not have gone through. Only when the package is gone is its
        // download cancelled and, for a free game, its entry removed.
        if (pendingUninstall != null) {
            QiyiVideo.qv_game_abstract gameAbstract = pendingUninstall.getGameAbstract();
            if (gameAbstract != null) {
                if (!SystemInfo.getInstance().isAppInstalled(ActivityUtils.getCurrentActivity(), gameAbstract.packageName)) {
                    GameDownloadManager.getInstance().cancelTask(gameAbstract.qipuId);

                    if (!pendingUninstall.isNeedAuth())
                        gameInfos.remove(pendingUninstall);
                    notifyDataSetChanged();

                    if (gameInfos.size() == 0)
                        ((MyGameActivity) context).showEmptyView();
                }
            } else {
                Logger.error(logTag, "gameabstract = null");
            }
            // Cleared whether or not the package went away, so a game still installed is not
            // checked again on the next resume.
            pendingUninstall = null;
        }
    }
}
