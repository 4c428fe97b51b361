/*
 * Base for the app's fragments. Each instance gets a TaskExecutor keyed by its hashCode and
 * registers on the default EventBus, and TaskResult events run their callback only when their
 * threadName matches that key. A loading toast is created in onCreate, dropped in onPause and when
 * hidden, and rebuilt in onResume or when shown. Subclasses supply the log tag, the layout id and
 * the initView and initData steps, which onCreateView runs in that order after inflating.
 */
package com.iqiyi.vr.ui.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.vr.common.task.TaskExecutor;
import com.iqiyi.vr.common.task.TaskResult;
import com.iqiyi.vr.ui.activity.BaseActivity;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.common.view.CustomToast;
import com.iqiyi.vr.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment {


    /**
     * This field initializer calls the abstract getLogTag before any subclass constructor body
     * runs, so a getLogTag that reads subclass fields sees their default values.
     */
    protected String logTag = getLogTag();

    protected CustomToast loadingDialog;


    protected ViewGroup rootView = null;


    /**
     * 后台任务调用接口
     */
    protected TaskExecutor taskHandler;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger.info(logTag, "onAttach");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(false);
        // Built from hashCode so that onThreadTaskFinish can match results by comparing threadName
        // with the same hashCode as a string.
        taskHandler = new TaskExecutor(hashCode());
        // getContext() may return null here; onHiddenChanged checks for that before it creates a toast.
        loadingDialog = new CustomToast(getContext());
        // Pairs with the unregister in onDestroy; while registered, EventBus delivers TaskResult
        // events to the @Subscribe method on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        Logger.verbose(logTag, "ONSTART.....");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.info(logTag, "onCreateView");
        // rootView holds the container, not the inflated view; LazyFragment replaces it with its
        // own FrameLayout.
        rootView = container;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        initData();
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.info(logTag, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info(logTag, "onResume");
        if (loadingDialog == null) {
            loadingDialog = new CustomToast(getContext());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.info(logTag, "onPause");
        if (loadingDialog != null) {
            // Cancelled and nulled so that onResume or onHiddenChanged builds a fresh toast.
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Logger.info(logTag, "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Logger.info(logTag, "onDestroy");
        super.onDestroy();
        // The executor is shut down and dropped, so getTaskHandler and getTaskQueue return null
        // after this.
        taskHandler.shutdown(false);
        taskHandler = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        Logger.info(logTag, "onDetach");
        super.onDetach();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.info(logTag, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }


    public TaskExecutor getTaskHandler() {
        return taskHandler;
    }

    public TaskExecutor getTaskQueue() {
        return taskHandler;
    }

    public BaseActivity getHostActivity() {
        return (BaseActivity) getActivity();
    }

    public boolean isActive() {
        return isAdded() && !isDetached();
    }

    public void showToast(String text) {
        ToastUtils.showToast(text);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThreadTaskFinish(TaskResult event) {
        Logger.debug(logTag, "onThreadTaskFinish: " + event.taskName);
        // Results from other fragments' executors are ignored: a fragment whose hashCode is 42
        // runs only callbacks of events whose threadName is "42".
        if (event.threadName.equals("" + hashCode())) {
            if (event.callback != null) {
                event.callback.onTaskFinish(event.success, event.result);
            }
        }
    }

    public void showLoading(String text) {
        // Shows nothing between onPause and the next onResume or unhide, because the toast is null
        // then.
        if (loadingDialog != null) {
            loadingDialog.setText(text);
            loadingDialog.show();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger.info(logTag, "onHiddenChanged:hide = " + hidden);
        if (!hidden) {
            // The dialog is rebuilt only when getContext() gives a context, so setCurrentToast may still
            // get null.
            if (loadingDialog == null && getContext() != null) {
                loadingDialog = new CustomToast(getContext());
            }
            ToastUtils.setCurrentToast(loadingDialog);
        } else {
            if (loadingDialog != null) {
                loadingDialog.cancel();
                loadingDialog = null;
            }
        }
    }


    abstract public String getLogTag();


    protected abstract void initView(View rootView);

    protected abstract int getLayoutId();

    protected abstract void initData();

}
