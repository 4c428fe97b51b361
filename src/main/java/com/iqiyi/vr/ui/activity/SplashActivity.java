/*
 * Startup screen that makes the user accept a privacy policy, when needed, before moving on to
 * WelcomeActivity. onCreate either finishes a brought-to-front relaunch at once or restores and
 * posts startup statistics. initData starts TV API initialisation on a background task, whose
 * result returns through onTaskFinish, and may start a resource extraction task. initEvent builds
 * the PrivacyManager and posts one delayed message; its handler either shows one of three policy
 * dialogs or goes straight on. Refusing a dialog and confirming the reminder loop between two
 * dialogs until the user agrees, and onTaskFinish reads the privacyManager and noPrivacyNeeded
 * values that initEvent sets.
 */
package com.iqiyi.vr.ui.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.app.VRApplicationController;
import com.iqiyi.vr.common.download.UrlDownloadManager;
import com.iqiyi.vr.common.task.Task2;
import com.iqiyi.vr.common.h5.webview.view.ProgressBarWebView;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.common.shareprefs.SharedPrefsHelper;
import com.iqiyi.vr.common.view.dialog.CommonAlertDialog;
import com.iqiyi.vr.services.ServiceProvider;
import com.iqiyi.vr.services.statistics.StatisticWorker;
import com.iqiyi.vr.systemservice.SystemInfo;
import com.iqiyi.vr.tvapi.wrapper.api.MainApiImpl;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;
import com.iqiyi.vr.tvapi.wrapper.service.HardwareSelfCheckApi;
import com.iqiyi.vr.ui.activity.webview.LinkWebView;
import com.iqiyi.vr.ui.features.other.ThreadTaskManager;
import com.iqiyi.vr.ui.features.privacy.HtmlUtils;
import com.iqiyi.vr.ui.features.privacy.policy.PrivacyManager;
import com.iqiyi.vr.ui.statistic.StatisticKeys;
import com.iqiyi.vr.utils.DisplayUtils;
import com.iqiyi.vr.utils.NetworkUtil;
import com.iqiyi.vr.utils.compressUtils.CompressUtils;

import java.io.File;
import java.util.concurrent.Callable;

public class SplashActivity extends BaseActivity implements Task2.TaskCallback {

    /**
     * Message codes for messageHandler. scheduleNextStep posts exactly one of them, and
     * handleMessage maps each to a dialog or to goToWelcome.
     */
    private static final int MSG_PRIVACY = 10000001;
    private static final int MSG_PRIVACY_LOCAL = 10000002;
    private static final int MSG_PRIVACY_CHANGED = 10000003;
    private static final int MSG_START_NEXT = 10000004;

    private PrivacyManager privacyManager;
    /**
     * Set to true only in scheduleNextStep when no agreement is needed, then passed to
     * updatePolicyVersion in onTaskFinish.
     */
    private boolean noPrivacyNeeded;
    /**
     * Kept so that showPrivacyDialog can refuse to build a second dialog while this one is
     * showing.
     */
    private CommonAlertDialog privacyDialog;
    /**
     * True only for an instance that finishes straight from onCreate. initData and initEvent
     * return early when it is set.
     */
    private boolean isRedirecting = false;

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_PRIVACY) { // 在线状态下 弹窗显示用户协议
                Logger.verbose(tag, "msg.what == MSG_PRIVACY");
                showPrivacyDialog("http://www.vendor.example/policies/vr_privacy.html", true);
            } else if (msg.what == MSG_PRIVACY_LOCAL) { // 离线状态下 弹窗显示用户协议
                Logger.verbose(tag, "msg.what == MSG_PRIVACY_LOCAL");
                showPrivacyDialog("file:///android_asset/privacy/privacy.html", true);
            } else if (msg.what == MSG_PRIVACY_CHANGED) {
                Logger.verbose(tag, "msg.what == MSG_PRIVACY_CHANGED");
                showPrivacyDialog("http://www.vendor.example/policies/vr_privacy/update.html", false);
            } else if (msg.what == MSG_START_NEXT) {
                Logger.verbose(tag, "msg.what == MSG_START_NEXT");
                goToWelcome();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        int flags = intent.getFlags();
        // When the task is only being brought to the front, this second splash instance finishes
        // at once. isRedirecting makes initData and initEvent skip their work for it.
        if ((flags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            super.onCreate(savedInstanceState);
            isRedirecting = true;
            finish();
            return;
        }
        isRedirecting = false;
        // initStatistics runs before super.onCreate, so pending reports are restored and the
        // startup-day value is posted before the base class's creation steps run.
        initStatistics();
        super.onCreate(savedInstanceState);
        Logger.info("SplashActivity", "SplashActivity.onCreate");
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (isRedirecting) {
            return;
        }
        // The check level is captured in a final local so the background task can test it again
        // once the API is ready.
        final HardwareSelfCheckApi checkApi = MainApiImpl.getInstance().getHardwareSelfCheckApi();
        final int status = checkApi.getCheckLevel(getBaseContext());

        // Both -2 and -1 mean the self-check failed. The hardware info is collected, but startup
        // still goes on.
        if (status == -2 || status == -1) {
            // 型号为不受支持时，收集硬件信息
            checkApi.getPhoneHardwareInfo(this);
        }

        // Runs on the ThreadTaskManager executor, and this activity is its callback, so the
        // returned init status arrives in onTaskFinish. The online check runs only when initialize
        // returned 0 and the local check had failed.
        Task2 apiInitTask = new Task2("api init", new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                int apiStatus = MainApiImpl.getInstance().initialize(3);
                MainApiImpl.getInstance().getSystemInfoApi().init();
                Logger.info(tag, " TV API initialize status = " + apiStatus);

                if (apiStatus == 0) {
                    // 未能通过检测时，进行在线检测
                    if (status == -2 || status == -1) {
                        checkApi.checkOnline();
                    }
                }

                return apiStatus;
            }
        }, 0, this);
        ThreadTaskManager.getInstance().getTaskExecutor().execute(apiInitTask);
        UrlDownloadManager.getInstance().init();

        // Extraction needs the external "Resources" directory. If getExternalFilesDir returns
        // null, nothing is extracted. Any exception here is logged and not rethrown, so startup
        // continues.
        try {
            if (getExternalFilesDir("Resources") != null) {
                String versionStr = SharedPrefsHelper.getString(getApplicationContext(), "DeCompressAssetBundleVersion", "");
                String versionFilePath = getExternalFilesDir("Resources").getAbsolutePath() + "/" + SystemInfo.getInstance().getLiteAppVersion() + "/" + "res";
                File versionFile = new File(versionFilePath);
                Logger.info("=======start call decompress=========", "version str = " + versionStr + "  sys version = " + SystemInfo.getInstance().getLiteAppVersion()
                        + " versionFile exists= " + versionFile.exists() + " isDirextory =" + versionFile.isDirectory());
                // Extraction runs when no version is stored, when the stored version differs from
                // the current lite app version, or when Resources/<version>/res is missing or is
                // not a directory. For example, a stored "1.2" against a current "1.3" triggers
                // extraction even though the directory exists.
                if (versionStr.isEmpty() || !versionStr.contentEquals(SystemInfo.getInstance().getLiteAppVersion()) || !versionFile.exists() || !versionFile.isDirectory()) {
                    Task2 DecompressTask = new Task2("DecompressAssetbundle", new Callable<Object>() {
                        @Override
                        public Object call() throws Exception {
                            try {
                                Logger.info("===========start decompress=============", "");
                                long decomStart = System.currentTimeMillis();
                                CompressUtils compressUtils = new CompressUtils(getApplicationContext());
                                compressUtils.extractResources();
                                long decpmendtime = System.currentTimeMillis() - decomStart;
                                Logger.info("============decompress time===========", decpmendtime + "");
                                // The version is stored only after extractResources returns
                                // without throwing, so a failed extraction is tried again on the
                                // next launch.
                                SharedPrefsHelper.setString(getApplicationContext(), "DeCompressAssetBundleVersion", SystemInfo.getInstance().getLiteAppVersion());
                            } catch (Exception e) {
                                Logger.error("===========decompress exception===========", e.getMessage());
                            }
                            return 0;
                        }
                    }, 0, new Task2.TaskCallback() {
                        @Override
                        public void onTaskFinish(boolean taskSucceed, Object taskReturn) {
                        }
                    });
                    // This task goes to taskManager, not to the ThreadTaskManager executor used
                    // for the API task.
                    taskManager.execute(DecompressTask);
                }
            }
        } catch (Exception e) {
            Logger.error("SplashActivity.Exception===\n", e.getMessage());
        }
    }

    @Override
    public void initView(View view) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void onTaskFinish(boolean taskSucceed, Object taskReturn) {
        Logger.verbose(tag, "api init taskSucceed: " + taskSucceed + ", taskReturn: " + taskReturn + ", isFinishing(): " + isFinishing());
        if (taskReturn == null) {
            return;
        }

        int status;
        try {
            status = Integer.parseInt(String.valueOf(taskReturn));
        } catch (Exception e) {
            e.printStackTrace();
            status = 1;
        }

        // The policy version is read only when init returned 0. It is handed to the manager only
        // when the read returns 0, together with whether agreement was already satisfied.
        if (status == 0) {
            // 获取隐私协议版本
            QiyiVideo.qv_privacy_protection qvPrivacyProtection = new QiyiVideo.qv_privacy_protection();
            int ret = QiyiVideo.getInstance().qvGetPrivacyProtection(qvPrivacyProtection);
            Logger.verbose(tag, "qvGetPrivacyProtection status: " + ret + ", version: " + qvPrivacyProtection.updated);
            if (ret == 0) {
                privacyManager.updatePolicyVersion(qvPrivacyProtection.updated, noPrivacyNeeded);
            }
        }
    }

    @Override
    public void initEvent() {
        if (isRedirecting) {
            return;
        }
        privacyManager = new PrivacyManager(getApplicationContext());
        scheduleNextStep();
    }

    /**
     * Picks exactly one message. On first launch it picks MSG_PRIVACY with network or
     * MSG_PRIVACY_LOCAL without. Otherwise, if the policy needs renewed agreement, it picks
     * MSG_PRIVACY_CHANGED. Otherwise it sets noPrivacyNeeded and picks MSG_START_NEXT. The message
     * is delivered after 360 ms.
     */
    private void scheduleNextStep() {
        int message;
        if (privacyManager.isFirstLaunch()) { // 用户未同意隐私协议
            message = NetworkUtil.isNetworkAvailable() ? MSG_PRIVACY : MSG_PRIVACY_LOCAL;
        } else if (privacyManager.needsPolicyAgreement()) { // 隐私协议已更新
            message = MSG_PRIVACY_CHANGED;
        } else { // 隐私协议已经同意
            noPrivacyNeeded = true;
            message = MSG_START_NEXT;
        }
        messageHandler.sendEmptyMessageDelayed(message, 360L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing every pending message stops a delayed message from opening a dialog or starting
        // WelcomeActivity after destruction.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public String getPageName() {
        return StatisticKeys.PageKeys.automation;
    }

    /**
     * Persists and restores pending statistics and posts the refreshed startup-day count, as a
     * string, with the key "4".
     */
    private void initStatistics(){
        ServiceProvider.getInstance().getReporter().persistPending();
        ServiceProvider.getInstance().getReporter().postBody("4",
                String.valueOf(((VRApplicationController)VRApplicationController.getInstance()).refreshStartupDays()));
        Logger.verbose(tag, "reStoreStatisticsEntrysFromSql before");
        StatisticWorker.getInstance().restorePending();
    }

    /**
     * Finishing after the start keeps the splash out of the back stack.
     */
    private void goToWelcome() {
        goToActivity(WelcomeActivity.class);
        finish();
    }

    /**
     * Returns without showing when the activity is finishing or a dialog is already up, so
     * repeated calls cannot stack dialogs. The dialog cannot be cancelled, so only its buttons
     * close it. The positive button is the refusal and the neutral button the acceptance.
     */
    private void showPrivacyDialog(final String targetUrl, final boolean agreement) {
        if (isFinishing() || privacyDialog != null && privacyDialog.isShowing()) {
            return;
        }

        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);

        View view = createWebView(targetUrl);
        builder.setCustomView(view);
        builder.setTitle(agreement ? "用户协议与隐私保护" : "隐私政策更新提示")
                .setPositiveButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ServiceProvider.getInstance().getReporter().postEvent("common_pg",
                                "agreement",
                                "disagree", "", "", "");
                        // The reminder receives the same URL and mode so that it can rebuild this
                        // same dialog.
                        showPrivacyReminder(targetUrl, agreement);
                        dialog.dismiss();
                    }
                })
                .setNeutralButton("同意并继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ServiceProvider.getInstance().getReporter().postEvent("common_pg",
                                "agreement",
                                "agree", "", "", "");
                        // Accepting starts WelcomeActivity and records agreement for the mode this
                        // dialog was opened in.
                        goToWelcome();
                        privacyManager.recordAgreement(agreement);
                        dialog.dismiss();
                    }
                });
        privacyDialog = builder.create();
        privacyDialog.setCanceledOnTouchOutside(false);
        privacyDialog.setCancelable(false);
        privacyDialog.show();
    }

    /**
     * Shown after a refusal. Its only button reopens the policy dialog, so the user cycles between
     * the two dialogs until accepting. In agreement mode the text names two documents; in update
     * mode it names only the privacy policy.
     */
    private void showPrivacyReminder(final String targetUrl, final boolean agreement) {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);

        String content = agreement
                ? "您需同意<a href=\"ui.features.privacy.PrivacyActivity\">《示例影视用户网络服务使用协议》</a>、<a href=\"ui.features.privacy.PrivacyActivity2\">《示例影视隐私政策》</a>后方可使用我们的App"
                : "您需同意<a href=\"ui.features.privacy.PrivacyActivity2\">《示例影视隐私政策》</a>后方可使用我们的App";
        View privacyTextView = createPrivacyTextView(content);
        // If the text view could not be built, the reminder shows only its title and button.
        if (privacyTextView != null) {
            builder.setCustomView(privacyTextView);
        }

        builder.setTitle("温馨提示")
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ServiceProvider.getInstance().getReporter().postEvent("common_pg",
                                "agreement_2",
                                "getIt", "", "", "");
                        // The old policy dialog was already dismissed when the user refused, so
                        // isShowing is false and showPrivacyDialog builds a new one.
                        showPrivacyDialog(targetUrl, agreement);
                        dialog.dismiss();
                    }
                });
        CommonAlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * The web view fills the dialog width at a fixed 253 dp height and is wrapped in a FrameLayout
     * that serves as the dialog's custom view.
     */
    private View createWebView(String targetUrl) {
        ProgressBarWebView webView = new LinkWebView(this);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtils.dp2px(this, 253.0F)));
        webView.loadUrl(targetUrl);
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.addView(webView);
        return frameLayout;
    }

    /**
     * Returns null on any failure. The error is logged only when the exception message contains
     * "webview".
     */
    private View createPrivacyTextView(String content) {
        View view = null;
        try {
            view = LayoutInflater.from(this).inflate(R.layout.item_dlg_privacy, null);
            HtmlUtils.setHtmlText(this, (TextView) view.findViewById(R.id.privacy_msg), content);
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains("webview")) {
                Logger.error(tag, "getTextView --- webview inflate textview exception");
            }
            view = null;
        }
        return view;
    }

}
