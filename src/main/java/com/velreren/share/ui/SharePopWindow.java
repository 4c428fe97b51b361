/*
 * Shows a bottom share dialog driven by callbacks from a ShareController. show stores the Activity
 * and params, creates the controller with this object as its listener, and starts it. The
 * controller then calls back: onShareSucceeded builds and shows the dialog, onShareStart fills the
 * platform grid, onShareFailed opens an error dialog, and onShareComplete dismisses. User actions
 * are forwarded to the controller with the current context and params: a grid tap, the cancel
 * icon, the back key and dismissal. Views, dialog and item list are built once and reused, while
 * context, params and shareHandler are replaced on each show and read by the listeners when they
 * fire.
 */
package com.velreren.share.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.share.ShareResources;
import com.velreren.share.callback.ShareHandlers;
import com.velreren.share.controller.ShareController;
import com.velreren.share.debug.DebugLog;
import com.velreren.share.debug.ShareDebugUi;
import com.velreren.share.helper.ShareHelper;
import com.velreren.share.widget.SpringAnimator;

import java.util.ArrayList;

import org.velreren.share.bean.ShareParams;

public class SharePopWindow implements View.OnClickListener, ShareHandlers.ShareListener {
//== Fields

    private View contentView;
    private GridView gridView;
    private ArrayAdapter<ShareItem> adapter;
    private TextView titleView;
    private ImageView cancelView;

    /**
     * Stays null until initDialog runs, and is then reused by every later show.
     */
    private Dialog dialog;
    private Context context;

    private SpringAnimator springAnimator;

    private ArrayList<ShareItem> items;
    private ShareHandlers.ShareHandler shareHandler;
    private ShareParams params;

//== Public Methods

    public void show(Activity context, ShareParams params) {
        // These are set before the controller starts, since the callbacks it triggers read these
        // fields.
        this.params = params;
        this.context = context;
        // A new controller is created on each call, and the dialog listeners read this field when
        // they fire, so they reach the latest controller.
        shareHandler = new ShareController(this);
        shareHandler.shareFromActivity(context, params);
    }

    @Override
    public void onShareSucceeded(Context context, ShareParams param) {
        showDialogSafely(context, param);
    }

    @Override
    public void onShareStart() {
        showShareList();
    }

    @Override
    public void onShareFailed(Activity activity, ShareParams param, String error) {
        showTipDialog(activity, param, error);
    }

    public void showIfAllowed() {
        // The flag is cleared first and set again only if the dialog was shown, so it stays false
        // when there is no dialog or the context is not a live Activity.
        ShareHelper.setShareInProgress(false);
        if (dialog != null && isActivityAlive(context instanceof Activity ? (Activity) context : null)) {
            dialog.show();
            ShareHelper.setShareInProgress(true);
        }
    }

    @Override
    public void onShareComplete() {
        dismissDialog();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ShareResources.IdRes.dialog_cancel) {
            shareHandler.shareFromContext(context, params);
        }
    }

//== Non-Public Methods

    private void initDialog() {
        // Views are inflated only on the first call, so the title set here comes from the params
        // present at that first inflation.
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(ShareResources.LayoutRes.main_player_share_entry, null);
            // This must run before refreshPlatforms, which uses the items, adapter, grid and
            // animator created here.
            initGridView();
            cancelView = (ImageView) contentView.findViewById(ShareResources.IdRes.dialog_cancel);
            titleView = (TextView) contentView.findViewById(ShareResources.IdRes.tex_left_title);
            updateTitle();
            cancelView.setOnClickListener(this);

            contentView.setFocusable(true);
            contentView.setFocusableInTouchMode(true);
        }

        if (dialog == null) {
            dialog = new Dialog(context, ShareResources.StyleRes.AreaChooseDialog);
            dialog.setContentView(contentView);

            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            // Anchors the dialog at the bottom of the screen at full width, over a transparent
            // window background.
            layoutParams.gravity = Gravity.BOTTOM;

            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // On every dismissal, including one from dismissDialog, this stops the grid
                    // animation and then hands control back to the controller.
                    if (springAnimator != null) {
                        springAnimator.stop();
                    }

                    shareHandler.shareDirect(context, params);
                }
            });

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the key release is acted on, so one back press makes one call;
                    // returning false leaves the dialog's normal back handling in place.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        shareHandler.shareWithFallback(context, params);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * 更新分享列表平台
     */
    private void refreshPlatforms() {
        // The list is rebuilt from scratch on each call, and this needs initDialog to have run
        // first.
        items.clear();

        for (String platfrom : shareHandler.getShareImagePaths(context, params)) {
            // Strings that match no case are skipped, and a repeated string adds a second tile.
            switch (platfrom) {
                case "wechat":
                    items.add(new ShareItem("wechat", ShareResources.StringRes.sns_title_weixin_friends, ShareResources.DrawableRes.share_sdk_login_wx));
                    break;
                case "wechat_pyq":
                    items.add(new ShareItem("wechat_pyq", ShareResources.StringRes.sns_title_weixin_friendsquan, ShareResources.DrawableRes.share_sdk_login_pyq));
                    break;
                case "paopao":
                    items.add(new ShareItem("paopao", ShareResources.StringRes.sns_title_paopao, ShareResources.DrawableRes.share_sdk_login_pp));
                    break;
                case "qq":
                    items.add(new ShareItem("qq", ShareResources.StringRes.sns_title_qq, ShareResources.DrawableRes.share_sdk_login_qq));
                    break;
                case "qqzone":
                    items.add(new ShareItem("qqzone", ShareResources.StringRes.sns_title_qzone, ShareResources.DrawableRes.share_sdk_login_qzone));
                    break;
                case "sina":
                    items.add(new ShareItem("sina", ShareResources.StringRes.sns_title_weibo, ShareResources.DrawableRes.share_sdk_login_sina));
                    break;
                case "copylink":
                    items.add(new ShareItem("copylink", ShareResources.StringRes.sns_title_link, ShareResources.DrawableRes.share_sdk_login_link));
                    break;
            }
        }

        final int size = items.size();
        // With fewer than four tiles the column count equals the tile count, so 3 platforms give 3
        // columns; four or more keep the count set by the layout.
        if (size < 4) {
            gridView.setNumColumns(size);
        }
        adapter.notifyDataSetChanged();
        ShareHelper.sendPingback(params, 0);
        springAnimator.start();
        if (ShareDebugUi.shareErrorDialogEnabled) {
            // The cast holds because show only accepts an Activity.
            springAnimator.setupTextView((Activity) context, dialog, contentView.findViewById(ShareResources.IdRes.tex_left_title));
        }
    }

    private void initGridView() {
        gridView = (GridView) contentView.findViewById(ShareResources.IdRes.gv_share);
        items = new ArrayList<>();
        // Resource id 0 is passed because getView inflates its own item layout.
        adapter = new ArrayAdapter<ShareItem>(context, 0, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled views are only rebound, so every field below must be set for each
                // position.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(ShareResources.LayoutRes.main_player_share_item, parent, false);
                }
                ShareItem item = items.get(position);
                TextView tvShareItem = (TextView) convertView.findViewById(ShareResources.IdRes.tv_share_item);
                tvShareItem.setText(item.titleRes);
                tvShareItem.setCompoundDrawablesWithIntrinsicBounds(0, item.iconRes, 0, 0);
                return convertView;
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes the same list the adapter shows, so it gives that
                // tile's platform key.
                String platform = items.get(position).platform;
                shareHandler.shareWithTarget(context, params, platform);
            }
        });

        springAnimator = new SpringAnimator(gridView);
    }

    private void dismissDialog() {
        // Does nothing if the dialog was never built or is already hidden, so no dismiss callback,
        // and hence no shareDirect, follows.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void showShareList() {
        refreshPlatforms();
        DebugLog.log("SNSSharePopWindow", "intent to show share dialog" + params.toString());
    }

    private void updateTitle() {
        // The layout's default title is kept when there is no title view or the params carry an
        // empty title.
        if (titleView != null && !TextUtils.isEmpty(this.params.getDialogTitle())) {
            titleView.setText(this.params.getDialogTitle());
        }
    }

    private void showDialogSafely(Context context, ShareParams params) {
        try {
            // With null input it returns quietly, building and showing nothing.
            if (context == null || params == null) {
                return;
            }

            // When the controller reports the params' platform as available, no dialog is built or
            // shown.
            if (isPlatformSupported(params.getPlatfrom())) {
                return;
            }
            if (dialog == null) {
                initDialog();
            }
            showIfAllowed();
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.log("SNSSharePopWindow", "initDialog exception: " + e.getMessage());
        }
    }

    /**
     * 检测所传平台是否支持.
     *
     * @param platfrom the platfrom
     * @return true, if is platform supported
     */
    private boolean isPlatformSupported(String platfrom) {
        return shareHandler.checkShareAvailable(context, params, platfrom);
    }

    private void showTipDialog(final Activity activity, ShareParams params, String error) {
        ShareDebugUi.showErrorDialog(activity, params, error, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // When the error dialog closes, the controller is initialised again with the same
                // Activity.
                shareHandler.initialize(activity);
            }
        });
    }

    private boolean isActivityAlive(Activity activity) {
        // isDestroyed exists only from API 17, so older devices check just isFinishing; a null
        // Activity, as when context is not an Activity, counts as not alive.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                ? (activity != null && !activity.isFinishing() && !activity.isDestroyed())
                : (activity != null && !activity.isFinishing());
    }

//== Inner Classes

    private class ShareItem {
        /**
         * The platform key is passed to shareWithTarget on a tap, while titleRes and iconRes are
         * the resource ids for the tile's label and top icon.
         */
        String platform;
        int titleRes;
        int iconRes;

        ShareItem(String platform, int titleRes, int iconRes) {
            this.platform = platform;
            this.titleRes = titleRes;
            this.iconRes = iconRes;
        }
    }
}
