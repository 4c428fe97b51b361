/*
 * A developer test screen where each button tries out one shared feature: image loading, the task
 * pool, the common alert dialog, login, video playback, topic detail, URL download, push
 * notification or a forced crash. initView puts the views into fields. initEvent relies on those
 * fields being filled, because it registers this activity as their click listener, and onClick
 * then sends each view id to one private method. When the screen is opened from Unity, initData
 * keeps an ActivityClosedMessageToUnity helper, and closing by back or by the close button tells
 * it once.
 */
package com.iqiyi.vr.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.vr.common.download.DownloadTask;
import com.iqiyi.vr.common.download.UrlDownloadManager;
import com.iqiyi.vr.common.task.Task2;
import com.iqiyi.vr.common.image.ImageLoadHelper;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.common.passport.PassportManager;
import com.iqiyi.vr.common.view.RefreshView;
import com.iqiyi.vr.common.view.dialog.CommonAlertDialog;
import com.iqiyi.vr.tvapi.videoplay.VideoInputData;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractNormal;
import com.iqiyi.vr.ui.activity.helper.ActivityClosedMessageToUnity;
import com.iqiyi.vr.ui.activity.helper.FromUnityParam;
import com.iqiyi.vr.ui.features.topicdetail.RatioImageView;
import com.iqiyi.vr.ui.features.topicdetail.TopicDetailActivity;
import com.velreren.vr.device.DeviceUtils;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;

import java.util.concurrent.Callable;

public class TestActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The full class name, used both as the log tag and as the value getPageName returns.
     */
    private final String TAG_NAME = getClass().getName();

    private RefreshView refreshView;
    private LinearLayout contentLayout;
    private TextView imageButton;
    private TextView threadPoolButton;
    private TextView alertDialogButton;
    private RelativeLayout rootLayout;
    private TextView passportButton;
    private TextView cinemaButton;
    private TextView closeSelfButton;
    private TextView pushMessageButton;
    /**
     * Set in initData and set to null after the first close notice, so Unity gets at most one
     * notice per instance.
     */
    private ActivityClosedMessageToUnity unityHelper = null;
    private View crashButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test;
    }


    @Override
    public void initData(Bundle bundle) {
        unityHelper = new ActivityClosedMessageToUnity();
        // parseAndStoreUnityParams reads the launch parameters; if it returns null, no progress is
        // shown.
        FromUnityParam param = unityHelper.parseAndStoreUnityParams(this);
        if (param != null) {
            showProgress(param.nativePanelParam);
        }
    }

    /**
     * Built by the first start click and kept afterwards, so later start clicks call start on the
     * same task instead of making a new one.
     */
    private DownloadTask downloadTask = null;

    @Override
    public void initView(View view) {
        refreshView = (RefreshView) findViewById(R.id.test_refresh_view);
        contentLayout = (LinearLayout) findViewById(R.id.test_linear_layout);
        imageButton = (TextView) findViewById(R.id.test_image);
        threadPoolButton = (TextView) findViewById(R.id.test_threadpool);
        alertDialogButton = (TextView) findViewById(R.id.test_alertDialog);
        rootLayout = (RelativeLayout) findViewById(R.id.test_layout);
        passportButton = (TextView) findViewById(R.id.test_passport);
        cinemaButton = (TextView) findViewById(R.id.test_tocinema);
        closeSelfButton = (TextView) findViewById(R.id.test_closeself);
        pushMessageButton = (TextView)(findViewById(R.id.test_showPushMessage));
        crashButton = findViewById(R.id.test_crash);
    }

    @Override
    public void initEvent() {
        imageButton.setOnClickListener(this);
        threadPoolButton.setOnClickListener(this);

        refreshView.setOnPullToRefreshListener(new RefreshView.OnPullToRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                // Pull-down reloads nothing: the toast only confirms the callback fired, and the
                // two finish calls end both the refresh and the load-more states at once.
                Toast.makeText(TestActivity.this, "onPullDownToRefresh", Toast.LENGTH_SHORT).show();
                refreshView.finishRefresh();
                refreshView.finishLoadMore();
            }

            @Override
            public void onPullUpToRefresh(View view) {
                Toast.makeText(TestActivity.this, "onPullUpToRefresh", Toast.LENGTH_SHORT).show();
                // Adding a view that already has a parent throws IllegalStateException, so the
                // footer view is attached only on the first call and later calls reuse it.
                if (view.getParent()==null){
                    contentLayout.addView(view);
                }
            }

            @Override
            public void onNoMoreData(View view) {
                // Same guard as above, applied to the no-more-data view.
                if (view.getParent()==null){
                    contentLayout.addView(view);
                }
            }
        });

        alertDialogButton.setOnClickListener(this);
        passportButton.setOnClickListener(this);
        cinemaButton.setOnClickListener(this);
        closeSelfButton.setOnClickListener(this);
        pushMessageButton.setOnClickListener(this);
        // These buttons have no fields; they are looked up only to attach the listener.
        findViewById(R.id.test_download_start).setOnClickListener(this);
        findViewById(R.id.test_download_pause).setOnClickListener(this);
        findViewById(R.id.test_topic_detail).setOnClickListener(this);
        crashButton.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        refreshView = null;
        contentLayout = null;
        imageButton = null;
        threadPoolButton = null;
        alertDialogButton = null;
        rootLayout = null;
        passportButton = null;
        cinemaButton = null;
    }

    @Override
    public void onBackPressed(){
        if (unityHelper != null) {
            unityHelper.notifyToUnityWhenActivityClosed(this);
            unityHelper = null;
        }
    }

    @Override
    public void onClick(View view) {
        // Each case maps one button id from the layout given by getLayoutId to its test method.
        switch (view.getId()) {
            case R.id.test_image: {
                showImage();
            }
            break;
            case R.id.test_threadpool: {
                runThreadPoolTest();
            }
            break;
            case R.id.test_alertDialog: {
                showAlertDialog();
            }
            break;
            case R.id.test_passport: {
                login();
            }
            break;
            case R.id.test_tocinema: {
                playAlbum();
            }
            break;
            case R.id.test_topic_detail: {
                openTopicDetail();
            }
            break;
            case R.id.test_closeself: {
                // Setting the helper to null after notifying stops onBackPressed from sending a
                // second notice before finish takes effect.
                if (unityHelper != null) {
                    unityHelper.notifyToUnityWhenActivityClosed(this);
                    unityHelper = null;
                }
                finish();
            }
            break;
            case R.id.test_crash: {
                // A deliberate uncaught exception for testing crash handling; no break is needed
                // because the throw leaves the switch.
                throw new RuntimeException("test crash");
            }
            case R.id.test_download_start: {
                startDownload();
            }
            break;

            case R.id.test_download_pause: {
                pauseDownload();
            }
            break;
            case R.id.test_showPushMessage:{
                // A fixed sample payload, with a nested exinfo object holding target page, version
                // and category fields, passed as is to DeviceUtils.pushNotification.
                String testMessage = "{\"message\":{\"content\":\"content\",\"id\":\"171013117600015361\",\"title\":\"title\",\"exinfo\":{\"target_page\":5,\"min_version\":\"02.10.00\",\"target_tab\":0,\"selected_episdoe\":-1,\"support_category\":\"CB/CK\",\"content\":\"inner content\",\"qpid\":400091600}}}";
                DeviceUtils.pushNotification(testMessage);
            }
        }
    }

    private void showImage() {
        // Each click makes and appends a new image view, so repeated clicks stack images in the
        // content layout.
        RatioImageView imageView = new RatioImageView(this);
        ImageLoadHelper.ImageRequest imageRequest = new ImageLoadHelper.ImageRequest(
                this,
                "https://ss2.baidu.com/6ONYsjip0QIZ8tyhnq/it/u=1743391325,2469727869&fm=173&s=561717640E2576078CAFDDC6030070A0&w=550&h=412&img.JPEG",
                imageView, 0, 0, null,
                ImageLoadHelper.TransformType.RoundConor,
                ImageLoadHelper.PicLayout.Default);
        ImageLoadHelper.load(imageRequest);
        contentLayout.addView(imageView);
    }

    private void runThreadPoolTest() {
        // The Callable returns a fixed string, and the callback receives it as ret and shows it in
        // the log and a toast.
        Task2 task = new Task2(
                "threadpool test",
                new Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        return "TestActivity::TestThreadPool";
                    }
                },
                0,
                new Task2.TaskCallback() {
                    @Override
                    public void onTaskFinish(boolean isSuccess, Object ret) {
                        Logger.debug(TAG_NAME, "taskSucceed: " + isSuccess);
                        Logger.debug(TAG_NAME, ret.toString());
                        Toast.makeText(TestActivity.this, ret.toString(), Toast.LENGTH_SHORT).show();
                    }
                });
        // taskManager is inherited and runs the task that was built above.
        taskManager.addTask(task);
    }

    private void showAlertDialog() {
        // The anonymous listeners below capture builder, so it must stay effectively final.
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
        builder.setMessage("message").setTitle("title").setPositiveButton("Positive", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.setTitle("我是 PositiveButton");
            }
        });
        builder.setNeutralButton("Neutral", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.setMessage("我是 NeutralButton");
            }
        });
        builder.setNegativeButton("Negative", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        CommonAlertDialog dialog = builder.create();
        // Neither a touch outside nor the back key cancels this dialog; the negative button
        // dismisses it explicitly.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void login() {
        // A logged-in user is shown in an OK dialog through the user object's toString; otherwise
        // the login flow opens.
        if (PassportSdk.isLoggedIn()) {
            AccountDialogs.showOkDialog((Activity) this, PassportSdk.getCurrentUser().toString(), (DialogInterface.OnDismissListener) null);
        } else {
            PassportManager.toLogin(this);
        }
    }

    private void playAlbum() {
        UiAlbumAbstractNormal albumAbstract = new UiAlbumAbstractNormal();
        // Only qpId is set on the album; VideoInputData wraps it for the inherited playVideo.
        albumAbstract.qpId = 204938601L;
        VideoInputData data = new VideoInputData(albumAbstract);
        playVideo(data);
    }

    private void startDownload() {
        if (downloadTask == null) {
            DownloadTask.Listener listener = new DownloadTask.Listener() {
                // Looked up on the first update and cached, so findViewById runs once per
                // listener.
                private TextView statusView;

                @Override
                public void onUpdate(DownloadTask task) {
                    if (statusView == null) {
                        statusView = (TextView) findViewById(R.id.test_download_status);
                    }
                    statusView.setText(task.getInfo().getStatus().toString() + " " + task.getInfo().getProgress());
                    Log.i("DownloadTest", String.format("speed:%d percent:%f", task.getDownloaded(), task.getInfo().getProgress()));
                }
            };
            // The listener is bound when the task is made; later clicks reuse both the task and
            // this listener.
            downloadTask = UrlDownloadManager.getInstance().createTask("http://cdn.example/game/ljws_PPS_GAME_5.apk", "ljws_PPS_GAME_5.apk", 100L, "", listener);
        }
        // start is called on every click, including when the task already exists.
        downloadTask.start();
    }

    private void pauseDownload() {
        // Before the first start click there is no task, so pause does nothing.
        if (downloadTask != null) {
            downloadTask.pause();
        }
    }

    @Override
    public String getPageName() {
        return TAG_NAME;
    }

    private void openTopicDetail() {
        // goToActivity is inherited and opens the topic detail screen by its class.
        goToActivity(TopicDetailActivity.class);
    }
}
