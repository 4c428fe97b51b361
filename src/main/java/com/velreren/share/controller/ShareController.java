/*
 * Runs one share session for a ShareListener view. shareFromActivity checks the in-progress guard
 * and the network, can route the params through a debug dialog, and then calls dispatchShare.
 * dispatchShare validates the params in debug mode, builds the platform list and signals the view.
 * A chosen platform is shared through checkShareAvailable or shareWithTarget, both of which go
 * through PlatformFactory. shareFromContext and shareWithFallback record success or failure with
 * pingback types 2 and 3. shareDirect closes the session, sends type 4 only when nothing else was
 * recorded, releases listeners and resets the shared flags.
 */
package com.velreren.share.controller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.velreren.share.ShareResources;
import com.velreren.share.callback.ShareHandlers;
import com.velreren.share.debug.DebugLog;
import com.velreren.share.debug.ShareDebugCallback;
import com.velreren.share.debug.ShareDebugUi;
import com.velreren.share.helper.PlatformFilter;
import com.velreren.share.helper.ShareHelper;
import com.velreren.share.model.ShareResultHandler;
import com.velreren.share.model.platform.AbsSharePlatform;
import com.velreren.share.model.platform.PlatformFactory;
import com.velreren.share.toast.ToastUtils;
import com.velreren.share.util.NetworkType;
import com.velreren.share.util.NetworkUtils;
import com.velreren.share.util.ShareUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.velreren.share.bean.ShareParams;

public class ShareController implements ShareHandlers.ShareHandler {
    
    private ShareHandlers.ShareListener view;
    /**
     * Set by checkShareAvailable: true once a non-empty platform name arrives. While true,
     * dispatchShare does not call view.onShareStart.
     */
    private boolean platformChosen;
    /**
     * Together with shareFailed and itemClicked, this records what happened in the current session
     * so shareDirect can tell whether to send the type 4 pingback. All three are cleared by
     * dispatchShare and shareDirect.
     */
    private boolean shareSucceeded;
    private boolean shareFailed;
    private boolean itemClicked;
    /**
     * Holds the list returned by params.getOrderPlatfroms(), with the defaults appended to it when
     * it is empty. Stays null until dispatchShare runs.
     */
    private List<String> platforms;
    /**
     * Last message written by the validation helpers; dispatchShare passes it to
     * view.onShareFailed.
     */
    private String errorMessage;

    public ShareController(ShareHandlers.ShareListener view) {
        this.view = view;
    }

    @Override
    public void initialize(Context context) {
        // Only finishes anything when ShareHelper's finish-on-share flag is set, and then the
        // context must be an Activity.
        ShareHelper.finishIfNeeded(context);
    }

    @Override
    public void shareFromActivity(final Activity activity, final ShareParams params) {
        // A second call while a share is running does nothing; shareDirect clears the flag.
        if (ShareHelper.isShareInProgress()) {
            return;
        }

        prepareParams(params);

        // With no network the user sees a toast and the flow stops before any platform list is
        // built or the view is signalled.
        NetworkType networkType = NetworkUtils.getSimplifiedNetworkType(activity);
        if (networkType == NetworkType.OFF) {
            ToastUtils.showToast(activity.getString(ShareResources.StringRes.sns_net_error));
            ShareHelper.finishIfNeeded(activity);
            return;
        }

        // In debug mode, dispatch waits for the dialog callback and uses the params it hands back,
        // which may have been edited; otherwise dispatch runs at once.
        if (ShareDebugUi.shareDebugEnabled) {
            ShareDebugUi.showDebugDialog(activity, params, new ShareDebugCallback() {
                @Override
                public void onDebugParamsChanged(ShareParams params) {
                    dispatchShare(activity, params);
                }
            });
        } else {
            dispatchShare(activity, params);
        }
    }

    /**
     * Hook for preparing the params before sharing; currently does nothing.
     * @param params share parameters to prepare
     */
    private void prepareParams(ShareParams params) {
    }

    /**
     * Validation only runs when debug logging is on. Outside debug mode, invalid params reach the
     * view unchecked.
     */
    private void dispatchShare(final Activity activity, ShareParams params) {
        // In debug mode, invalid params are reported instead of shared.
        if (DebugLog.isDebugEnabled() && isInvalid(params)) {
            view.onShareFailed(activity, params, errorMessage);
            return;
        }

        // Fall back to the default platform list.
        platforms = params.getOrderPlatfroms();
        // An empty order list gets the defaults: "paopao" first when isShowPaopao is true, then
        // six fixed keys. For example, with paopao on the list ends with 7 entries. A non-empty
        // list is used as given.
        if (platforms.size() == 0) {
            if (params.isShowPaopao()) {
                platforms.add("paopao");
            }
            addPlatforms("wechat", "wechat_pyq", "qq", "qqzone", "sina", "copylink");
        }

        // Called on every path that gets past validation, and before onShareStart.
        view.onShareSucceeded(activity, params);

        // A platform already picked via checkShareAvailable means the start signal is skipped.
        if (!platformChosen) {
            view.onShareStart();
        }

        // Resetting here keeps outcomes from an earlier session from suppressing the type 4
        // pingback in shareDirect.
        shareSucceeded = false;
        shareFailed = false;
        itemClicked = false;
    }

    @Override
    public boolean checkShareAvailable(Context context, ShareParams params, String platformName) {
        // An empty name clears platformChosen, so the next dispatchShare will call onShareStart
        // again.
        if (TextUtils.isEmpty(platformName)) {
            platformChosen = false;
            return false;
        }

        platformChosen = true;
        boolean isQqInstalled = ShareUtils.isQqInstalled(context);
        boolean isSinaInstalled = ShareUtils.isWeiboInstalled(context);

        // A missing app is reported and treated as handled, so true is returned even though
        // nothing was shared.
        if (("qq".equals(platformName) || "qqzone".equals(platformName)) && !isQqInstalled) {
            ToastUtils.showToast(context.getString(ShareResources.StringRes.sns_need_install_qq));
            ShareHelper.finishIfNeeded(context);
            return true;
        } else if ("sina".equals(platformName) && !isSinaInstalled) {
            ToastUtils.showToast(context.getString(ShareResources.StringRes.sns_need_install_weibo));
            ShareHelper.finishIfNeeded(context);
            return true;
        } else {
            executeShareAction(context, params, platformName);
            // platformChosen is true at this point, so a share attempt always reports true.
            return platformChosen;
        }
    }

    /**
     * When the factory returns null nothing is shared, but both branches still finish the activity
     * if the flag asks for it.
     */
    private void executeShareAction(Context context, ShareParams params, String platformName) {
        AbsSharePlatform sharePlatform = PlatformFactory.create(context, params, platformName);
        if (sharePlatform == null) {
            ShareHelper.finishIfNeeded(context);
        } else {
            sharePlatform.share(context, params);
            ShareHelper.finishIfNeeded(context);
        }
    }

    @Override
    public void shareWithTarget(Context context, ShareParams params, String targetName) {
        // Set before the network check, so shareDirect skips the type 4 pingback even when this
        // share stops for lack of network.
        itemClicked = true;
        NetworkType networkType = NetworkUtils.getSimplifiedNetworkType(context);
        if (networkType == NetworkType.OFF) {
            ToastUtils.showToast(context.getString(ShareResources.StringRes.sns_net_error));
            // The view is told the share is complete even on network failure, but the item-click
            // listener is not notified.
            view.onShareComplete();
            return;
        }
        executeShareAction(context, params, targetName);
        view.onShareComplete();
        notifyItemClick(targetName);
    }

    /**
     * The item-click listener fires at most once and is cleared right after firing.
     */
    private void notifyItemClick(String targetName) {
        ShareResultHandler shareResultHandler = ShareResultHandler.getInstance();
        if (shareResultHandler.getItemClickListener() != null) {
            shareResultHandler.getItemClickListener().onShareItemClick(targetName);
            ShareResultHandler.getInstance().setItemClickListener(null);
        }
    }

    @Override
    public void shareFromContext(Context context, ShareParams params) {
        // Marks success so shareDirect does not also send the type 4 pingback.
        shareSucceeded = true;
        ShareHelper.sendPingback(params, 2);
        view.onShareComplete();
        ShareHelper.finishIfNeeded(context);
    }

    @Override
    public void shareDirect(Context context, ShareParams params) {
        // Type 4 is sent only when the session ends with no success, failure or item click
        // recorded.
        if (!shareFailed && !shareSucceeded && !itemClicked) {
            ShareHelper.sendPingback(params, 4);
            ShareHelper.finishIfNeeded(context);
        }

        // notifyDismiss must run before itemClicked is reset, because it reads that flag.
        ShareHelper.setShareInProgress(false);
        notifyDismiss();
        shareSucceeded = false;
        shareFailed = false;
        itemClicked = false;
    }

    private void notifyDismiss() {
        ShareResultHandler shareResultHandler = ShareResultHandler.getInstance();
        if (shareResultHandler.getDismissListener() != null) {
            shareResultHandler.getDismissListener().onDismiss();
            shareResultHandler.setDismissListener(null);
        }
        // The result and item-click listeners are dropped only when no item was clicked; after a
        // click they stay registered.
        if (!itemClicked) {
            shareResultHandler.setResultListener(null);
            shareResultHandler.setItemClickListener(null);
        }
    }

    @Override
    public void shareWithFallback(Context context, ShareParams params) {
        // Marks failure so shareDirect skips type 4.
        shareFailed = true;
        ShareHelper.sendPingback(params, 3);
        ShareHelper.finishIfNeeded(context);
    }

    @Override
    public List<String> getShareImagePaths(Context context, ShareParams params) {
        // Relies on dispatchShare having filled platforms first.
        return PlatformFilter.filterPlatforms(context, params.isCheckWechat(), platforms);
    }

    /**
     * Creates the list when needed and appends the keys in the given order; duplicates are kept.
     */
    private void addPlatforms(String... ops) {
        if (platforms == null) {
            platforms = new ArrayList<>();
        }
        platforms.addAll(Arrays.asList(ops));
    }

    private boolean isInvalid(ShareParams params) {
        return !validateParams(params);
    }

    /**
     * video and webpage need an http url and an imgUrl that is empty or http. image and gif need a
     * local imgUrl that exists. Any other type passes. For example, type "image" with an imgUrl
     * beginning "http" fails with the not-a-local-path message.
     */
    private boolean validateParams(ShareParams params) {
        if ("video".equals(params.getShareType()) || "webpage".equals(params.getShareType())) {
            if (TextUtils.isEmpty(params.getUrl())) {
                errorMessage = "视频或网页分享，url字段不能为空";
                return false;
            }

            // The url is trimmed before the check, so leading spaces are ignored; "https" passes
            // because it starts with "http".
            if (!params.getUrl().trim().startsWith("http")) {
                errorMessage = "传入的url字段必须为网络地址";
                return false;
            }

            return ShareUtils.isEmptyOrHttpUrl(params.getImgUrl()) ? true : setErrorMessage("视频或网页分享，bitmapUrl字段必须为网络地址");
        } else if ("image".equals(params.getShareType())) {
            return validateField(params.getImgUrl(), "截图分享", "imgUrl");
        } else if ("gif".equals(params.getShareType())) {
            return validateField(params.getImgUrl(), "截GIF分享", "imgUrl");
        } else {
            return true;
        }
    }

    /**
     * Returning false lets a caller set the message and fail in one expression.
     */
    private boolean setErrorMessage(String message) {
        errorMessage = message;
        return false;
    }

    /**
     * Checks run in order: empty, then network address, then file existence. Each message is built
     * as prefix + fieldName + a fixed suffix.
     */
    private boolean validateField(String path, String prefix, String fieldName) {
        if (TextUtils.isEmpty(path)) {
            return setErrorMessage(prefix + fieldName + "字段不能为空");
        } else if (path.trim().startsWith("http")) {
            return setErrorMessage(prefix + fieldName + "地址必须为本地地址，不能为网络地址");
        } else if (ShareUtils.isFileExists(path)) {
            return true;
        } else {
            return setErrorMessage(prefix + fieldName + "地址找不到文件");
        }
    }
}
