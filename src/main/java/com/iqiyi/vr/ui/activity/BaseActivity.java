/*
 * A shared base for the app's screens that runs the creation order, the page statistics,
 * background-task callbacks and the path that sends playback or cinema requests onward. onCreate
 * builds the layout, creates the loading dialog and a TaskExecutor keyed by this activity's
 * hashCode, and registers with EventBus. It then reads the unity params and calls the subclass
 * hooks initData, initView and initEvent in that order. playVideoData resolves a video and hands
 * it to playVideoInfo, which opens either VideoPlayActivity or the cinema path. That path,
 * goToCinema and sendToUnity, runs free-space, hardware and device-guide checks before
 * SwitchToUnityActivity starts. The device guide's result comes back through onActivityResult,
 * which calls sendToUnity again.
 */
package com.iqiyi.vr.ui.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSON;
import com.iqiyi.vr.common.image.ImageLoadHelper;
import com.iqiyi.vr.common.task.TaskExecutor;
import com.iqiyi.vr.common.task.TaskResult;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.common.view.CustomToast;
import com.iqiyi.vr.processservice.ProcessService;
import com.iqiyi.vr.services.ServiceProvider;
import com.iqiyi.vr.tvapi.videoplay.VideoInputData;
import com.iqiyi.vr.tvapi.videoplay.VideoPlayInfoData;
import com.iqiyi.vr.tvapi.videoplay.VideoPlayModel;
import com.iqiyi.vr.ui.activity.helper.ActivityClosedMessageToUnity;
import com.iqiyi.vr.ui.activity.helper.FromUnityParam;
import com.iqiyi.vr.ui.activity.helper.MemoryDataInVetical;
import com.iqiyi.vr.ui.activity.helper.ToUnityParam;
import com.iqiyi.vr.ui.features.devices.activity.DevicesSelectionActivity;
import com.iqiyi.vr.ui.features.other.FreeSpaceChecker;
import com.iqiyi.vr.ui.features.other.HardwareCheckDialog;
import com.iqiyi.vr.ui.features.play.activity.VideoPlayActivity;
import com.iqiyi.vr.ui.statistic.StatisticKeys;
import com.iqiyi.vr.ui.statistic.StatisticManager;
import com.iqiyi.vr.ui.listener.TitleProvider;
import com.iqiyi.vr.utils.ActivityUtils;
import com.iqiyi.vr.utils.StatusBarUtils;
import com.iqiyi.vr.utils.ToastUtils;
import com.velreren.vr.app.VRApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends FragmentActivity implements TitleProvider {
    /**
     * Holds the runtime subclass's simple name, for example "WelcomeActivity", so log lines and
     * performance records name the concrete screen.
     */
    protected String tag = this.getClass().getSimpleName();
    /**
     * Exists only between onCreate or onResume and the next onPause, which cancels it and sets it
     * to null; showProgress calls made while it is null do nothing.
     */
    private CustomToast loadingDialog;
    /**
     * Set to null in onDestroy after shutdown, so it may only be used while the activity is alive.
     */
    protected TaskExecutor taskManager;
    /**
     * Both fields are created lazily on the first handleUnityParams call and kept until onDestroy
     * clears them.
     */
    protected ActivityClosedMessageToUnity unityClosedMessage = null;
    protected FromUnityParam unityParam = null;
    
    public abstract void initView(View rootView);

    public abstract void initData(Bundle savedInstanceState);

    public abstract void initEvent();

    protected abstract int getLayoutId();

    /**
     * Written by recordEnterTime from the application's elapsed-time clock.
     */
    private long enterTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the logged enter time comes before layout inflation and
        // subclass setup.
        recordEnterTime();

        Logger.verbose(tag, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        loadingDialog = new CustomToast(this);
        // The hashCode given here is the same value onThreadTaskFinish turns into a string to pick
        // out this activity's own results.
        taskManager = new TaskExecutor(this.hashCode());
        // Registered before the subclasses submit their first tasks, or a task that finishes while
        // onCreate still runs posts its result to nobody.
        EventBus.getDefault().register(this);
        StatusBarUtils.applyStatusBarStyle(this, true, false);
        handleUnityParams();
        // Order matters: subclasses create their data first, then look up views, then set up the
        // listeners and work that use both.
        initData(savedInstanceState);
        // The decor view's root is passed so subclasses can look up any view in the window, not
        // only views in the content layout.
        View rootView = getWindow().getDecorView().getRootView();
        initView(rootView);
        initEvent();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState){
    	super.onSaveInstanceState(outState);
    }
    
    /**
     * Runs in onCreate and again in every onResume. A param string left in the MemoryDataInVetical
     * singleton takes priority over the intent's params, and each source is used only once.
     */
    protected void handleUnityParams(){
    	if (unityClosedMessage == null) {
			unityClosedMessage = new ActivityClosedMessageToUnity();
		}
		if (unityParam == null) {
			unityParam = unityClosedMessage.parseAndStoreUnityParams(BaseActivity.this);
		}
		String nativePanelParam = MemoryDataInVetical.getInstance().getParamFromUnity();
		
		// When a param string is present, it sets the current statistics page. A click report is
		// also sent, but only when the source panel is convert2Dto3D and nativePanelParam is
		// non-empty.
		if (nativePanelParam != null && nativePanelParam.length()>0) {
			FromUnityParam activityData = unityClosedMessage.parseUnityParams(nativePanelParam);
			if(activityData != null){
				StatisticManager.getInstance().setCurrentPageIfNotEmpty(activityData.srcPanelStatistic);
				Logger.info(tag, "nativePanelParam is : " + activityData.srcPanelStatistic);
			}
			if (activityData != null && activityData.srcPanelStatistic.equals(StatisticKeys.PageKeys.convert2Dto3D)
					&& activityData.nativePanelParam.length() > 0) {

				ServiceProvider
				.getInstance()
				.getReporter()
				.sendPositionClickDetail(StatisticKeys.PageKeys.convert2Dto3D, StatisticKeys.BlockKeys.auxiliaryArea, activityData.nativePanelParam, "", "", "", "");
			}
			// Clearing the shared value makes the param apply to one resume only; without this,
			// every later screen would report the same source panel.
			MemoryDataInVetical.getInstance().setParamFromUnity(null);
		}
		else if(unityParam != null && unityParam.srcPanelStatistic.length()>0){
			StatisticManager.getInstance().setCurrentPageIfNotEmpty(unityParam.srcPanelStatistic);
			Logger.info(tag, "nativePanelParam is : " +unityParam.srcPanelStatistic);
			// Blanking srcPanelStatistic makes later resumes skip this branch, because its length
			// check then fails.
			unityParam.srcPanelStatistic = "";
		}
    }
    

    public void goToActivity(Class<?> goToClass) {
        goToActivity(goToClass, null);
    }

    public void goToActivity(Class<?> goToClass, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, goToClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        // Any exception from starting the activity is printed and swallowed, so the caller gets no
        // sign that navigation failed.
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void goToActivityForResult(Class<?> goToClass, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, goToClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        try {
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Touching outside does not dismiss the dialog; it stays until the activity pauses or the
     * caller dismisses it.
     */
    public void showProgress(String message) {
        if (loadingDialog != null) {
            loadingDialog.setText(message);
            loadingDialog.setCancelOnTouch(false);
            loadingDialog.show();
        }
    }

    public void showProgress(int messageId) {
        if (loadingDialog != null) {
            loadingDialog.setText(messageId);
            loadingDialog.setCancelOnTouch(false);
            loadingDialog.show();
        }
    }

    public void showToast(String message) {
        CustomToast.create(this, message).show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.verbose(tag, "onStart()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.verbose(tag, "onStop()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.verbose(tag, "onResume()");

        // The page taken from the unity params becomes current before reportPageChange runs, and
        // only afterwards is it replaced with this screen's page name plus subtitle.
        handleUnityParams();

        StatisticManager.getInstance().reportPageChange(this);
        StatisticManager.getInstance().setCurrentPage(getPageName() + getSubtitle());

        // Add loading dialog to current toast
        if (loadingDialog == null) {
            loadingDialog = new CustomToast(this);
        }
        
        // The dialog is recreated if onPause dropped it, then registered as the current toast and
        // this screen as the current activity.
        ToastUtils.setCurrentToast(loadingDialog);
        ActivityUtils.setCurrentActivity(this);
        ActivityUtils.setUnityTasksExcludedFromRecents(this, true);
        ActivityUtils.setOtherTasksExcludedFromRecents(this, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.verbose(tag, "onDestroy()");
        // Shuts the executor down and drops it; after onDestroy no subclass may submit tasks.
        taskManager.shutdown(false);
        taskManager = null;
        unityClosedMessage = null;
        unityParam = null;
    	
        // Unregistering pairs with the register call in onCreate, so TaskResult events stop
        // reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        ProcessService.getInstance().UnregisterObservers(this);
    }

    @Override
    protected void onPause() {
    	Logger.info("PerformanceRecord", 
    			String.format("%s  :  pause  :  activity pause at time  :  %d", tag,
        			VRApplication.getInstance().getElapsedTime()));
    	super.onPause();
    	
        Logger.verbose(tag, "onPause()");
        // Setting the current page again on pause keeps it naming this screen while the next
        // screen starts.
        StatisticManager.getInstance().setCurrentPage(getPageName()+getSubtitle());

        // Reset loading dialog
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Logger.verbose(tag, "onBackPressed()");
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)
                    getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * EventBus delivers every TaskResult on the main thread to every registered activity. The
     * callback runs only when the result's threadName equals this activity's hashCode as a string,
     * for example 123456 becomes "123456", matching the key its TaskExecutor was built with.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThreadTaskFinish(final TaskResult result) {
        Logger.debug(tag, "onThreadTaskFinish: " + result.taskName);
        Logger.debug(tag, "onThreadTaskFinish: " + result.threadName);

        String threadName = this.hashCode() + "";
        if (result.threadName.equals(threadName) && result.callback != null) {
            result.callback.onTaskFinish(result.success, result.result);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // checkDeviceGuide passes DevicesSelectionActivity.resultCode as the request code, so this
        // branch handles the return from the device guide.
        if(requestCode == DevicesSelectionActivity.resultCode){
            if(data != null) {
                String deviceName = data.getExtras().getString(DevicesSelectionActivity.returnMessageKey);
                // The returned extras are sent through sendToUnity again, so the free-space,
                // hardware and device checks all run a second time.
                sendToUnity(data.getExtras());
            }
        }
    }

    private void bindVideoInfo(VideoPlayInfoData videoInfoData){

        Logger.verbose(tag, "goToVerticlePlay:videoInfoData =  " + JSON.toJSONString(videoInfoData));
        Bundle bundle = new Bundle();
        // The player receives the whole play info as one JSON string under the "play_data" key.
        bundle.putString("play_data", JSON.toJSONString(videoInfoData));
        goToActivity(VideoPlayActivity.class, bundle);
    }

    private void goToUnityCinema(VideoPlayInfoData videoInfoData, boolean isShowGuide, boolean isPortrait){
        String videoInfoJson = JSON.toJSONString(videoInfoData);

        ToUnityParam toUnityParam = new ToUnityParam();
        // The play info JSON is nested as a string inside ToUnityParam.BizParam, and the wrapper
        // is then serialized again, so the result is JSON holding escaped JSON.
        toUnityParam.BizId = ToUnityParam.BizType.Cinema.toString();
        toUnityParam.BizParam = videoInfoJson;
        String toUnityParamJson = JSON.toJSONString(toUnityParam);

        goToCinema(toUnityParamJson, isShowGuide, isPortrait);
    }

    /**
     * Defaults to not forcing the cinema path and to portrait.
     */
    public int playVideo(VideoInputData video) {
        return playVideoData(video, false, true);
    }

    /**
     * Returns 1 when no play info could be resolved; otherwise it returns the info's ParamStatus,
     * where 0 means navigation happened. With status 0, isForce or a video that VideoPlayModel
     * does not class as 2D goes to the cinema with the guide shown; anything else opens
     * VideoPlayActivity.
     */
    public int playVideoInfo(VideoPlayInfoData videoInfoData, boolean isForce, boolean isPortrait){
        int resultValue = 1;

        if (null != videoInfoData) {
            if (0 != videoInfoData.OutputData.ParamStatus) {
                Logger.error("goToCinema", "goToCinema fialed with error code : " + videoInfoData.OutputData.ParamStatus);
            } else {
                if (isForce || !VideoPlayModel.get().isPlayVideoIn2D(videoInfoData)) {
                    goToUnityCinema(videoInfoData, true, isPortrait);
                } else {
                    bindVideoInfo(videoInfoData);
                }
            }

            // A non-zero status is logged and returned without navigating.
            resultValue = videoInfoData.OutputData.ParamStatus;
        }

        return resultValue;
    }

    public int playVideoData(VideoInputData video, boolean isForce, boolean isPortrait){
        VideoPlayInfoData videoInfoData = VideoPlayModel.get().getVideoInfoData(video);
        return playVideoInfo(videoInfoData, isForce, isPortrait);
    }

    public void finishUnity(){
        Logger.verbose(tag, "finishUnity()");

        // The broadcast carries isFinish=true under this action string, and whichever receiver
        // listens for the action decides what to do.
        String intentName = "com.iqiyi.vr.ui.activity.UnityActivity";
        Intent intent = new Intent(intentName);
        intent.putExtra("isFinish", true);
        BaseActivity.this.sendBroadcast(intent);
    }

    public String getUnityParams(){
        String ret = "";
        Bundle bundle = getIntent().getExtras();
        // Returns "" when the intent has no extras at all; if the extras lack the
        // "ParamsFormUnity" key, Bundle.getString returns null instead.
        if(bundle != null)
            ret = bundle.getString("ParamsFormUnity");

        return ret;
    }

    public void goToSelectFilm(){
        ToUnityParam toUnityParam = new ToUnityParam();
        toUnityParam.BizId = ToUnityParam.BizType.SelectFilm.toString();
        toUnityParam.BizParam = "";
        String toUnityParamJson = JSON.toJSONString(toUnityParam);

        goToCinema(toUnityParamJson, true, true);
    }

    private void goToCinema(String toUnityParamJson, boolean showGuide, boolean isPortrait) {

        Bundle bundle = new Bundle();
        bundle.putString("toCinemaParam", toUnityParamJson);
        bundle.putBoolean("isShowGuide", showGuide);
        bundle.putBoolean("isPortrait", isPortrait);

        sendToUnity(bundle);
    }

    /**
     * The three checks run in order, and the first one that returns true stops the launch because
     * that check has taken over (for example the device guide opens its own screen). Only when all
     * three pass does the statistic go out and SwitchToUnityActivity start with the same bundle.
     */
    public void sendToUnity(Bundle bundle) {

        String unityMessage = bundle.getString("toCinemaParam");
        Logger.error("goToUnity", "send message to unity " + unityMessage);

        if (FreeSpaceChecker.check(this, bundle)){
        	return;
        }
        else if(HardwareCheckDialog.show(this, bundle)){
        	return;
        }
        
        else if(checkDeviceGuide(bundle)){
            return;
        }
        
        else{
            // The page change is reported with this screen's page name plus subtitle as the source
            // and convert2Dto3D as the destination.
            String destPage = StatisticKeys.PageKeys.convert2Dto3D;
            String lastPagePrefix = getPageName()+getSubtitle();
            Logger.info(tag, "SendPageChangeStatistic : srcpage is " + lastPagePrefix+ "  and destpage is " +destPage );
            ServiceProvider.getInstance().getReporter().sendPageChangeStatistic(destPage, lastPagePrefix, "", "", "");
        	// Image memory cache is cleared just before leaving for SwitchToUnityActivity.
        	ImageLoadHelper.clearMemoryCache(BaseActivity.this);
        	goToActivity(SwitchToUnityActivity.class, bundle);
        }
    }

    /**
     * Returns true and opens DevicesSelectionActivity for a result while the shared flag under
     * selectedPrefKey is false; once that flag is true it returns false and sendToUnity continues.
     */
    private boolean checkDeviceGuide(Bundle bundle){
        boolean shouldShowDeviceGuide = false;
        if(!ProcessService.getInstance().getSharedInfoAsBool(this, DevicesSelectionActivity.selectedPrefKey)){
            // 进入到选择设备页面
            Bundle bundleT = bundle;
            if(bundle == null)
                bundleT = new Bundle();

            // The caller's bundle is changed in place, so IS_GUIDE_ENTER stays set on it, and the
            // guide receives all the original cinema extras.
            bundleT.putBoolean("IS_GUIDE_ENTER", true);
            goToActivityForResult(DevicesSelectionActivity.class,bundleT, DevicesSelectionActivity.resultCode);
            shouldShowDeviceGuide = true;
        }

        return shouldShowDeviceGuide;
    }

    /**
     * Subclasses are expected to override this; the default logs at error level and returns "",
     * which leaves only the subtitle in statistics page names.
     */
    @Override
    public String getPageName() {
        Logger.error(tag, "need Override getPageName function for statistic");
        return "";
    }
    
    // The page key sent with statistics; pages opened for one catalogue page name their own.
    public String getRpage() {
        return getPageName();
    }

    @Override
    public String getSubtitle(){
        return "";
    }

	/**
	 * Kept public so screens can restart the performance clock, and it logs in the same
	 * PerformanceRecord format as onPause and recordShowTime.
	 */
	public void recordEnterTime(){
    	enterTime = VRApplication.getInstance().getElapsedTime();
        Logger.info("PerformanceRecord", 
        		String.format("%s  :  enter  :  activity enter at time  :  %d", tag, enterTime));
    }
	
	/**
	 * Logs the current elapsed time with a caller-supplied note; WelcomeActivity uses it to mark
	 * the moment the user skips.
	 */
	public void recordShowTime(String info){
    	long elapsedTime = VRApplication.getInstance().getElapsedTime();
    	
        Logger.info("PerformanceRecord", 
        		String.format("%s  :  showed  :  activity showed at time  :  %d  :  info  %s", tag, elapsedTime, info));
    }

}
